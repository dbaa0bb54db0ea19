/*
 * Implements COUNTBLANK by adding to a running total. A null argument counts as one blank, a
 * single reference or a range is scanned cell by cell for empty cells, and array arguments add
 * nothing. getValueType and evaluateError both reject any non-null argument that is not a range,
 * reporting an error value type and an invalid-arguments code respectively.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.ErrorHolder;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;

public class CountBlankFunction extends FormulaFunction
{
	@Override
	public SpreadsheetStyles.CellType getValueType(CellAddress hostAddr, ObjectList reserved, ObjectVector settings, SpreadsheetStyles.NumberFormatCategoryHolder holder, ErrorValue err)
  {
    CellType result = valueType;

    CellContent firstChild = (CellContent)BinaryIo.itemAt2(reserved, 0);

    // Only the first argument is inspected; null or a range keeps the declared numeric type.
    if(firstChild == null || firstChild instanceof RangeNode)
      return result;
    else
      return CellType._ct_error_value;
	}


	@Override
	public void evaluateNumber(CellAddress hostAddr, CellContent arg, DoubleHolder result, int argNo, int argCount, ChartObjectBase delegate, ObjectVector reserved, ErrorValue err)
	{
    if(arg == null)
    {
      if(result != null)
        result.setValue(result.getValue() + 1);
    }
		else if(arg instanceof ArrayNode)
    {
      return;
    }
    else
    {
			int rowIndex;
			int rowCount;
      int colIndex;
      int colCount;
      CellGrid owner;
			if(arg instanceof CellReference)
      {
				CellReference sheetArg = (CellReference)arg;

				// For a single reference the end row and column equal the start, so the loops
				// below visit exactly one cell.
				rowIndex = sheetArg.resolveRow(hostAddr);
				rowCount = rowIndex;

				colIndex = sheetArg.resolveColumn(hostAddr);
        colCount = colIndex;

				owner = sheetArg.getArea();
			}
      else
      {
        RangeNode sheetArg = (RangeNode)arg;
				// The range bounds are inclusive: rows 2 to 4 and columns 1 to 2 give 3 × 2 = 6
				// cells checked.
				rowIndex = sheetArg.resolveRow(hostAddr);
        rowCount = sheetArg.resolveRowRef(hostAddr);
				colIndex = sheetArg.resolveColumn(hostAddr);
        colCount = sheetArg.resolveColumnRef(hostAddr);
        owner = sheetArg.getArea();
      }


      while(rowIndex <= rowCount)
      {
        int columnIndex = colIndex;

        while(columnIndex <= colCount)
        {
          // Emptiness is read from the owning grid by column and row, not from the cell's
          // evaluated result.
          if(owner.getCellType(columnIndex, rowIndex) == CellType._ct_empty)
          {
            if(result != null)
              result.setValue(result.getValue() + 1);
          }

          ++columnIndex;
        }

        ++rowIndex;
      }
    }
  }


  @Override
	public void evaluateError(CellAddress hostAddr, CellContent arg, ErrorHolder result, int argNum, int argCount, ChartObjectBase delegate, ObjectVector reserved, ErrorValue err)
  {
    ErrorCode innerCode = ErrorCode._wse_no_error;

    // The code is written even when it is no error, so a non-null holder is overwritten for every
    // argument.
    if(arg != null && arg instanceof RangeNode == false)
      innerCode = ErrorCode._wse_invalid_args;

    if(result != null)
      result.setError(innerCode);
	}


  @Override
  public FormulaFunction createBlank() { return new CountBlankFunction(); }
  public CountBlankFunction()
  {
      super(FunctionGroup._fng_general, FunctionId._fn_countblank, new TextString("COUNTBLANK"), CellType._ct_number,
           SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 1,
           new TextString("The COUNTBLANK() function returns the number of empty cells in a range."));

     referenceMode = FormulaAutoEvalMode._faes_use;
     suppressed = true;
  }
}
