/*
 * Checks and evaluates a two-argument numeric formula function. getValueType scans both arguments
 * up front and reports the error type for a multi-cell range, for text that cannot become a
 * number, or when both values are zero. createNode makes a ScaleOption that evaluateNumber and
 * evaluateError receive as del; they use it to carry the first argument to the second. The index-0
 * call stores scale and the index-1 call reads it, so index 0 must be handled first.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class Atan2Function extends FormulaFunction {

	public Atan2Function() {
		super(FormulaConstants.FunctionGroup._fng_trignometry, FormulaConstants.FunctionId._fn_atan2,
				new TextString("ATAN2"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general,
				2, 2, new TextString("The ATAN2() function returns the arctangent for the angle create by the x and y arguments."));
		this.dirty = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new Atan2Function();
	}

	@Override
	public ChartObjectBase createNode(CellAddress range, ObjectList args, int flags) {
		// Each call gets a fresh ScaleOption, so a scale stored for one evaluation does not carry
		// over into another.
		return new ScaleOption(this, args);
	}

	@Override
	public SpreadsheetStyles.CellType getValueType(CellAddress range, ObjectList args, ObjectVector visitedFunctions,
			SpreadsheetStyles.NumberFormatCategoryHolder category, ErrorValue error) {
		// type starts as valueType and is only ever replaced by the error type, so a later
		// comparison with valueType tells whether any check failed.
		SpreadsheetStyles.CellType type = valueType;
		int count = BinaryIo.countOf(args);
		double scale = 0.0, value = 0.0;
		for (int i=0; i<count; i++) {
			CellContent specificNode = (CellContent)(BinaryIo.itemAt2(args, i));
			if (CellCalculator.isMultiCellRange(specificNode, range))
				type = SpreadsheetStyles.CellType._ct_error_value;
			else {
				specificNode = CellCalculator.resolveSingleValue(specificNode, range);
				if (CellCalculator.expressionType(specificNode, range, visitedFunctions) == SpreadsheetStyles.CellType._ct_text) {
					if (!CellCalculator.canConvertToNumber(specificNode, range, true, visitedFunctions, error))
						type = SpreadsheetStyles.CellType._ct_error_value;
				}
				// Values are read only while no check has failed. Only indices 0 and 1 are kept,
				// so any further arguments are still checked but never stored.
				if (type == valueType)
					if (i == 0)
						scale = CellCalculator.getNumericValue(specificNode, range, visitedFunctions, error);
					else if (i == 1)
						value = CellCalculator.getNumericValue(specificNode, range, visitedFunctions, error);
			}
		}
		// Both values zero gives the error type, matching the div-by-zero from evaluateError;
		// scale 0 with value 3 stays a number.
		return type == valueType
				?(scale == 0.0 && value == 0.0
						?SpreadsheetStyles.CellType._ct_error_value
						:type)
				:type;
	}

	@Override
	public void evaluateNumber(CellAddress range, CellContent specificNode, DoubleHolder result, int index, int count,
			ChartObjectBase del, ObjectVector visitedFunctions, ErrorValue error) {
		ScaleOption opt = (ScaleOption)del;
		double value = 0.0;
		// Index 0 stores scale for the later index-1 call and leaves value at 0.0, so result
		// receives 0 for that call.
		if (index == 0) {
			opt.scale = CellCalculator.getNumericValue(specificNode, range, visitedFunctions, error);
		}
		else if (index == 1) {
			value = CellCalculator.getNumericValue(specificNode, range, visitedFunctions, error);
			// A zero scale yields pi/2 (about 1.5708) carrying the sign of value; otherwise
			// value/scale is passed to sinhValue, so scale 2 and value 4 pass 2.
			value = (opt.scale == 0.0)
						?Math.copySign(1.570796326794895, value)
						 :BinaryIo.sinhValue(value / opt.scale);
		}
		// A null holder skips storing the value; opt.scale is still updated.
		if (result != null)
			result.setValue(value);
	}

	@Override
	public void evaluateError(CellAddress range, CellContent specificNode, FormulaConstants.ErrorHolder error, int index,
			int count, ChartObjectBase del, ObjectVector visitedFunctions, ErrorValue ev) {
		FormulaConstants.ErrorCode code = FormulaConstants.ErrorCode._wse_no_error;
		if (!CellCalculator.isMultiCellRange(specificNode, range)) {
			specificNode = CellCalculator.resolveSingleValue(specificNode, range);
			if (CellCalculator.expressionType(specificNode, range, visitedFunctions) == SpreadsheetStyles.CellType._ct_text)
				if (!CellCalculator.canConvertToNumber(specificNode, range, true, visitedFunctions, ev))
					code = FormulaConstants.ErrorCode._wse_invalid_value;
		}
		else
			code = FormulaConstants.ErrorCode._wse_invalid_value;
		if (code == FormulaConstants.ErrorCode._wse_no_error) {
			ScaleOption opt = (ScaleOption)del;
			double scale = 0.0, value = 0.0;
			if (index == 0) {
				// Index 0 records scale in opt here too, so the index-1 check works even when only
				// evaluateError runs.
				scale = opt.scale = CellCalculator.getNumericValue(specificNode, range, visitedFunctions, ev);
			}
			else if (index == 1) {
				value = CellCalculator.getNumericValue(specificNode, range, visitedFunctions, ev);
				scale = opt.scale;
			}
			// Only index 1 can report division by zero, since it needs both values: scale 0 and
			// value 0 gives _wse_div_by_zero, while scale 0 and value 5 gives no error.
			if (index == 1)
				if (scale == 0.0 && value == 0.0)
					code = FormulaConstants.ErrorCode._wse_div_by_zero;
		}

		if (error != null)
			error.setError(code);
	}

}
