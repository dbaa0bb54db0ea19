/*
 * Cell content that stands for a defined name and forwards each evaluation to whatever that name
 * resolves to. On first use, resolveTarget searches the book's defined names by the held text and
 * the current sheet's slot. It caches the match and its evaluated target, or substitutes a
 * name-error content when nothing matches. dereference follows chains of such references, pushing
 * each defined name on the evaluation context so that a loop yields a name error instead of
 * endless recursion. The text, number, error and condition evaluations report a name error when
 * dereferencing yields null.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.xml.BinaryIo.countOf;
import static com.valroro.o2.xml.BinaryIo.itemAt;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;

public class NamedReference extends CellContent {
	public TextString sheetName = null;
	public TextString referenceName = null;
	/**
	 * target and definedName are shared and never retained here; errorTarget is the one object
	 * this class releases in onDealloc.
	 */
	public CellContent target = null;
	public NamedRange definedName = null;
	public boolean resolved = false;
	public RefCounted errorTarget = null;

	public NamedReference(RefCounted p, NamedReference src) {
		super(p);

		sheetName = null;
		referenceName = null;
		target = null;
		definedName = null;
		resolved = false;
		errorTarget = null;

		if (src != null) {
			// Retains both texts and shares target and definedName, and copies the resolved flag
			// so the copy never searches again; errorTarget is not copied, so a copy may point at
			// the source's error content without owning it.
			sheetName = (src.sheetName == null ? null : (TextString) src.sheetName.retain());
			referenceName = (src.referenceName == null ? null : (TextString) src.referenceName.retain());
			target = src.target;
			definedName = src.definedName;
			resolved = src.resolved;
		}
	}

	public NamedReference(RefCounted p, TextString s, RefCounted srcSup) {
		super(p);
		sheetName = null;
		referenceName = null;
		target = null;
		definedName = null;
		resolved = false;
		errorTarget = null;
		// Only the given text is kept, with a retain, and the reference starts unresolved.
		sheetName = (s == null ? null : (TextString) s.retain());
		referenceName = null;
		target = null;
		definedName = null;
		resolved = false;
		errorTarget = null;
	}

	@Override
	public CellContent createInstance() {
		return new NamedReference(null, this);
	}
	
	@Override
	public void onDealloc() {
		if (sheetName != null) {
			sheetName.release();
			sheetName = null;
		}
		if (referenceName != null) {
			referenceName.release();
			referenceName = null;
		}
		if (errorTarget != null) {
			errorTarget.release();
			errorTarget = null;
		}
	}

	@Override
	public TextString makeObject(boolean applyFontSubs) {
		// Returns the held text with an extra retain, so the caller must release it.
		return (sheetName == null ? null : (TextString) sheetName.retain());
	}

	@Override
	public CellType determineValueType(CellAddress refAddr, ObjectVector evalCtx) {
		CellType retType = CellType._ct_empty;
		CellContent value;
		value = dereference(refAddr, evalCtx);
		if (value != null) {
			retType = value.determineValueType(refAddr, evalCtx);
		}
		return (retType);
	}

	@Override
	public void collectReferences(ObjectVector refList, CellAddress refAddr, ObjectVector evalCtx, ErrorValue err) {
		// Adds no references to the list.
		return;
	}

	@Override
	public TextString evaluateToObject(CellAddress refAddr, ObjectVector evalCtx, ErrorValue err) {
		TextString retVal = null;
		CellContent value;
		value = dereference(refAddr, evalCtx);
		if (value != null) {
			retVal = value.evaluateToObject(refAddr, evalCtx, err);
		} else {
			err.setNameError();
		}
		return retVal;
	}

	@Override
	public double evaluateNumber(CellAddress refAddr, ObjectVector evalCtx, ErrorValue err) {
		double retVal = 0d;
		CellContent value;
		value = dereference(refAddr, evalCtx);
		if (value != null) {
			retVal = value.evaluateNumber(refAddr, evalCtx, err);
		} else {
			err.setNameError();
		}
		return retVal;
	}

	@Override
	public CachedResult evaluateArray(CellAddress refAddr, ObjectVector evalCtx, ParseOptions reqFormat) {
		CachedResult retVal = null;
		CellContent value;
		value = dereference(refAddr, evalCtx);
		if (value != null) {
			// Arrays come from the target's reference evaluation; an unresolved target yields null
			// without setting an error.
			retVal = value.evaluateReference(refAddr, evalCtx, reqFormat);
		}
		return retVal;
	}

	@Override
	public ErrorCode evaluateError(CellAddress refAddr, ObjectVector evalCtx) {
		ErrorCode retVal = ErrorCode._wse_no_error;
		CellContent value;
		value = dereference(refAddr, evalCtx);
		if (value != null) {
			retVal = value.evaluateError(refAddr, evalCtx);
		} else {
			retVal = ErrorCode._wse_name;
		}

		return retVal;
	}

	@Override
	public boolean checkCondition(CellAddress refAddr, ObjectVector evalCtx, ErrorValue err) {
		boolean retVal = false;
		CellContent value;
		value = dereference(refAddr, evalCtx);
		if (value != null) {
			retVal = value.checkCondition(refAddr, evalCtx, err);
		} else {
			err.setNameError();
		}
		return retVal;
	}

	public void resolveTarget(CellAddress evalAddr) {
		// Resolution runs once, so later calls reuse the cached target even if the book's names
		// change.
		if (resolved == false) {
			resolved = true;
			// An unknown name resolves to a name error.
			definedName = findDefinedName(evalAddr);
			if (definedName != null) {
				target = definedName.evaluate(evalAddr);
			} else {
				// The error content becomes the target and is also recorded in errorTarget, which
				// onDealloc releases.
				target = new ErrorContent(null, ErrorCode._wse_name);
				errorTarget = target;
			}
		}
	}

	public NamedRange findDefinedName(CellAddress evalAddr) {
		int slot;
		CellGrid ourSheet;
		TableModel book;
		NamedRange dn;

		// A name found earlier is returned without searching again.
		if (definedName == null) {
			ourSheet = evalAddr.owner;
			if (ourSheet != null) {
				book = ourSheet.editSession;
				if (book != null) {
					// The first defined name in the book's list that matches the held text and
					// this sheet's slot wins; with no owning grid or book, null is returned.
					slot = book.indexOf(ourSheet);
					int count = countOf(book.tableSettings);
					int i;
					for (i = 0; i < count; i++) {
						dn = (NamedRange) itemAt(book.tableSettings, i);
						if (dn.matches(sheetName, slot)) {
							definedName = dn;
							break;
						}
					}
				}
			}
		}
		return definedName;
	}

	public CellContent dereference(CellAddress evalAddr, ObjectVector evalCtx) {
		resolveTarget(evalAddr);
		CellContent value = target;
		if (value != null) {
			// Only a target that is itself a name reference needs following; any other content is
			// returned as is.
			if (value instanceof NamedReference) {
				// Mark the name as being evaluated, so circular references are caught.
				boolean entered = CellCalculator.pushDefinedName(evalCtx, definedName);
				// Once the chain has been followed the name is popped, so other evaluations can
				// enter it again.
				if (entered) {
					value = ((NamedReference) target).dereference(evalAddr, evalCtx);
					CellCalculator.popDefinedName(evalCtx, definedName);
				} else {
					// We're in a potential loop.
					if (errorTarget == null) {
						// The loop error content is created once and reused on later calls.
						errorTarget = new ErrorContent(this, ErrorCode._wse_name);
					}
					value = (CellContent) errorTarget;
				}
			}
		}
		return value;
	}

}
