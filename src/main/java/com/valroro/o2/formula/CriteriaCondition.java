/*
 * Holds one criteria test, made of an operator and a text, number, logical or error operand, and
 * decides whether a cell expression satisfies it. evaluate picks one of four evaluators by operand
 * type; each asks CellCalculator for the expression's type and value and then applies the
 * operator. Text criteria may carry wildcards. compilePattern turns the upper-cased text into a
 * list of literal runs and markers once, and matches hands a copy of that list to the recursive
 * matchFrom, so matching ignores case and the compiled list is reused.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.xml.BinaryIo.appendAllItems;
import static com.valroro.o2.xml.BinaryIo.appendChar;
import static com.valroro.o2.xml.BinaryIo.charAt;
import static com.valroro.o2.xml.BinaryIo.clearAll;
import static com.valroro.o2.xml.BinaryIo.compareNumbers;
import static com.valroro.o2.xml.BinaryIo.compareValues;
import static com.valroro.o2.xml.BinaryIo.createCleared;
import static com.valroro.o2.xml.BinaryIo.findText;
import static com.valroro.o2.xml.BinaryIo.insertItem;
import static com.valroro.o2.xml.BinaryIo.isBlank;
import static com.valroro.o2.xml.BinaryIo.isEmptyCount;
import static com.valroro.o2.xml.BinaryIo.lengthOf;
import static com.valroro.o2.xml.BinaryIo.newTextBuilder;
import static com.valroro.o2.xml.BinaryIo.removeFirstOrNull;
import static com.valroro.o2.xml.BinaryIo.toOperand;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.ComparisonOperator;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.FormatConstants.TriState;

public class CriteriaCondition extends RefCounted {
	public ComparisonOperator operator = ComparisonOperator._cct_invalid;
	public TextString criteriaExpr = null;
	public CellType valueType = CellType._ct_error_value;
	public ErrorCode errorCode = ErrorCode._wse_no_error;

	public double numericValue = 0d;

	/**
	 * Compiled wildcard list, built lazily by compilePattern: a null item stands for '*', an empty
	 * TextString for '?', and any other item is a run of upper-case literal characters.
	 */
	public ObjectVector matchPattern = null;

	public CriteriaCondition(ComparisonOperator cctOp, TextString matchExpr) {
		operator = cctOp;

		// The match text is passed through toOperand before it is kept; evaluateText later reads
		// it either as a pattern or, for comparison operators, as a number.
		criteriaExpr = toOperand(matchExpr, false, TriState._invalid_bool);

		valueType = CellType._ct_text;
		numericValue = 0d;
		errorCode = ErrorCode._wse_no_error;
		matchPattern = null;
	}

	public CriteriaCondition(ComparisonOperator cctOp, CellType valType, double val) {
		operator = cctOp;

		criteriaExpr = null;

		valueType = valType;
		numericValue = val;
		errorCode = ErrorCode._wse_no_error;
		matchPattern = null;
	}

	public CriteriaCondition(ComparisonOperator cctOp, CellType valType, ErrorCode errorVal, boolean isError) {
		operator = cctOp;

		criteriaExpr = null;

		valueType = valType;
		numericValue = 0d;
		errorCode = errorVal;
		matchPattern = null;
	}

	@Override
	public void onDealloc() {
		// Releases the criteria text, empties the compiled list before releasing it, and nulls
		// both fields.
		if (criteriaExpr != null) {
			criteriaExpr.release();
			criteriaExpr = null;
		}
		clearAll(matchPattern);
		if (matchPattern != null) {
			matchPattern.release();
			matchPattern = null;
		}
	}

	////////////////////////////////////////////////////////////////////

	public void compilePattern() {
		// Runs only while no list exists, so the compiled list stays tied to the criteria text it
		// was first built from.
		if (matchPattern == null) {
			matchPattern = createCleared();

			int strLen = lengthOf(criteriaExpr);
			TextString upperStr = criteriaExpr.toUpperCase();
			EditableString tmp = null;
			int i;
			char ccode = 0;
			boolean escNext = false, useCode = false;
			// A blank criteria text leaves the list empty, which makes matches fall back to a
			// plain value comparison.
			if (strLen > 0) {
				for (i = 0; i < strLen; i++) {
					ccode = charAt(upperStr, i);
					useCode = true;
					// A '~' is dropped and makes the next character literal, so "~*" yields a
					// literal '*' and "~~" a single '~'.
					if (escNext) {
						escNext = false;
					} else {
						if (ccode == '~') {
							escNext = true;
							useCode = false;
						} else if (ccode == '*') {
							// Any pending literal run is flushed before a wildcard marker is
							// added, so the list keeps the order of the text.
							if (tmp != null) {
								insertItem(matchPattern, tmp, false);
								tmp = null;
							}
							insertItem(matchPattern, (RefCounted) null, false);
							useCode = false;
						} else if (ccode == '?') {
							if (tmp != null) {
								insertItem(matchPattern, tmp, false);
								tmp = null;
							}
							insertItem(matchPattern, new TextString(), false);
							useCode = false;
						}
					}
					if (useCode) {
						if (tmp == null) {
							tmp = newTextBuilder();
						}
						appendChar(tmp, ccode);
					}
				}
				// Flushes the trailing literal run; for example "A*B?" compiles to ["A", null,
				// "B", ""].
				if (tmp != null) {
					insertItem(matchPattern, tmp, false);
				}
			}
		}
	}

	/**
	 * Removes the front item of patItems and tries to match it at startPos; atStart demands that
	 * the item begin exactly at startPos, which holds after a literal and is lifted by a '*'. The
	 * pattern as a whole matches only when its last item ends exactly at the end of the text.
	 * Example: ["A", null, "B", ""] against "AXBC": "A" sits at 0, the '*' frees the search, "B"
	 * is found at 2, and '?' takes the one remaining character at 3, so the result is true.
	 */
	public boolean matchFrom(ObjectVector patItems, TextString text, int startPos, boolean atStart) {
		boolean matched = false;
		int nextPos;

		TextString patternItems = (TextString) removeFirstOrNull(patItems);

		// A null item is either a '*' or the sign that the list is used up; an empty list means
		// success, otherwise the next item may start anywhere.
		if (patternItems == null) {
			if (isEmptyCount(patItems)) {
				matched = true; // Pattern empty, string consumed.
			} else {
				matched = matchFrom(patItems, text, startPos, false);
			}
			return matched;
		}
		int patLen = lengthOf(patternItems);
		int len = lengthOf(text);
		// An empty item is a '?', which takes exactly one character; as the last item it matches
		// only when exactly one character remains.
		if (patLen == 0) {
			if (startPos < len) {
				if (isEmptyCount(patItems)) {
					if (startPos + 1 == len) {
						matched = true;
					} else {
						matched = false;
					}
				} else {
					matched = matchFrom(patItems, text, 1 + startPos, atStart);
				}
			}
		} else {
			do {
				// Tries each occurrence of the literal from startPos onward until the rest of the
				// pattern matches or no occurrence is left; under atStart only an occurrence at
				// startPos counts.
				nextPos = findText(text, patternItems, startPos);
				if (nextPos != -1) {
					if (atStart && nextPos != startPos) {
						break;
					}
					if (!isEmptyCount(patItems)) {
						// Each try gets its own copy, because matchFrom uses up the items it is given.
						ObjectVector rest = createCleared();
						appendAllItems(rest, patItems, false);
						matched = matchFrom(rest, text, nextPos + patLen, true);
						rest.release();
					} else if (nextPos + patLen == len) {
						matched = true;
					}
					// Moving startPos on makes the next findText return a later occurrence, so a
					// '*' can skip past an earlier false start.
					startPos++;
				}
				// If we found it, but it was in the wrong place, then
				// we can't match.
				// If it didn't match, out of here.
			} while (matched == false && nextPos != -1);
		}

		return matched;
	}

	public boolean matches(TextString text) {
		boolean matched;

		compilePattern();
		// With a non-empty compiled list, a copy of it is matched against the upper-cased text so
		// the cached list is not used up; an empty list falls back to an exact value comparison.
		if (!isEmptyCount(matchPattern)) {
			TextString upperStr = text.toUpperCase();
			ObjectVector strPat = createCleared();
			appendAllItems(strPat, matchPattern, false);
			matched = matchFrom(strPat, upperStr, 0, true);
			if (strPat != null) {
				strPat.release();
				strPat = null;
			}
		} else {
			matched = compareValues(criteriaExpr, text) == 0;
		}
		return matched;
	}

	public boolean evaluate(CellAddress addr, CellContent expr, ObjectVector evalCtx) {
		boolean result;
		// Dispatches on the operand type; an empty operand is treated like text, and any other
		// type never matches.
		switch (valueType) {
		case _ct_empty:
		case _ct_text:
			result = evaluateText(addr, expr, evalCtx);
			break;
		case _ct_number:
			result = evaluateNumber(addr, expr, evalCtx);
			break;
		case _ct_logical:
			result = evaluateLogical(addr, expr, evalCtx);
			break;
		case _ct_error_value:
			result = evaluateError(addr, expr, evalCtx);
			break;
		default:
			result = false;
		}
		return result;
	}

	public boolean evaluateText(CellAddress addr, CellContent expr, ObjectVector evalCtx) {
		boolean matched;
		CellType exprType;
		ErrorValue err = new ErrorValue();
		int k;
		// Text-match operators test the cell's text against the pattern; a blank cell matches only
		// a blank criteria under the plain match operator, never under the negated one.
		if (operator == ComparisonOperator._cct_text_match || operator == ComparisonOperator._cct_no_text_match) {
			TextString baseStr = CellCalculator.evaluateText(expr, addr, TriState._invalid_bool, evalCtx, err);

			if (!isBlank(baseStr)) {
				// Determine if the given string matches the criteria.
				matched = matches(baseStr);
				if (operator == ComparisonOperator._cct_no_text_match) {
					matched = !matched;
				}
			} else if (isBlank(criteriaExpr)) {
				matched = operator == ComparisonOperator._cct_text_match;
			} else {
				matched = false;
			}
			if (baseStr != null) {
				baseStr.release();
			}
		} else {
			// Other operators apply only to numeric cells: the criteria text is read as a number
			// into numericValue, overwriting it, and evaluateNumber does the comparison.
			exprType = CellCalculator.expressionType(expr, addr, evalCtx);
			if (exprType == CellType._ct_number) {
				numericValue = criteriaExpr.doubleValue();
				matched = evaluateNumber(addr, expr, evalCtx);
			} else {
				matched = false;
			}
			if (false) {
				TextString baseStr = CellCalculator.evaluateText(expr, addr, TriState._invalid_bool, evalCtx, err);
				k = compareValues(criteriaExpr, baseStr);
				switch (operator) {
				case _cct_less_than:
					matched = k < 0;
					break;
				case _cct_greater_than:
					matched = k > 0;
					break;
				case _cct_less_or_equal:
					matched = k <= 0;
					break;
				case _cct_greater_or_equal:
					matched = k >= 0;
					break;
				case _cct_equal:
					matched = k == 0;
					break;
				case _cct_not_equal:
					matched = k != 0;
					break;
				default:
					matched = false;
					break;
				}
			}
		}
		err.release();

		return matched;
	}

	public boolean evaluateNumber(CellAddress addr, CellContent expr, ObjectVector evalCtx) {
		boolean matched;
		double lVal;
		int rVal;
		CellType exprType;
		ErrorValue err = new ErrorValue();

		// Compares the cell's number with numericValue by testing the sign that compareNumbers
		// returns against the operator.
		exprType = CellCalculator.expressionType(expr, addr, evalCtx);
		if (exprType == CellType._ct_empty) {
			// Blanks may match if the comparison is "not equal".
			matched = operator == ComparisonOperator._cct_not_equal;
		} else if ((exprType == CellType._ct_number)
				|| ((exprType == CellType._ct_text) && (operator == ComparisonOperator._cct_equal)
						&& CellCalculator.canConvertToNumber(expr, addr, true, evalCtx, err))) {
			// Reached for numeric cells, and for text cells only under equal when the text
			// converts to a number; here text-match operators act as equal and not-equal.
			matched = false;
			lVal = CellCalculator.getNumericValue(expr, addr, evalCtx, err);
			// A failed numeric read leaves matched false whatever the operator.
			if (err.hasError() == false) {
				rVal = compareNumbers(lVal, numericValue);
				switch (operator) {
				case _cct_less_than:
					matched = rVal < 0;
					break;
				case _cct_greater_than:
					matched = rVal > 0;
					break;
				case _cct_less_or_equal:
					matched = rVal <= 0;
					break;
				case _cct_greater_or_equal:
					matched = rVal >= 0;
					break;
				case _cct_text_match:
				case _cct_equal:
					matched = rVal == 0;
					break;
				case _cct_no_text_match:
				case _cct_not_equal:
					matched = rVal != 0;
					break;
				default:
					matched = false;
					break;
				}
			}
		} else {
			matched = false;
		}
		err.release();

		return matched;
	}

	public boolean evaluateLogical(CellAddress addr, CellContent expr, ObjectVector evalCtx) {
		boolean matched;
		CellType exprType;
		boolean lVal, rVal;
		ErrorValue err = new ErrorValue();

		exprType = CellCalculator.expressionType(expr, addr, evalCtx);
		if (exprType == CellType._ct_empty) {
			// Blanks may match if the comparison is "not equal".
			matched = operator == ComparisonOperator._cct_not_equal;
		} else if (exprType == CellType._ct_logical) {
			// The cell's logical value comes from hasNumericResult, and the criteria's from
			// numericValue, where any non-zero value counts as true; only equal and not-equal can
			// give true.
			rVal = CellCalculator.hasNumericResult(expr, addr, evalCtx, err);
			lVal = numericValue != 0;
			matched = rVal == lVal;
			switch (operator) {
			case _cct_equal:
				break;
			case _cct_not_equal:
				matched = !matched;
				break;
			default:
				matched = false;
				break;
			}
		} else {
			matched = false;
		}
		err.release();

		return matched;
	}

	public boolean evaluateError(CellAddress addr, CellContent expr, ObjectVector evalCtx) {
		boolean matched;
		boolean rVal;
		CellType exprType = CellType._ct_empty;
		ErrorCode exprErr;
		ErrorValue err = new ErrorValue();

		exprType = CellCalculator.expressionType(expr, addr, evalCtx);
		// Error and empty cells are compared by error code, and a null expression counts as having
		// no error; only equal and not-equal can match, and every other cell type fails.
		if (exprType == CellType._ct_error_value || exprType == CellType._ct_empty) {

			exprErr = ErrorCode._wse_no_error;
			if (expr != null) {
				exprErr = expr.getErrorCode(addr, evalCtx);
			}
			rVal = errorCode == exprErr;
			switch (operator) {
			case _cct_equal:
				matched = rVal;
				break;
			case _cct_not_equal:
				matched = !rVal;
				break;
			default:
				matched = false;
				break;
			}
		} else {
			matched = false;
		}

		err.release();

		return matched;
	}
}
