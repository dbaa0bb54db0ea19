/*
 * Evaluates, renders and type-checks a spreadsheet formula node that applies one operator to a
 * right operand and, for binary operators, also to a left operand. Scalar evaluation
 * (evaluateNumber, checkCondition, evaluateToObject, evaluateError) works directly on the child
 * nodes. Array evaluation (evaluateArray) first turns each child into a CachedResult and then
 * dispatches to applyBinary, compareOrApply, negateValue, toNumber or concatenateValues. These
 * helpers recurse element by element over ArrayNode inputs, broadcasting a single row or column
 * against the other operand. Children are reference counted: this node sets itself as their
 * parent, and releases them on replacement or deallocation. Each string, format or result fetched
 * from them is released once it has been used.
 */
package com.valroro.o2.formula;

import static com.valroro.collect.MathUtil.max;
import static com.valroro.collect.MathUtil.pow;
import static com.valroro.o2.xml.BinaryIo.appendIfPresent;
import static com.valroro.o2.xml.BinaryIo.appendValue;
import static com.valroro.o2.xml.BinaryIo.compareBooleans;
import static com.valroro.o2.xml.BinaryIo.compareNumbers;
import static com.valroro.o2.xml.BinaryIo.compareOrder;
import static com.valroro.o2.xml.BinaryIo.insertItem;
import static com.valroro.o2.xml.BinaryIo.isBlank;
import static com.valroro.o2.xml.BinaryIo.createCleared;
import static com.valroro.o2.xml.BinaryIo.newTextBuilder;
import static com.valroro.o2.xml.BinaryIo.wrapObjectOrNull;
import static com.valroro.o2.xml.BinaryIo.toOperand;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.OperatorType;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.RecordRef;

/**
 * Formula node that represents an operator expression
 */
public class OperatorExpression extends CellContent {

	/**
	 * The operator applied by every evaluation path; it stays at the invalid value only when the
	 * copy constructor receives a null source.
	 */
	public OperatorType operatorType = OperatorType._ot_invalid;
	/**
	 * Left operand. It may be null, and the unary operators (positive and negative) read only
	 * right, so most methods check it before use.
	 */
	public CellContent left = null;
	/**
	 * Right operand. The main constructor, visit, reset and evaluateError call it without a null
	 * check, so every operator expects it to be set.
	 */
	public CellContent right = null;

	/**
	 * Constructs a new OperatorExpression
	 * 
	 * @param parent
	 * @param left
	 * @param operatorType
	 * @param right
	 */
	public OperatorExpression(RefCounted parent, CellContent left,
			OperatorType operatorType, CellContent right) {
		// The parent passed in owns this node. The children instead get this node as their parent,
		// so the tree is linked top-down.
		super(parent);
		this.operatorType = operatorType;
		this.left = left;
		if (this.left != null) {
			this.left.setParent(this);
		}
		this.right = right;
		this.right.setParent(this);
	}

	/**
	 * Constructs a new OperatorExpression
	 * 
	 * @param parent
	 * @param copy
	 */
	public OperatorExpression(RefCounted parent, OperatorExpression copy) {
		super(parent, copy);
		// The copy is deep: each child is rebuilt through createWithParent, so the new node never
		// shares operand nodes with the source. A null source gives an invalid operator with no
		// left operand.
		if (copy != null) {
			operatorType = copy.operatorType;
			left = copy.left != null ? copy.left.createWithParent(this) : null;
			right = copy.right.createWithParent(this);
		} else {
			operatorType = OperatorType._ot_invalid;
			left = null;
		}
	}

	/**
	 * @param operatorType
	 * @return operatorType as TextString
	 */
	public static TextString operatorText(OperatorType operatorType) {
		// Maps the operator to its formula symbol. Unary plus and minus reuse the add and subtract
		// symbols. Any other type leaves operator null when it is passed to toOperand.
		String operator = null;
		switch (operatorType) {
		case _ot_add:
		case _ot_positive:
			operator = "+";
			break;
		case _ot_subtract:
		case _ot_negative:
			operator = "-";
			break;
		case _ot_multiply:
			operator = "*";
			break;
		case _ot_divide:
			operator = "/";
			break;
		case _ot_power:
			operator = "^";
			break;
		case _ot_equal:
			operator = "=";
			break;
		case _ot_not_equal:
			operator = "<>";
			break;
		case _ot_less_than:
			operator = "<";
			break;
		case _ot_greater_than:
			operator = ">";
			break;
		case _ot_greater_than_or_equal:
			operator = ">=";
			break;
		case _ot_less_than_or_equal:
			operator = "<=";
			break;
		case _ot_concatenate:
			operator = "&";
			break;
		}
		return toOperand(operator, true, TriState._invalid_bool);
	}

	/**
	 * @param t1
	 * @param t2
	 * @param t3
	 * @param t4
	 * @return true if types match
	 */
	public static boolean isSameTypePair(NumberFormatCategory t1,
			NumberFormatCategory t2, NumberFormatCategory t3,
			NumberFormatCategory t4) {
		// Tests whether {t1, t2} equals {t3, t4} in either order. For example, (time, date, date,
		// time) matches through the second clause, because t1 == t4 and t2 == t3.
		return (t1 == t3) && (t2 == t4) || (t1 == t4) && (t2 == t3);
	}

	/**
	 * @param leftRange
	 * @param rightRange
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @return the result of the comparison
	 */
	public int compareValues(CellAddress leftRange, CellAddress rightRange, CachedResult leftRef, CachedResult rightRef, ObjectVector settings) {
		// Orders two scalar values by type first and then by value: empty, then number, then text,
		// then logical. An empty value ties with 0, with blank text and with FALSE. The ErrorValue
		// collects fetch failures only for this call and is released at the end, so those failures
		// never reach the caller.
		ErrorValue errors = new ErrorValue();

		CellType leftType = CellCalculator.expressionType(leftRef, leftRange,	settings);
		CellType rightType = CellCalculator.expressionType(rightRef, rightRange,	settings);

		int result = 0;
		if (leftType == CellType._ct_empty) {
			// 'ct_empty' is considered the smallest value
			if (rightType == CellType._ct_text) {
				TextString text = rightRef.getTextValue(rightRange, settings, errors);
				if (!isBlank(text)) {
					result = -1;
				}
				if (text != null) {
					text.release();
				}
			} else if (rightType == CellType._ct_number) {
				double number = rightRef.getNumber(rightRange, settings, errors);
				// Empty ties only with exactly 0. A right value of 5 gives -1, and so does -3,
				// because the check only asks whether the number differs from zero.
				if (compareNumbers(number, 0) != 0) {
					result = -1;
				}
			} else {
				if (rightType == CellType._ct_logical) {
					boolean logical = rightRef.isTrueCached(rightRange, settings, errors);
					if (logical) {
						result = -1;
					}
				} else if (rightType != CellType._ct_empty) {
					// Any right type other than empty, text, number or logical (for example an
					// error value) ranks above the empty left side.
					result = -1;
				}
			}
		} else if (leftType == CellType._ct_number) {
			double leftNum =leftRef.getNumber( leftRange, settings, errors);
			// 'ct_number' is second level in terms of relative magnitude
			if (rightType == CellType._ct_number) {
				double rightNum = rightRef.getNumber( rightRange, settings, errors);
				// Only a number against a number compares actual values. A number against text,
				// logical or error always ranks lower (-1).
				result = compareNumbers(leftNum, rightNum);
			} else if (rightType == CellType._ct_empty) {
				if (compareNumbers(leftNum, 0) != 0) {
					result = 1;
				}
			} else {
				result = -1;
			}
		} else if (leftType == CellType._ct_text) {
			TextString leftText =leftRef.getTextValue( leftRange, settings, errors);
			// Text third in terms of magnitude
			if (rightType == CellType._ct_text) {
				TextString rightText = rightRef.getTextValue(rightRange, settings, errors);
				// Text against text uses compareOrder. Text ranks above numbers, and blank text
				// ties with empty.
				result = compareOrder(leftText, rightText);
				if (rightText != null) {
					rightText.release();
				}
			} else if (rightType == CellType._ct_number) {
				result = 1;
			} else if (rightType == CellType._ct_empty) {
				if (!isBlank(leftText)) {
					result = 1;
				}
			} else {
				result = -1;
			}
			if (leftText != null) {
				leftText.release();
			}
		} else if (leftType == CellType._ct_logical) {
			boolean leftLogical = leftRef.isTrueCached(leftRange, settings, errors);
			// Logical expressions are considered 'high' in terms of magnitude
			if (rightType == CellType._ct_empty) {
				if (leftLogical) {
					result = 1;
				}
			} else if ((rightType == CellType._ct_text) || (rightType == CellType._ct_number)) {
				result = 1;
			} else {
				// Any right type other than empty, text or number ends up here and is read as a
				// boolean through isTrueCached.
				boolean rightLogical = rightRef.isTrueCached(rightRange, settings, errors);
				result = compareBooleans(leftLogical, rightLogical);
			}
		} else if (leftType == CellType._ct_error_value) {
			if (rightType == CellType._ct_error_value) {
				ErrorCode leftError = leftRef.getErrorCode(leftRange, settings);
				ErrorCode rightError = rightRef.getErrorCode( rightRange, settings);
				// Larger error code --> smaller value
				int leftCode = leftError.getCode();
				int rightCode = rightError.getCode();
				if (leftCode > rightCode) {
					result = -1;
				} else if (leftCode < rightCode) {
					result = 1;
				}
			} else {
				result = 1;
			}
		}
		errors.release();
		return result;
	}

	@Override
	public com.valroro.collect.TextString evaluateToObject(CellAddress range, ObjectVector settings, ErrorValue errors) {
		// The right operand is turned into text first. Unary plus returns that string directly,
		// and the caller takes ownership of it.
		TextString first = CellCalculator.evaluateText(right, range, TriState._invalid_bool, settings, errors);
		if (operatorType == OperatorType._ot_positive) {
			// Unary plus returns first parameter in its string representation
			return first;
		} else {
			// Otherwise the left text is followed by the right text
			TextString second = CellCalculator.evaluateText(left, range, TriState._invalid_bool, settings, errors);
			// The left text becomes the builder, and the right text is appended to it, so the
			// result reads left then right. When the wrapper yields null, an empty builder is used
			// instead, which keeps the append valid.
			EditableString builder = wrapObjectOrNull( second, true);
			if (builder == null) {
				builder = new EditableString();
			}
			appendIfPresent( builder, first);
			if (second != null) {
				second.release();
			}
			// Both source strings are released here because their contents have already been
			// copied into the builder.
			if (first != null) {
				first.release();
			}
			return builder;
		}
	}

	@Override
	public com.valroro.collect.TextString makeObject(boolean flag) {
		// Rebuilds the formula source as plain text: left, symbol, right, with no parentheses or
		// spacing added at this level. For example, the children A1 and 2 with multiply give
		// "A1*2". The flag is passed unchanged to each child.
		RecordRef ref = new RecordRef();
		ref.setRecord( newTextBuilder());
		switch (operatorType) {
		case _ot_multiply:
		case _ot_divide:
		case _ot_less_than:
		case _ot_equal:
		case _ot_less_than_or_equal:
		case _ot_not_equal:
		case _ot_greater_than_or_equal:
		case _ot_power:
		case _ot_subtract:
		case _ot_greater_than:
		case _ot_concatenate:
		case _ot_add: {
			// Both children are rendered before anything is appended. Each temporary string is
			// released once appended, because appendValue has already consumed its contents.
			TextString locals = left.makeObject(flag);
			TextString string1 = right.makeObject(flag);
			appendValue( ref, locals);
			TextString string2 = operatorText(operatorType);
			appendValue( ref, string2);
			appendValue( ref, string1);
			if (locals != null) {
				locals.release();
			}
			if (string2 != null) {
				string2.release();
			}
			if (string1 != null) {
				string1.release();
			}
			break;
		}
		case _ot_negative: {
			// prefix operator is represented as the unary operator
			// followed by the expression
			TextString string = right.makeObject(flag);
			TextString string2 = operatorText(operatorType);
			appendValue( ref, string2);
			appendValue( ref, string);
			if (string2 != null) {
				string2.release();
			}
			if (string != null) {
				string.release();
			}
			break;
		}
		case _ot_positive: {
			// unary plus before numbers is represented as only the 
			// expression. Anywhere else it is represented as the operator 
			// followed by the expression
			if (!(right instanceof NumberContent)) {
				TextString string2 = operatorText(operatorType);
				appendValue( ref, string2);
				if (string2 != null) {
					string2.release();
				}
			}
			TextString string = right.makeObject(flag);
			appendValue( ref, string);
			if (string != null) {
				string.release();
			}
			break;
		}
		}

		// takeRecord hands the accumulated text to the caller, who then owns it.
		return ( TextString) ref.takeRecord();
	}


	@Override
	public CellType determineValueType(CellAddress range, ObjectVector settings) {
		// Predicts the result type without computing the result. An operator type with no case
		// here leaves the result at the invalid type.
		CellType result = CellType._ct_invalid;
		ErrorValue errors = new ErrorValue();

		CellType leftType = CellCalculator.expressionType(left, range, settings);
		CellType rightType = CellCalculator.expressionType(right, range, settings);

		switch (operatorType) {
		case _ot_positive: {
			// Unary plus turns an empty operand into a number, which matches toNumber returning 0
			// for empty.
			if (rightType == CellType._ct_empty) {
				result = CellType._ct_number;
			} else {
				result = rightType;
			}
			break;
		}
		case _ot_negative: {
			// Negation predicts an error whenever the operand cannot be converted to a number, for
			// example non-numeric text.
			if (CellCalculator.canConvertToNumber(right, range, true, settings, errors)) {
				result = CellType._ct_number;
			} else {
				result = CellType._ct_error_value;
			}
			break;
		}
		case _ot_power: 
		case _ot_divide:
		case _ot_multiply:
		case _ot_subtract:
		case _ot_add: {
			boolean leftOk = CellCalculator.canConvertToNumber(left, range, true, settings, errors);
			boolean rightOk = CellCalculator.canConvertToNumber(right, range, true, settings, errors);
			if (leftOk && rightOk) {
				result = CellType._ct_number;
				// Division by zero is predicted ahead of time. For example, 5/0 passes both
				// conversion checks but is reported as an error type.
				if ((operatorType == OperatorType._ot_divide)
						&& (CellCalculator.getNumericValue(right, range,	settings, errors) == 0)) {
					result = CellType._ct_error_value;
				}
			} else {
				result = CellType._ct_error_value;
			}
			break;
		}
		case _ot_concatenate: {
			// Concatenation produces text for any operand type, numbers included. Only an error in
			// either operand changes the prediction.
			if ((leftType == CellType._ct_error_value)
					|| (rightType == CellType._ct_error_value)) {
				result = CellType._ct_error_value;
			} else {
				result = CellType._ct_text;
			}
			break;
		}
		case _ot_less_than_or_equal:
		case _ot_not_equal:
		case _ot_less_than:
		case _ot_equal:
		case _ot_greater_than_or_equal:
		case _ot_greater_than: {
			// A comparison yields a logical value unless either side already holds an error.
			if ((leftType == CellType._ct_error_value)
					|| (rightType == CellType._ct_error_value)) {
				result = CellType._ct_error_value;
			} else {
				result = CellType._ct_logical;
			}
			break;
		}
		}
		// Conversion failures recorded during the checks only steer this prediction. They are
		// released here and never reported.
		errors.release();
		return result;
	}

	@Override
	public CellContent createInstance() {
		// Returns a parentless deep copy that uses the copy constructor.
		return new OperatorExpression( null, this);
	}

	/**
	 * @param range
	 * @param value
	 * @param settings
	 * @return negated cachedValue
	 */
	public CachedResult negateValue(CellAddress  range, CachedResult value, ObjectVector settings) {
		// Negates a scalar or each element of an array. For an array, it recurses per cell and
		// builds a new ArrayNode of the same rows and columns. Numbers, numeric text and logicals
		// become negated numbers, and errors pass through as new error nodes. An empty operand, or
		// any type not listed, keeps numericValue at 0 and no error, so it yields a number result
		// of negative zero.
		CachedResult result;
		ErrorValue errors = new ErrorValue();

		if (value instanceof ArrayNode) {
			ArrayNode arrayFormula = (ArrayNode) value;

			// Each row becomes its own vector of results, and all row vectors go into entries, so
			// the ArrayNode receives the values row by row.
			ObjectVector entries = createCleared();
			int rows = arrayFormula.getRowCount(range);
			int columns = arrayFormula.getColumnCount(range);
			for (int r = 0; r < rows; r++) {
				
				ObjectVector insert = createCleared();
				for (int c = 0; c < columns; c++) {

					CachedResult node = (CachedResult) arrayFormula.getSubexpressionAt(c, r, range, errors);
					insertItem(insert, negateValue( range, node, settings), false);
				}
				insertItem(entries, insert, false);
			}

			result = new ArrayNode( null, entries, true);
		} else {
			// Negate the incoming operand
			CellType type = CellCalculator.expressionType(value, range, settings);
			double numericValue = 0;
			ErrorCode errorCode = ErrorCode._wse_no_error;
			switch (type) {
			case _ct_number: {
				numericValue = value.getNumber( range, settings, errors);
				break;
			}
			case _ct_text: {
				// Text is negated only when it converts to a number. For example, "12" gives -12,
				// while "abc" gives an invalid-value error.
				if (CellCalculator.canConvertToNumber(value,	range, false, settings, errors)) {
					numericValue = CellCalculator.getNumericValue(value, range,  settings, errors);
				} else {
					errorCode = ErrorCode._wse_invalid_value;
				}
				break;
			}
			case _ct_logical: {
				// Logical values go through getNumericValue, so TRUE is negated as a number rather
				// than as text.
				numericValue = CellCalculator.getNumericValue(value, range, settings, errors);
				break;
			}
			case _ct_error_value: {
				errorCode = value.getErrorCode(range, settings);
				break;
			}
			}
			if (errorCode == ErrorCode._wse_no_error) {
				// negate value and return as new numeric result
				result = new NumberContent( null, -numericValue, false);
			} else {
				// return error result
				result = new ErrorContent( null, errorCode);
			}
		}
		errors.release();
		return result;
	}

	/**
	 * @param range
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @return the sum of the left and right references
	 */
	public CachedResult addValues(CellAddress range, CachedResult leftRef, CachedResult rightRef, ObjectVector settings) {
		// Addition is the add case of applyBinary, which handles arrays, errors and text
		// conversion.
		return applyBinary(range, leftRef, rightRef, settings, OperatorType._ot_add);
	}

	/**
	 * @param range
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @param operatorType
	 * @return the result of applying the arithmetic operatorType to the two CachedResults
	 */
	public CachedResult applyBinary(CellAddress range, CachedResult leftRef, CachedResult rightRef,
			 ObjectVector settings, OperatorType operatorType) {
		// Applies an arithmetic operator to two values. An array on either side is processed
		// element by element and recursively. Scalars check for errors, then convert text, then
		// compute. The result is always a new or retained CachedResult that the caller must
		// release.
		CachedResult result;
		ErrorValue errors = new ErrorValue();
		if (leftRef instanceof ArrayNode) {
			ArrayNode leftFormula = (ArrayNode) leftRef;
			ObjectVector items = createCleared();

			int l_rows = leftFormula.getRowCount(range);
			int l_columns = leftFormula.getColumnCount(range);

			if (rightRef instanceof ArrayNode) {
				ArrayNode rightFormula = (ArrayNode) rightRef;
				int r_rows = rightFormula.getRowCount(range);
				int r_columns = rightFormula.getColumnCount(range);

				// A dimension of 1 stretches to match the other array, and otherwise the larger
				// size wins. For example, a 1x3 left array and a 2x1 right array give 2 rows and 3
				// columns.
				int maxRows = (l_rows == 1) ? r_rows
						: (r_rows == 1) ? l_rows : max(l_rows, r_rows);
				int maxColumns = (l_columns == 1) ? r_columns
						: (r_columns == 1) ? l_columns
								: max(l_columns, r_columns);
				for (int r = 0; r < maxRows; r++) {
					ObjectVector item = createCleared();
					for (int c = 0; c < maxColumns; c++) {

						// Modulo makes the smaller operand repeat. In the 1x3 and 2x1 example,
						// cell r=1, c=2 reads left (2,0) and right (0,1). A 2-row left array
						// against a 3-row right array wraps row 2 back to left row 0.
						int lx = (c % l_columns);
						int ly = (r % l_rows);

						int rx = (c % r_columns);
						int ry = (r % r_rows);

						CachedResult lNode = (CachedResult) leftFormula.getSubexpressionAt(lx, ly, range, errors);
						CachedResult rNode = (CachedResult) rightFormula.getSubexpressionAt(rx, ry, range, errors);
						insertItem( item, applyBinary( range, lNode, rNode, settings, operatorType), false);
					}
					insertItem(items, item, false);
				}
			} else {
				// An array with a scalar applies the same right value to every left cell and keeps
				// the left array's shape.
				for (int r = 0; r < l_rows; r++) {
					ObjectVector item = createCleared();
					for (int c = 0; c < l_columns; c++) {
						CachedResult lNode = (CachedResult) leftFormula.getSubexpressionAt(c, r, range, errors);
						insertItem( item, applyBinary( range, lNode, rightRef, settings, operatorType), false);
					}
					insertItem(items, item, false);
				}
			}
			result = new ArrayNode( null, items, true);
		} else if (rightRef instanceof ArrayNode) {
			// A scalar on the left with an array on the right mirrors the previous case and keeps
			// the right array's shape.
			ArrayNode rightFormula = (ArrayNode) rightRef;
			ObjectVector items = createCleared();

			int r_rows = rightFormula.getRowCount(range);
			int r_columns = rightFormula.getColumnCount(range);

			for (int r = 0; r < r_rows; r++) {
				ObjectVector item = createCleared();
				for (int c = 0; c < r_columns; c++) {
					CachedResult rNode = (CachedResult) rightFormula.getSubexpressionAt(c, r, range, errors);
					insertItem( item, applyBinary( range, leftRef, rNode, settings, operatorType), false);
				}
				insertItem(items, item, false);
			}

			result = new ArrayNode( null, items, true);

		} else {
			// Get CellTypes of incoming operands
			CellType leftType = CellCalculator.expressionType(leftRef, range, settings);
			// A left error wins over any right error. It is retained rather than copied, so the
			// caller receives its own reference to the same error node.
			if (leftType == CellType._ct_error_value) {
				result = ( CachedResult) (leftRef != null ? leftRef.retain() : null);
			} else {
				// Are incoming operands ok?
				if ((leftType != CellType._ct_text) || CellCalculator.canConvertToNumber(leftRef, range, false, settings, errors)) {
					CellType rightType = CellCalculator.expressionType(rightRef, range, settings);
					if (rightType == CellType._ct_error_value) {
						result = ( CachedResult) (rightRef != null ? rightRef.retain() : null);
					} else {
						if ((rightType != CellType._ct_text) || CellCalculator.canConvertToNumber(rightRef, range, false, settings, errors)) {
							double leftNumber = CellCalculator.getNumericValue(leftRef, range, settings, errors);
							double rightNumber = CellCalculator.getNumericValue(rightRef, range,  settings, errors);
							double sum = 0;
							ErrorCode errorCode = ErrorCode._wse_no_error;
							switch (operatorType) {
							case _ot_divide: {
								// A zero divisor gives a div-by-zero error node instead of an
								// infinite or NaN number.
								if (rightNumber != 0) {
									sum = leftNumber / rightNumber;
								} else {
									errorCode = ErrorCode._wse_div_by_zero;
								}
								break;
							}
							case _ot_multiply: {
								sum = leftNumber * rightNumber;
								break;
							}
							case _ot_add: {
								sum += leftNumber + rightNumber;
								break;
							}
							case _ot_subtract: {
								sum += leftNumber - rightNumber;
								break;
							}
							case _ot_power: {
								// 0^0 == #num!
								if ((leftNumber == 0) && (rightNumber == 0)) {
									errorCode = ErrorCode._wse_invalid_number;
								} else {
									sum = pow(leftNumber, rightNumber);
								}
								break;
							}
							// Non-arithmetic operator types fall here and produce a number result
							// of 0.
							default: {
								break;
							}
							}

							if (errorCode == ErrorCode._wse_no_error) {
								result = new NumberContent( null, sum, false);
							} else {
								result = new ErrorContent( null, errorCode);
							}
						} else {
							result = new ErrorContent( null, ErrorCode._wse_invalid_value);
						}
					}
				} else {
					result = new ErrorContent( null, ErrorCode._wse_invalid_value);
				}
			}
		}
		// The ErrorValue used by element fetches and conversions is discarded. Failures appear
		// only as error nodes inside the result.
		errors.release();
		return result;
	}

	@Override
	public void collectReferences(ObjectVector references, CellAddress range, ObjectVector settings, ErrorValue errors) {
		// Gathers referenced cells from both operands, left first. The right side is skipped once
		// an error has been recorded, including one raised by the left side.
		if (left != null) {
			left.collectReferences(references, range, settings, errors);
		}
		if ((right != null) && !(errors!=null && errors.hasError())) {
			right.collectReferences(references, range, settings, errors);
		}
	}

	@Override
	public void visit(BoxBounds handler) {
		// Traversal is depth-first, left before right. Unary nodes visit only their right child.
		if( left != null) {
			left.visit( handler);
		}
		right.visit( handler);
	}

	@Override
	public void visitReference( CellGrid sheet) {
		// Binary operators visit the left operand and then fall through, so the right operand is
		// visited exactly once in every listed case.
		switch( operatorType) {
			case _ot_divide:
			case _ot_multiply:
			case _ot_subtract:
			case _ot_add:
			case _ot_power:
			case _ot_greater_than:
			case _ot_equal:
			case _ot_less_than_or_equal:
			case _ot_not_equal:
			case _ot_less_than:
			case _ot_greater_than_or_equal:
			case _ot_concatenate:
				if( left != null) {
					left.visitReference( sheet);
				}
				// fall through: the right operand is visited for every operator

			case _ot_positive:
			case _ot_negative:
				right.visitReference( sheet);
				break;
		}
	}
	
	/**
	 * Sets the operands for the expression
	 * 
	 * @param left
	 * @param operatorType
	 * @param right
	 */
	public void setOperands(CellContent left, OperatorType operatorType,
			CellContent right) {
		// The old operand is released only when a different node replaces it. Passing the current
		// node back in therefore neither releases it nor breaks the parent link.
		if (this.left != left) {
			if (this.left != null) {
				this.left.release();
				this.left = null;
			}
			this.left = left;
			if (this.left != null) {
				this.left.setParent(this);
			}
		}
		this.operatorType = operatorType;
		if (this.right != right) {
			if (this.right != null) {
				this.right.release();
				this.right = null;
			}
			this.right = right;
			// The new right operand is linked without a null check, so a non-null right is
			// expected here as in the constructor.
			this.right.setParent(this);
		}
	}

	@Override
	public double evaluateNumber(CellAddress range, ObjectVector settings, ErrorValue errors) {
		// Both operands are converted before the switch runs. Division is plain double arithmetic
		// with no zero check, since errors are reported through evaluateError. Comparison and
		// concatenation fall to default and return 0.
		double leftValue = CellCalculator.getNumericValue(left, range, settings, errors);
		double rightValue = CellCalculator.getNumericValue(right, range, settings, errors);

		double number = 0;
		switch (operatorType) {
		case _ot_subtract: {
			number = leftValue - rightValue;
			break;
		}
		case _ot_add: {
			number = leftValue + rightValue;
			break;
		}
		case _ot_divide: {
			number = leftValue / rightValue;
			break;
		}
		case _ot_multiply: {
			number = leftValue * rightValue;
			break;
		}
		case _ot_power: {
			number = pow(leftValue, rightValue);
			break;
		}
		case _ot_negative: {
			number = -rightValue;
			break;
		}
		case _ot_positive: {
			number = rightValue;
			break;
		}
		default:
			break;
		}

		return number;
	}

	@Override
	public int getLevel() {
		return 4;
	}

	@Override
	public ErrorCode evaluateError(CellAddress range, ObjectVector settings) {
		// Returns the first error found in an operand, checking left before right. Otherwise it
		// reports div-by-zero for a zero divisor. When no error applies, including when both
		// operands are fine, the invalid-value default is returned unchanged.
		ErrorCode result = ErrorCode._wse_invalid_value;

		ErrorValue errors = new ErrorValue();
		CellType rType = right.getValueType(range, settings);
		switch (operatorType) {
		case _ot_negative:
		case _ot_positive: {
			// For a unary operator only the 'right' operand is relevant
			if (rType == CellType._ct_error_value) {
				result = right.getErrorCode(range, settings);
			}
			break;
		}

		case _ot_add:
		case _ot_subtract:
		case _ot_multiply:
		case _ot_divide:
		case _ot_power:
		case _ot_equal:
		case _ot_not_equal:
		case _ot_less_than:
		case _ot_greater_than:
		case _ot_greater_than_or_equal:
		case _ot_less_than_or_equal:
		case _ot_concatenate: {
			// For binary operators both operands are relevant
			CellType lType = left.getValueType(range, settings);
			if (lType == CellType._ct_error_value) {
				result = left.getErrorCode(range, settings);
			} else if (rType == CellType._ct_error_value) {
				result = right.getErrorCode(range, settings);
			} else {
				if (operatorType == OperatorType._ot_divide) {
					// Check for div/0
					double number = CellCalculator.getNumericValue(right, range, settings, errors);
					if (number == 0) {
						result = ErrorCode._wse_div_by_zero;
					}
				}
			}
			break;
		}
		}

		errors.release();
		return result;
	}

	@Override
	public CachedResult evaluateArray(CellAddress range, ObjectVector settings, ParseOptions logical) {
		// Both children are resolved into CachedResults and then dispatched by operator. Each
		// helper retains or rebuilds whatever it keeps, so the operand results are released after
		// dispatch.
		CachedResult result = null;

		CachedResult leftValue = null;
		if (left != null) {
			leftValue = left.evaluateReference(range, settings, logical);
		}

		CachedResult rightValue = null;
		if (right != null) {
			rightValue = right.evaluateReference(range, settings, logical);
		}

		switch (operatorType) {
		case _ot_subtract:{
			result = subtractValues( range, leftValue, rightValue, settings);
			break;
		}
		case _ot_add: {
			result = addValues( range, leftValue, rightValue, settings);
			break;
		}
		case _ot_multiply: 
		{
			result = multiplyValues( range, leftValue, rightValue, settings);
			break;
		}
		case _ot_divide: {
			result = divideValues( range, leftValue, rightValue, settings);
			break;
		}
		case _ot_power: {
			// 0^0 == #NUM!
			result = powerValues( range, leftValue, rightValue, settings);
			break;
		}
		case _ot_negative: {
			result = negateValue( range, rightValue, settings);
			break;
		}
		case _ot_positive: {
			// Unary plus turns an empty value into 0
			result = toNumber( range, rightValue, settings);
			break;
		}
		case _ot_concatenate: {
			result = concatenateValues( range, leftValue, rightValue, settings);
			break;
		}
		case _ot_equal: {
			result = equalValues( range, leftValue, rightValue, settings);
			break;
		}
		case _ot_not_equal: {
			result = notEqualValues( range, leftValue, rightValue, settings);
			break;
		}
		case _ot_less_than: {
			result = lessThanValues( range, leftValue, rightValue, settings);
			break;
		}
		case _ot_greater_than: {
			result = greaterThanValues( range, leftValue, rightValue, settings);
			break;
		}
		case _ot_greater_than_or_equal: {
			result = greaterOrEqualValues( range, leftValue, rightValue, settings);
			break;
		}
		case _ot_less_than_or_equal: {
			result = lessOrEqualValues( range, leftValue, rightValue, settings);
			break;
		}
		}
		if( leftValue != null) {
			leftValue.release();
		}
		if( rightValue != null) {
			rightValue.release();
		}
		return result;
	}

	/**
	 * @param range
	 * @param value
	 * @param settings
	 * @return the value converted to a number
	 */
	public CachedResult toNumber(CellAddress range, CachedResult value, ObjectVector settings) {
		// An array is converted cell by cell into a new array of the same shape. A scalar that is
		// empty becomes 0. Any other scalar, including text or an error, is returned unchanged as
		// a retained reference.
		CachedResult result;
		if (value instanceof ArrayNode) {
			ArrayNode arrayFormula = (ArrayNode) value;

			ErrorValue errors = new ErrorValue();
			ObjectVector entries = createCleared();
			int rows = arrayFormula.getRowCount(range);
			int columns = arrayFormula.getColumnCount(range);
			for (int r = 0; r < rows; r++) {
				
				ObjectVector insert = createCleared();
				for (int c = 0; c < columns; c++) {

					CachedResult node = (CachedResult) arrayFormula.getSubexpressionAt(c, r, range, errors);

					insertItem(insert, toNumber( range, node, settings), false);
				}
				insertItem(entries, insert, false);
			}

			result = new ArrayNode( null, entries, true);
			errors.release();
		} else {
			CellType type = CellCalculator.expressionType(value, range, settings);
			if (type == CellType._ct_empty) {
				result = new NumberContent( null, 0, false);
			} else {
				result =  ( CachedResult) (value != null ? value.retain() : null);
			}
		}
		return result;
	}

	/**
	 * @param range
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @return left - right references
	 */
	public CachedResult subtractValues(CellAddress range, CachedResult leftRef, CachedResult rightRef, ObjectVector settings) {
		return applyBinary( range, leftRef, rightRef, settings, OperatorType._ot_subtract);
	}

	/**
	 * @param range
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @param operatorType
	 * @return comparison result (left <operatorType> right)
	 */
	public CachedResult compareOrApply(CellAddress range, CachedResult leftRef, CachedResult rightRef,
			ObjectVector settings, OperatorType operatorType) {

		// Applies a comparison operator with the same broadcasting rules as applyBinary. For
		// scalars, a left error wins and then a right error wins. Otherwise compareValues ranks
		// the pair, and the operator turns that rank into a new BoolContent.
		CachedResult result;
		ErrorValue errors = new ErrorValue();

		if (leftRef instanceof ArrayNode) {
			ArrayNode leftFormula = (ArrayNode) leftRef;
			ObjectVector items = createCleared();

			int l_rows = leftFormula.getRowCount(range);
			int l_columns = leftFormula.getColumnCount(range);

			if (rightRef instanceof ArrayNode) {
				ArrayNode rightFormula = (ArrayNode) rightRef;
				int r_rows = rightFormula.getRowCount(range);
				int r_columns = rightFormula.getColumnCount(range);

				int maxRows = (l_rows == 1) ? r_rows
						: (r_rows == 1) ? l_rows : max(l_rows, r_rows);
				int maxColumns = (l_columns == 1) ? r_columns
						: (r_columns == 1) ? l_columns
								: max(l_columns, r_columns);
				for (int r = 0; r < maxRows; r++) {
					ObjectVector item = createCleared();
					for (int c = 0; c < maxColumns; c++) {

						int lx = (c % l_columns);
						int ly = (r % l_rows);

						int rx = (c % r_columns);
						int ry = (r % r_rows);

						CachedResult lNode = (CachedResult) leftFormula.getSubexpressionAt(lx, ly, range, errors);
						CachedResult rNode = (CachedResult) rightFormula.getSubexpressionAt(rx, ry, range, errors);
						insertItem(item,compareOrApply( range, lNode, rNode, settings, operatorType), false);
					}
					insertItem(items, item, false);
				}
			} else {
				for (int r = 0; r < l_rows; r++) {
					ObjectVector item = createCleared();
					for (int c = 0; c < l_columns; c++) {
						
						CachedResult lNode = (CachedResult) leftFormula.getSubexpressionAt(c, r, range, errors);
						insertItem(item, compareOrApply( range, lNode, rightRef, settings, operatorType), false);
					}
					insertItem(items, item, false);
				}
			}
			result = new ArrayNode( null, items, true);
		} else if (rightRef instanceof ArrayNode) {
			ArrayNode rightFormula = (ArrayNode) rightRef;
			ObjectVector items = createCleared();

			int r_rows = rightFormula.getRowCount(range);
			int r_columns = rightFormula.getColumnCount(range);

			for (int r = 0; r < r_rows; r++) {
				ObjectVector item = createCleared();
				for (int c = 0; c < r_columns; c++) {
					
					CachedResult rNode = (CachedResult) rightFormula.getSubexpressionAt(c, r, range, errors);
					insertItem( item, compareOrApply( range, leftRef, rNode, settings, operatorType), false);
				}
				insertItem( items, item, false);
			}
			result = new ArrayNode( null, items, true);
		} else {
			CellType leftType = CellCalculator.expressionType(leftRef, range, settings);
			CellType rightType = CellCalculator.expressionType(rightRef, range, settings);
			if (leftType == CellType._ct_error_value) {
				result = ( CachedResult)(leftRef != null ? leftRef.retain() : null);
			} else {
				if (rightType == CellType._ct_error_value) {
					result = ( CachedResult)(rightRef != null ? rightRef.retain() : null);
				} else {
					// The same range is passed for both operands, because both sides were
					// evaluated against this node's range.
					int resultOrder = compareValues( range, range, leftRef, rightRef,  settings);
					boolean compare = false;
					switch (operatorType) {
					case _ot_equal: {
						// Order == 0
						compare = (resultOrder == 0);
						break;
					}
					case _ot_not_equal: {
						// Order != 0
						compare = (resultOrder != 0);
						break;
					}
					case _ot_less_than: {
						// Order < 0
						compare = (resultOrder < 0);
						break;
					}
					case _ot_greater_than: {
						// Order > 0
						compare = (resultOrder > 0);
						break;
					}
					case _ot_greater_than_or_equal: {
						// Order >= 0
						compare = (resultOrder >= 0);
						break;
					}
					case _ot_less_than_or_equal: {
						// Order <= 0
						compare = (resultOrder <= 0);
						break;
					}
					}
					result = new BoolContent( null, compare, false);
				}
			}
		}
		errors.release();
		return result;
	}

	@Override
	public DateFormat2 getRangeRef(CellAddress range) {

		// Derives a display format for the result from the operand formats. Only arithmetic
		// operators can produce one, and null means no special format.
		DateFormat2 leftFormat = (left != null) ? left.getRangeRef( range) : null;
		DateFormat2 rightFormat = (right != null) ? right.getRangeRef( range) : null;

		DateFormat2 resultFormat = null;

		if ((leftFormat != null) || (rightFormat != null)) {
			if ((leftFormat == null) || (rightFormat == null)) {
				DateFormat2 format = (leftFormat != null) ? leftFormat : rightFormat;
				switch (operatorType) {
				case _ot_multiply:
				case _ot_divide: {
					// With a single formatted operand, multiply and divide keep its format only
					// for currency, date, time and scientific. For example, currency times 3 stays
					// currency, but percentage times 3 gets no format.
					NumberFormatCategory category = format.getType();
					switch( category) {
					case _dt_currency:
					case _dt_date:
					case _dt_time:
					case _dt_scientific: {
						resultFormat = format;
						break;
					}
					}
					break;
				}
				case _ot_subtract:
				case _ot_add: {
					resultFormat = format;
					break;
				}
				default: {
					// value still Null
					break;
				}
				}
			} else {
				NumberFormatCategory leftCategory = leftFormat.getType();
				NumberFormatCategory rightCategory = rightFormat.getType();

				if (leftCategory != rightCategory) {
					if (isSameTypePair( leftCategory, rightCategory, 
							NumberFormatCategory._dt_date,	NumberFormatCategory._dt_time)) {
						if ((operatorType == OperatorType._ot_add)
								|| (operatorType == OperatorType._ot_subtract)) {
							// A date combined with a time in either order, through add or
							// subtract, gets a new combined date-and-time format.
							resultFormat = DateFormat2.dateFormat( new TextString( "dd/mm/yy hh:mm"));
						}
					} else if (isSameTypePair( leftCategory, rightCategory, 
							NumberFormatCategory._dt_date,	NumberFormatCategory._dt_percentage)) {
						if ((operatorType == OperatorType._ot_add)
								|| (operatorType == OperatorType._ot_subtract)) {
							// For a date and a percentage, add and subtract keep the left format
							// whichever side is the date. Multiply and divide always keep the date
							// side.
							resultFormat = leftFormat;
						} else if ((operatorType == OperatorType._ot_multiply)
								|| (operatorType == OperatorType._ot_divide)) {
							resultFormat = (NumberFormatCategory._dt_date == leftCategory) ? leftFormat
									: rightFormat;
						}
					} else if (isSameTypePair( leftCategory, rightCategory, 
							NumberFormatCategory._dt_time,	NumberFormatCategory._dt_percentage)) {
						if ((operatorType == OperatorType._ot_add)
								|| (operatorType == OperatorType._ot_subtract)) {
							resultFormat = leftFormat;
						} else if ((operatorType == OperatorType._ot_multiply)
								|| (operatorType == OperatorType._ot_divide)) {
							resultFormat = (NumberFormatCategory._dt_time == leftCategory) ? leftFormat
									: rightFormat;
						}
					} else {
						// Number x and some other category y are ok
						if ((leftCategory == NumberFormatCategory._dt_number)
								|| (rightCategory == NumberFormatCategory._dt_number)) {
							// A plain number adopts the other operand's category. For example, a
							// date on the left times a number on the right returns the left date
							// format.
							resultFormat = (leftCategory == NumberFormatCategory._dt_number) ? rightFormat
									: leftFormat;
						} else {
							// Any other combination keeps the left format for add/subtract only
							if ((operatorType == OperatorType._ot_add)
									|| (operatorType == OperatorType._ot_subtract)) {
								resultFormat = leftFormat;
							}
						}
					}
				} else {
					switch (operatorType) {
					case _ot_multiply: 
					case _ot_divide: {
						switch( leftCategory) {
						case _dt_scientific:
						case _dt_percentage: {
							resultFormat = leftFormat;
							break;
						}
						default: {
							break;
						}
						}
						break;
					}
					case _ot_subtract:
					case _ot_add: {
						// date +/- date keeps no format
						if (leftCategory != NumberFormatCategory._dt_date) {
							resultFormat = leftFormat;
						}
						break;
					}
					default: {
						break;
					}
					}
				}
			}
		}

		// Any operand format not returned is released here. The returned format keeps its
		// reference for the caller.
		if( resultFormat != leftFormat && leftFormat != null) {
			leftFormat.release();
		}
		if( resultFormat != rightFormat && rightFormat != null) {
			rightFormat.release();
		}
		return resultFormat;
	}

	/**
	 * @param range
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @return the result of multiplying the left and right references
	 */
	public CachedResult multiplyValues(CellAddress range, CachedResult leftRef, CachedResult rightRef, ObjectVector settings) {
		return applyBinary(range, leftRef, rightRef, settings, OperatorType._ot_multiply);
	}

	@Override
	public boolean checkCondition(CellAddress range,	ObjectVector settings, ErrorValue errors) {
		// Evaluates a comparison directly from the child nodes without building results. Unary
		// plus returns the operand's truth value, and any non-comparison operator leaves the
		// result false. compareResult starts at -1, so break-only cases such as empty against
		// text, or a number against text or logical, rank the left side lower.
		boolean result = false;

		CellType rType = right.getValueType(range, settings);
		if (operatorType == OperatorType._ot_positive) {
			// unary plus yields the logical value of its operand
			result = right.isTrueCached(range, settings, errors);
		} else {
			CellType lType = CellCalculator.expressionType(left, range,	settings);
	
			int compareResult = -1;
			switch (lType) {
			// An empty left against text keeps -1 whatever the text holds. A negative number on
			// the right makes empty rank higher (1).
			case _ct_empty: {
				switch (rType) {
				case _ct_text: {
					break;
				}
				case _ct_logical: {
					boolean boolValue = right.isTrueCached(range, settings, errors);
					if (boolValue) {
						compareResult = -1;
					} else {
						compareResult = 0;
					}
					break;
				}
				case _ct_number: {
					double numericValue = right.getNumber(range, settings, errors);
					if (numericValue < 0) {
						compareResult = 1;
					} else if (numericValue > 0) {
						compareResult = -1;
					} else {
						compareResult = 0;
					}
					break;
				}
				default: {
					compareResult = 0;
					break;
				}
				}
				break;
			}
			case _ct_text: {
				// The left text is converted once and released after the inner switch has
				// finished. Empty and numbers rank below it, and logicals rank above it.
				TextString arg1String = CellCalculator.evaluateText(left, range, TriState._invalid_bool, settings, errors);
				switch (rType) {
				case _ct_text: {
					TextString arg2String = CellCalculator.evaluateText(right, range, TriState._invalid_bool, settings, errors);
					compareResult = compareOrder(arg1String, arg2String);
					if (arg2String != null) {
						arg2String.release();
					}
					break;
				}
				case _ct_empty:
				case _ct_number: {
					compareResult = 1;
					break;
				}
				case _ct_logical: {
					compareResult = -1;
					break;
				}
				default: {
					compareResult = 0;
					break;
				}
				}
				if (arg1String != null) {
					arg1String.release();
				}
				break;
			}
			case _ct_logical: {
				boolean boolValue1 =  left.isTrueCached(range, settings, errors);
				switch (rType) {
				case _ct_text:
				case _ct_number: {
					compareResult = 1;
					break;
				}
				case _ct_empty: {
					if (boolValue1) {
						compareResult = 1;
					} else {
						compareResult = 0;
					}
					break;
				}
				case _ct_logical: {
					boolean boolValue2 = right.isTrueCached(range, settings, errors);
					if (boolValue1 == boolValue2) {
						compareResult = 0;
					} else if (boolValue1) {
						compareResult = 1;
					} else {
						compareResult = -1;
					}
					break;
				}
				default: {
					compareResult = 0;
					break;
				}
				}
				break;
			}
			case _ct_number: {
				// Number against number compares the raw doubles. An empty right acts as 0, so -2
				// against empty gives -1.
				double n1 = left.getNumber(range, settings, errors);
				switch (rType) {
				case _ct_text:
				case _ct_logical:
					break;
				case _ct_empty: {
					if (n1 > 0) {
						compareResult = 1;
					} else if (n1 < 0) {
						compareResult = -1;
					} else {
						compareResult = 0;
					}
					break;
				}
				case _ct_number: {
					double n2 = right.getNumber(range, settings, errors);
					if (n1 > n2) {
						compareResult = 1;
					} else if (n1 < n2) {
						compareResult = -1;
					} else {
						compareResult = 0;
					}
					break;
				}
				default: {
					compareResult = 0;
					break;
				}
				}
				break;
			}
			default: {
				compareResult = 0;
				break;
			}
			};
	
			// Maps the three-way rank onto the operator. For example, a rank of -1 makes "<" and
			// "<>" true and makes "=" false.
			switch (operatorType) {
			case _ot_equal: {
				// Order == 0
				result = (compareResult == 0);
				break;
			}
			case _ot_not_equal: {
				// Order != 0
				result = (compareResult != 0);
				break;
			}
			case _ot_less_than: {
				// Order < 0
				result = (compareResult < 0);
				break;
			}
			case _ot_greater_than: {
				// Order > 0
				result = (compareResult > 0);
				break;
			}
			case _ot_greater_than_or_equal: {
				// Order >= 0
				result = (compareResult >= 0);
				break;
			}
			case _ot_less_than_or_equal: {
				// Order <= 0
				result = (compareResult <= 0);
				break;
			}
			}
		}
		return result;
	}

	/**
	 * @return the operatorType
	 */
	public OperatorType getOperatorType() {
		return operatorType;
	}

	/**
	 * @param range
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @return the left reference divided by the right reference
	 */
	public CachedResult divideValues(CellAddress range,
			CachedResult leftRef, CachedResult rightRef,
			ObjectVector settings) {
		return applyBinary(range, leftRef, rightRef, settings, OperatorType._ot_divide);
	}

	/**
	 *  @return the left operand
	 */
	public CellContent getLeft() {
		return left;
	}

	@Override
	public CellContent copy(CellAddress range, ObjectVector settings) {
		ErrorValue errors = new ErrorValue();
		CachedResult result;
		// Snapshots the current value into a constant node of matching type: error, text, number
		// or logical. Any other value type yields null.
		CellType resultType = getValueType(range, settings);
		switch (resultType) {
		case _ct_error_value: {
			ErrorCode errorCode = getErrorCode(range, settings);
			result = new ErrorContent( null, errorCode);
			break;
		}
		case _ct_text: {
			TextString textValue = getTextValue(range, settings, errors);
			result = new TextContent( null, textValue, false);
			if (textValue != null) {
				// The local text reference is released once the constant node has been built from
				// it.
				textValue.release();
			}
			break;
		}
		case _ct_number: {
			double numericValue = getNumber(range, settings, errors);
			result = new NumberContent( null, numericValue, false);
			break;
		}
		case _ct_logical: {
			boolean boolValue = isTrueCached(range, settings, errors);
			result = new BoolContent( null, boolValue, false);
			break;
		}
		default: {
			result = null;
			break;
		}
		}
		errors.release();
		return result;
	}

	/**
	 * @param range
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @return the exponential value of the left to the right reference
	 */
	public CachedResult powerValues(CellAddress range, CachedResult leftRef,
			CachedResult rightRef, ObjectVector settings) {
		return applyBinary(range, leftRef, rightRef, settings, OperatorType._ot_power);
	}

	/**
	 * @param range
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @return comparison on non-equality of the left and right references
	 */
	public CachedResult notEqualValues(CellAddress range, CachedResult leftRef,
			CachedResult rightRef, ObjectVector settings) {
		return compareOrApply(range, leftRef, rightRef,	settings, OperatorType._ot_not_equal);
	}

	/**
	 * @param range
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @return comparison on equality of the left and right references
	 */
	public CachedResult equalValues(CellAddress range, CachedResult leftRef, CachedResult rightRef, ObjectVector settings) {
		return compareOrApply(range, leftRef, rightRef, settings, OperatorType._ot_equal);
	}

	/**
	 * @param range
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @return comparison on greater than or equal of the left and right references
	 */
	public CachedResult greaterOrEqualValues(CellAddress range,
			CachedResult leftRef, CachedResult rightRef,
			ObjectVector settings) {
		return compareOrApply(range, leftRef, rightRef, settings, OperatorType._ot_greater_than_or_equal);
	}

	/**
	 * @param range
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @return comparison on greater than the left and right references
	 */
	public CachedResult greaterThanValues(CellAddress range, CachedResult leftRef,
			CachedResult rightRef, ObjectVector settings) {
		return compareOrApply( range, leftRef, rightRef, settings, OperatorType._ot_greater_than);
	}

	/**
	 * @param range
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @return comparison on less than or equal of the left and right references
	 */
	public CachedResult lessOrEqualValues(CellAddress range,	CachedResult leftRef, CachedResult rightRef, ObjectVector settings) {
		return compareOrApply( range, leftRef, rightRef, settings,	OperatorType._ot_less_than_or_equal);
	}

	/**
	 * @param range
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @return comparison on less than the left and right references
	 */
	public CachedResult lessThanValues(CellAddress range, CachedResult leftRef,
			CachedResult rightRef, ObjectVector settings) {
		return compareOrApply( range, leftRef, rightRef, settings, OperatorType._ot_less_than);
	}

	@Override
	public CellContent resolveSelf(CellAddress range, ObjectVector settings,	ErrorValue errors) {
		if (left != null) {
			// Each child is replaced by the node its own resolveSelf returns. This node itself is
			// always returned.
			left =  ( CellContent)left.resolveSelf(range, settings, errors);
		}
		if (right != null) {
			right =  ( CellContent)right.resolveSelf(range, settings, errors);
		}
		return this;
	}

	/**
	 * @param range
	 * @param leftRef
	 * @param rightRef
	 * @param settings
	 * @return the joined left and right references
	 */
	public CachedResult concatenateValues(CellAddress range, CachedResult leftRef, CachedResult rightRef, ObjectVector settings) {
		// Joins two scalars as text. A left error wins over a right error, and either is returned
		// retained. Otherwise both sides are converted to text, with the left side forming the
		// buffer and the right appended after it.
		CachedResult result;
		CellType leftType = CellCalculator.expressionType(leftRef, range, settings);
		CellType rightType = CellCalculator.expressionType(rightRef, range, settings);
		if (leftType == CellType._ct_error_value) {
			 result = (CachedResult)(leftRef != null ? leftRef.retain() : null);
		} else if (rightType == CellType._ct_error_value) {
			 result = (CachedResult)(rightRef != null ? rightRef.retain() : null);
		} else {
			ErrorValue xferErrors = new ErrorValue();
			TextString leftString = CellCalculator.evaluateText(leftRef, range, TriState._invalid_bool,settings, xferErrors);
			TextString rightString = CellCalculator.evaluateText( rightRef, range, TriState._invalid_bool, settings, xferErrors);
			EditableString buffer = wrapObjectOrNull( leftString, true);

			appendIfPresent( buffer, rightString);
			// The TextContent is built from the buffer, and the local reference to the buffer is
			// then released.
			result = new TextContent( null, buffer, false);
			if( buffer != null) {
				buffer.release();
			}
			if( leftString != null) {
				leftString.release();
			}
			if( rightString != null) {
				rightString.release();
			}
			// Conversion failures gathered while producing the text are discarded together with
			// this local ErrorValue.
			xferErrors.release();
		}
		return result;
	}

	@Override
	public void onDealloc() {
		// Fields are nulled after their release, so a repeated call does not release the same
		// child twice.
		if( left != null) {
			left.release();
			left = null;
		}
		if( right != null) {
			right.release();
			right = null;
		}
	}

	@Override
	public void reset() {
		// The reset cascades into both operands after the inherited state is cleared. The right
		// operand is expected to be present.
		super.reset();
		if( left != null) {
			left.reset();
		}
		right.reset();
	}

	public CellContent getRight() {
		return right;
	}
}
