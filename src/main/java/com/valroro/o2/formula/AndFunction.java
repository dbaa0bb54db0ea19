/*
 * Implements the spreadsheet AND function. The constructor registers its name, logical result
 * type, general number format and an argument count from 1 up to Integer.MAX_VALUE, createNode
 * wraps the parameters in a FlaggedFunction node, and onStart evaluates the call. Evaluation walks
 * each argument, expanding references, ranges and arrays cell by cell, and ANDs every logical or
 * numeric value. It stores a BoolContent in cachedResult, or an invalid-value ErrorContent when
 * nothing countable was found or a text argument fails the blank check.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.xml.BinaryIo;

public class AndFunction extends FormulaFunction
{
	public AndFunction()
	{
		super(FormulaConstants.FunctionGroup._fng_logical,
				FormulaConstants.FunctionId._fn_and,
				new TextString("AND"),
				CellType._ct_logical,
				NumberFormatCategory._dt_general,
				1,
				Integer.MAX_VALUE,
				new TextString("The AND() function performs a logical AND operation on all arguments."));
		dirty = true;
		referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
	}
	@Override
	public FormulaFunction createBlank()
	{
		return new AndFunction();
	}
	
	@Override
	public ChartObjectBase createNode(CellAddress cell, ObjectList params, int type)
	{
		return new FlaggedFunction(this, params);
	}
	
	@Override
	public void onStart(CellAddress cell, ObjectList params, ObjectVector results)
	{
		// valueType starts as the error type and is switched to logical only when at least one
		// argument contributed a value.
		valueType = CellType._ct_error_value;
		ErrorCode errorCode = FormulaConstants.ErrorCode._wse_invalid_value;
		ErrorValue error = new ErrorValue();
		int count = BinaryIo.countOf(params);
		boolean result = true;
		boolean subResultReached = false;
		for (int i = 0; i < count; ++i)
		{
			CellContent formula = (CellContent)BinaryIo.itemAt2(params, i);
			// Multi-cell arguments are expanded with getSubexpressionAtIndex; cells of any type
			// other than logical or number are skipped without touching the result, so a range
			// holding only text cells contributes nothing.
			if ((formula instanceof CellReference) || (formula instanceof RangeNode) || (formula instanceof ArrayNode))
			{
				int cellCount = formula.getCellCount(cell);
				for (int j = 0; j < cellCount; ++j)
				{
					CellContent subformula = formula.getSubexpressionAtIndex(j, cell, error);
					CellType subdataType = CellCalculator.expressionType(subformula, cell, results);
					if ((subdataType == CellType._ct_logical) || (subdataType == CellType._ct_number))
					{
						boolean subResult = CellCalculator.hasNumericResult(subformula, cell, results, error);
						result = result && subResult;
						subResultReached = true;
					}
				}
			}
			else
			{
				CellType dataType = CellCalculator.expressionType(formula, cell, results);
				if ((dataType == CellType._ct_logical) || (dataType == CellType._ct_number))
				{
					boolean subResult = CellCalculator.hasNumericResult(formula, cell, results, error);
					result = (result && subResult);
					subResultReached = true;
				}
				else if (dataType == CellType._ct_text)
				{
					boolean blank = CellCalculator.isBlankValue(formula, cell, results, error);
					// a text argument failing this check makes the whole call return the error value
					if (!blank)
					{
						// Clearing the flag throws away earlier contributions, so AND(TRUE, x),
						// where x is a text argument that fails the check, still ends in the error
						// branch even though TRUE was counted.
						subResultReached = false;
						break;
					}
					boolean subResult = CellCalculator.hasNumericResult(formula, cell, results, error);
					result = (result && subResult);
					subResultReached = true;
				}
			}
		}
		
		CachedResult cachedResult = null;
		if (subResultReached)
		{
			valueType = CellType._ct_logical;
			cachedResult = new BoolContent(null, result, false);
		}
		else
		{
			cachedResult = new ErrorContent(null, errorCode);
		}
		
		this.cachedResult = cachedResult;
		
		error.release();
	}
	
}
