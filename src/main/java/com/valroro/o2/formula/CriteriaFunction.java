/*
 * Turns a criteria argument into a CriteriaCondition held in result, built once when the object is
 * constructed. evaluate takes the second argument and resolves it to a single value. An error
 * value becomes an equality test on its error code, a number becomes an equality test on that
 * number, and text goes to evaluateCriteria. evaluateCriteria splits off a leading comparison
 * operator, parses the rest as a cell formula and builds a text-match or numeric condition from
 * the resolved type. onDealloc releases the condition.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.ComparisonOperator;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;

public class CriteriaFunction extends ChartObjectBase {
	/**
	 * Stays null when the second argument resolves to null or to a range.
	 */
	public CriteriaCondition result = null;
	
	/**
	 * Here result is the output buffer parameter, which shadows the field. Two-character operators
	 * are tested before single ones, so ">=5" reads as >= with operand "5" rather than > with
	 * "=5". The text after the operator goes to result. On empty input or when there is no leading
	 * operator, _cct_invalid is returned and nothing is written.
	 */
	public ComparisonOperator parseOperator(TextString criteria, EditableString result) {
		char firstCh;
		char secondCh;
		int tempLen;
		ComparisonOperator operatorType = ComparisonOperator._cct_invalid;
		int tempStart = 0;
		tempLen = BinaryIo.lengthOf2(criteria);
		if (tempLen > 0) {
			firstCh = BinaryIo.charAt2(criteria, 0);
			if (tempLen > 1)
				secondCh = BinaryIo.charAt2(criteria, 1);
			else
				secondCh = 0;
			if (firstCh == '>' && secondCh == '=') {
				operatorType = ComparisonOperator._cct_greater_or_equal;
				tempStart = 2;
			} else if (firstCh == '<' && secondCh == '=') {
				operatorType = ComparisonOperator._cct_less_or_equal;
				tempStart = 2;
			} else if (firstCh == '<' && secondCh == '>') {
				operatorType = ComparisonOperator._cct_not_equal;
				tempStart = 2;
			} else {
				if (firstCh == '>') {
					operatorType = ComparisonOperator._cct_greater_than;
					tempStart = 1;
				} else if (firstCh == '<') {
					operatorType = ComparisonOperator._cct_less_than;
					tempStart = 1;
				} else if (firstCh == '=') {
					operatorType = ComparisonOperator._cct_equal;
					tempStart = 1;
				} else
					operatorType = ComparisonOperator._cct_invalid;
			}
			if (tempStart > 0) {
				TextString rightRef = BinaryIo.substringFrom(criteria, tempStart);
				BinaryIo.writeValue(result, rightRef);
				if (rightRef != null)
					rightRef.release();
			}
		}
		return operatorType;
	}
	/**
	 * The condition is computed right away from pos, so result is ready as soon as the constructor
	 * returns.
	 */
	public CriteriaFunction(CellAddress pos, FormulaFunction function, ObjectList argument) {
		super(function, argument);
		result = null;
		evaluate(pos);
	}
	
	public void evaluate(CellAddress pos) {
		ErrorValue errors;
		ObjectVector settings;
		TextString tempStr;
		double tempNum;
		CellContent tempContent;
		CellType valueType;
		ErrorCode errorCode;
		tempContent = (CellContent) BinaryIo.itemAt2(argument, 1);
		tempContent = CellCalculator.resolveSingleValue(tempContent, pos);
		if (tempContent != null && !(tempContent instanceof RangeNode)) { // range reference not supported
			settings = BinaryIo.createCleared();
			errors = new ErrorValue();
			valueType = tempContent.getValueType(pos, settings);
			if (valueType == CellType._ct_text) {
				tempStr = CellCalculator.evaluateText(tempContent, pos, TriState._invalid_bool, settings, errors);
				evaluateCriteria(pos, tempStr);
				if (tempStr != null)
					tempStr .release();
			} else if (valueType == CellType._ct_error_value) {
				errorCode = tempContent.getErrorCode(pos, settings);
				result = new CriteriaCondition(ComparisonOperator._cct_equal, valueType, errorCode, false);
			} else {
				tempNum = CellCalculator.getNumericValue(tempContent, pos, settings, errors);
				result = new CriteriaCondition(ComparisonOperator._cct_equal, valueType, tempNum);
			}
			errors.release();
			BinaryIo.clearAll(settings);
			if (settings != null)
				settings.release();
		}
	}
	
	public void evaluateCriteria(CellAddress pos, TextString criteria)
	{
		Cell tempCell;
		ErrorValue errors;
		EditableString refStr;
		ComparisonOperator operatorType;
		double tempNum;
		CellType valueType;
		refStr = BinaryIo.newTextBuilder();
		errors = new ErrorValue();
		operatorType = parseOperator(criteria, refStr);
		// A criterion without a leading operator means equality with the whole text, so "42"
		// becomes = 42.
		if (operatorType == ComparisonOperator._cct_invalid) {
			operatorType = ComparisonOperator._cct_equal;
			BinaryIo.writeValue(refStr, criteria);
		}
		// The operand is parsed as a cell formula at pos, and the type it resolves to decides the
		// kind of condition.
		tempCell = FormulaGrammar.parseCellFormula(pos.owner, refStr, null, true);
		tempCell.setAddress(pos != null ? pos.copy() : null);
		valueType = tempCell.resolveValueType();
		if (valueType == CellType._ct_text) {
			// For a text operand, = and <> become text-match and no-text-match tests on the
			// operand string; other operators keep their comparison.
			if (operatorType == ComparisonOperator._cct_equal || operatorType == ComparisonOperator._cct_invalid)
				operatorType = ComparisonOperator._cct_text_match;
			else if (operatorType == ComparisonOperator._cct_not_equal)
				operatorType = ComparisonOperator._cct_no_text_match;
			result = new CriteriaCondition(operatorType, refStr);
		} else {
			// Any other operand is evaluated to a number immediately.
			tempNum = tempCell.evaluateNumberNow(errors);
			result = new CriteriaCondition(operatorType, valueType, tempNum);
		}
		if (tempCell != null)
			tempCell.release();
		if (refStr != null)
			refStr.release();
		errors.release();
	}

	
	@Override
	public void onDealloc()
	{
		// Nulling the field after release means a repeated call does not release the condition
		// twice.
		if (result != null) {
			result.release();
			result = null;
		}
	}
}
