/*
 * Implements the AVERAGEA spreadsheet function as a statistics function that takes one or more
 * arguments and yields a general-format number. onStart evaluates the arguments and createNode
 * wraps them in a DoubleArrayNode. defaultResultType later averages that node's collected values
 * into cachedResult. Division by zero is returned as both the general error and the evaluation
 * error. matchesValue runs a numeric conversion check only when both compared values are text.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;

public class AverageAFunction extends StatFunctionBase
{
	public AverageAFunction() 
	{
		// The arity range of 1 to Integer.MAX_VALUE means at least one argument is required, with
		// no practical upper limit.
		super(FunctionGroup._fng_statistics, FunctionId._fn_averagea, 
			new TextString("AVERAGEA"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 
			1, Integer.MAX_VALUE, 
			new TextString("The AVERAGEA() function returns the average value of all arguments (including text)."));
		super.referenceMode = FormulaAutoEvalMode._faes_use;
	}

	@Override
	public void onStart(CellAddress cell, ObjectList args, ObjectVector enclosing) 
	{
		evaluateArguments(cell, args, enclosing);
	}

	@Override
	public SpreadsheetStyles.CellType defaultResultType(DoubleArrayNode node) 
	{
		// The average covers node.values as bounded by node.position. The result is cached rather
		// than returned, so callers read cachedResult after this call and get only the number type
		// back.
		double value = BinaryIo.average(node.values, node.position);
		cachedResult = new NumberContent(null, value, false);
		return SpreadsheetStyles.CellType._ct_number;
	}

	@Override
	public FormulaFunction createBlank() {
		return new AverageAFunction();
	}

	@Override
	public FormulaConstants.ErrorCode getErrorCode() {
		return FormulaConstants.ErrorCode._wse_div_by_zero;
	}

	@Override
	public FormulaConstants.ErrorCode getParseError() 
	{
		return FormulaConstants.ErrorCode._wse_invalid_value;
	}

	
	@Override
	public ChartObjectBase createNode(CellAddress enclosing, ObjectList args, int argsPos) {
		return new DoubleArrayNode(this, args, argsPos);
	}


	@Override
	public FormulaConstants.ErrorCode getEvalError() {
		return FormulaConstants.ErrorCode._wse_div_by_zero;
	}
	
	@Override
	public boolean matchesValue(CellContent contextual, CellContent other, CellAddress writing, 
			ObjectVector numeric, ErrorValue target) 	
	{
		// A pair where either value is not text matches by default. For two text values, the
		// answer depends on whether other can be converted to a number.
		boolean match = true;
		if(other instanceof TextContent && contextual instanceof TextContent)
			match = CellCalculator.canConvertToNumber(other, writing, true, numeric, target);
		
		return match;
	}
}
