/*
 * Holds a list of formula tokens and runs three operations over it: evaluation through a temporary
 * ParseCursor, writing to a PaddingWriter, and adjustment of each token against a CharRange shift.
 * Writing takes two passes. Each token's matchesTokenClass output comes first, and only if every
 * token succeeds does each token write its matchesNested part; matchInput wraps this with a size
 * slot. The list is cleared and released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.PaddingWriter;

class ElementChain extends RefCounted {

	public ObjectVector element = null;

	public ElementChain(ObjectVector element) {
		this.element = element;
	}

	public ObjectVector getElement() {
		return this.element;
	}

	public TextString matchText(Worksheet worksheet, char cellRow, char cellColumn) {
		// The cursor is released before returning, so only the evaluated text outlives the call.
		ParseCursor parseCursor = new ParseCursor(element);
		TextString result = parseCursor.nextResult(worksheet, cellRow, cellColumn);
		parseCursor.release();
		return result;
	}

	// Reads both coordinates of the first token when its class is 1
	public boolean matchPair(CharHolder outRow, CharHolder outColumn) {
		// outRow receives the token's end and outColumn its start. An empty list, or a first token
		// of another class, leaves both holders untouched and returns false.
		boolean result = false;
		if (!BinaryIo.isEmpty((ObjectList) element)
				&& ((FormulaToken) BinaryIo.getFirstElement(element)).getTokenClass() == 1) {
			result = true;
			CellRangeToken cellRangeToken = (CellRangeToken) BinaryIo.getFirstElement(element);
			if (outRow != null) {
				outRow.setValue(cellRangeToken.getEnd());
			}
			if (outColumn != null) {
				outColumn.setValue(cellRangeToken.getStart());
			}
		}
		return result;
	}

	// Reserves a char slot, writes the tokens, then fills the slot with their size
	public boolean matchInput(PaddingWriter out) {
		boolean result = false;

		// Save chain location
		int oldSize = out.size();
		BinaryIo.writeCharAlt(out, (char) 0);

		// Record total token size
		CharHolder tokenSize = new CharHolder((char) 0);

		boolean match = this.matchElements(out, tokenSize);
		if (match) {
			result = true;

			// Save final location
			int newSize = out.size();

			// tokenSize counts only the first-pass output written after the placeholder, so it
			// excludes both the placeholder and the nested output. The result is true only if
			// matching and all three writes succeed.
			result = out.writeInt(oldSize) && BinaryIo.writeChar2(out, tokenSize.getValue()) && out.writeInt(newSize)
					? result
					: false;
		}
		return result;
	}

	/**
	 * Stops at the first token whose matchesTokenClass returns false and returns false without
	 * running the nested pass. An empty list records size 0 and returns true.
	 */
	public boolean matchElements(PaddingWriter out, CharHolder outTotalSize) {
		boolean result = false;

		// Write tokens
		int oldSize = out.size();
		int elementSize = BinaryIo.countOf((ObjectList) element);
		boolean empty = true;
		for (int i = 0; i < (elementSize); ++(i)) {
			FormulaToken chainElement = (FormulaToken) BinaryIo.itemAt2(element, i);
			empty = chainElement.matchesTokenClass(out);
			if (!empty) {
				break;
			}
		}
		if (empty) {
			result = true;

			// Save total token size
			if (outTotalSize != null) {
				outTotalSize.setValue((char) (out.size() - oldSize));
			}

			// The nested pass starts only after every first pass has succeeded, and it returns
			// false at the first nested failure.
			int newSize = BinaryIo.countOf((ObjectList) element);
			for (int i = 0; i < (newSize); ++(i)) {
				FormulaToken chainElement = (FormulaToken) BinaryIo.itemAt2(element, i);
				empty = chainElement.matchesNested(out);
				if (!empty) {
					return empty;
				}
			}
		}
		return result;
	}

	// Lets each token take the range shift; tokens that refuse are replaced
	public boolean matchRange(CharRange charRange, char activeRow, char activeColumn) {
		boolean result = true;

		int elementSize = BinaryIo.countOf((ObjectList) element);
		int index = 0;
		// elementSize is read once before the loop, so an item added by insertItemAt does not
		// raise the loop bound.
		for (; index < elementSize; ++index) {
			FormulaToken chainElement = (FormulaToken) BinaryIo.itemAt2(element, index);
			if (!chainElement.allowsAction(charRange, activeRow, activeColumn)) {
				FormulaToken relative = chainElement.toRelativeToken();
				BinaryIo.insertItemAt(element, relative, index);
				// The local reference returned by toRelativeToken is released once the token has
				// been placed in the list.
				if (relative != null) {
					relative.release();
				}
				charRange.setDirty(true);
				result = false;
			}
		}
		return result;
	}

	@Override
	public void onDealloc() {
		// The items are cleared before the list itself is released.
		BinaryIo.clearAll(this.element);
		ObjectVector element = this.element;
		if (element != null) {
			element.release();
			this.element = null;
		}
	}
}
