/*
 * Implements the spreadsheet SIGN function over one argument. getValueType predicts whether the
 * call yields a number or an error, evaluateNumber maps the argument to -1, 0 or 1, and
 * evaluateError reports the error code when the result is an error.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategoryHolder;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.ErrorHolder;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;

public class SignFunction extends FormulaFunction {

	public SignFunction() {
		super(FunctionGroup._fng_mathematics, 
				FunctionId._fn_sign,
				new TextString("SIGN"),
				CellType._ct_number, 
				NumberFormatCategory._dt_general,
				1 ,
				1, 
				new TextString("The SIGN() function returns the sign of a number."));
		dirty = true;
	}
	 
	@Override
	public FormulaFunction createBlank() {
		return new SignFunction();
	}

	@Override
	public CellType getValueType(CellAddress at, ObjectList nodes,
			ObjectVector others, NumberFormatCategoryHolder holder,
			ErrorValue isError) {
		// Starts from the declared number type; a multi-cell range, an error argument, or text
		// that cannot be converted to a number each turn the result into an error value.
		CellType result = this.valueType;
		CellContent node = (CellContent) BinaryIo.itemAt2(nodes, 0);
		if(!CellCalculator.isMultiCellRange(node, at)){
			node = CellCalculator.resolveSingleValue(node, at);
			CellType type = CellCalculator.expressionType(node, at, others);
			if(type == CellType._ct_error_value){
				result = type;
			}
			if(type == CellType._ct_text && 
					!CellCalculator.canConvertToNumber(node, at, true, others, isError)){
				result = CellType._ct_error_value;
			}
		}else{
			result = CellType._ct_error_value;
		}
		return result;
	}

	@Override
	public void evaluateNumber(CellAddress at, CellContent node,
			DoubleHolder output, int nodeIndex, int dataSet,
			ChartObjectBase delegate, ObjectVector others, ErrorValue isError) {
		node = CellCalculator.resolveSingleValue(node, at);
		// A null argument after resolving counts as 0, so the result is 0; for example, -3.5 gives
		// -1 and 0.2 gives 1.
		double nodeValue = 0.0;
		if(node != null){
			nodeValue = node.getNumericValue(at, others,isError);
		}
		
		double result = 0.0;
		// NaN fails both comparisons and falls through to 0.
		if(nodeValue < 0.0){
			result = -1;
		}else if(nodeValue > 0.0){
			result = 1;
		}else{
			result = 0;
		}
		if(output != null){
			output.setValue(result);
		}
	}

	@Override
	public void evaluateError(CellAddress at, CellContent node,
			ErrorHolder output, int nodeIndex, int dataSet,
			ChartObjectBase delegate, ObjectVector others, ErrorValue isError) {
		ErrorCode error = ErrorCode._wse_no_error;
		// An argument that already holds an error passes its own code through; every other case,
		// including a null or empty argument and any range, reports an invalid value.
		if(!CellCalculator.isMultiCellRange(node, at)){
			node = CellCalculator.resolveSingleValue(node, at);
			CellType type = CellType._ct_empty; // sanity
			if(node != null){
				type = node.getValueType(at, others);
			}
			if(type == CellType._ct_error_value){
				error = node.getErrorCode(at, others);
			}else{
				error = ErrorCode._wse_invalid_value;;
			}
		}else{
			error = ErrorCode._wse_invalid_value;
		}
		if(output != null){
			output.setError(error);
		}
	}

}
