/*
 * Spreadsheet IF: onStart evaluates the condition argument and caches the chosen branch's value in
 * cachedResult, with valueType derived from it. An array condition is handled element by element,
 * giving an array of the same shape whose cells come from the matching branch, while any other
 * condition picks one branch once. If cachedResult is still null at the end, it becomes an error
 * content built from errorValue.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;

public class IfFunction
  extends FormulaFunction
{
  public IfFunction()
  {
    // Two or three arguments; the third, used when the condition fails, may be absent.
    super(FunctionGroup._fng_logical, FunctionId._fn_if, new TextString("IF"), CellType._ct_invalid, NumberFormatCategory._dt_general, 2, 3, new TextString("The IF() function returns the second argument if the first evaluates to true and the third argument otherwise."));
    
    this.dirty = true;
    this.referenceMode = FormulaAutoEvalMode._faes_lookup;
    this.suppressed = true;
  }
  
  @Override
  public FormulaFunction createBlank()
  {
    return new IfFunction();
  }
  
  @Override
  public ChartObjectBase createNode(CellAddress workSheetId, ObjectList arguments, int flags)
  {
    return new IfNode(this, arguments);
  }
  
  @Override
  public void onStart(CellAddress workSheetId, ObjectList arguments, ObjectVector callTrace)
  {
    // Fallback code used at the end when nothing was cached, e.g. when the condition or the chosen
    // branch is a multi-cell range.
    ErrorCode errorValue = ErrorCode._wse_invalid_value;
    CellContent expression0 = (CellContent)BinaryIo.getItem(arguments, 0);
    CellContent expression1 = (CellContent)BinaryIo.getItem(arguments, 1);
    CellContent expression2 = (CellContent)BinaryIo.itemAt(arguments, 2);
    // A multi-cell range as condition skips all evaluation, so the invalid-value fallback applies
    // unless a result is already cached.
    if (!CellCalculator.isMultiCellRange(expression0, workSheetId)) {
      ErrorValue errorValue1 = new ErrorValue();
      if ((expression0 instanceof ArrayNode))
      {
        ObjectVector newData = BinaryIo.createCleared();
        ArrayNode array = (ArrayNode)expression0;
        int rows = array.getRowCount(workSheetId);
        int columns = array.getColumnCount(workSheetId);
        // Rows are walked in the outer loop, and getSubexpressionAt takes the column index first.
        for (int i = 0; i < rows; i++)
        {
          ObjectVector newRowData = BinaryIo.createCleared();
          for (int j = 0; j < columns; j++)
          {
            CellContent data = array.getSubexpressionAt(j, i, workSheetId, errorValue1);
            
            CellType resultType = 
              data.getValueType(workSheetId, callTrace);
            ErrorCode newErrorValue = ErrorCode._wse_invalid_value;
            // An error element keeps its own code; data is cleared so the error content is built
            // below.
            if (resultType == CellType._ct_error_value)
            {
              newErrorValue = data.getErrorCode(workSheetId, callTrace);
              data = null;
            }
            else if (CellCalculator.isBlankValue(data, workSheetId, callTrace, errorValue1))
            {
              // Only elements accepted by isBlankValue select a branch; any other element falls to
              // the final else and becomes an invalid-value error.
              newErrorValue = ErrorCode._wse_no_error;
              // hasNumericResult picks the second argument; otherwise the third, then false for
              // the two-argument form, then nothing.
              if (CellCalculator.hasNumericResult(data, workSheetId, callTrace, errorValue1)) {
                data = expression1;
              } else if (expression2 != null) {
                data = expression2;
              } else if (BinaryIo.sizeOf(arguments) == 2) {
                data = new BoolContent(null, false, false);
              } else {
                data = null;
              }
              if ((data instanceof ArrayNode))
              {
                ArrayNode formula2 = (ArrayNode)data;
                // An array branch contributes its element at the same row and column; e.g. a 3-row
                // condition over a 2-row branch gives N/A for row index 2.
                if ((i < formula2.getRowCount(workSheetId)) && (j < formula2.getColumnCount(workSheetId)))
                {
                  data = formula2.getSubexpressionAt(j, i, workSheetId, errorValue1);
                }
                else
                {
                  newErrorValue = ErrorCode._wse_n_a;
                  data = null;
                }
              }
              if ((data != null) && (!CellCalculator.isMultiCellRange(data, workSheetId))) {
                data = data.evaluateReference(workSheetId, callTrace, (ParseOptions)null);
              }
            }
            else
            {
              data = null;
            }
            // A null with no pending error, such as a branch whose evaluateReference returned
            // null, becomes numeric zero.
            if (data == null) {
              if (newErrorValue != ErrorCode._wse_no_error) {
                data = new ErrorContent(null, newErrorValue);
              } else {
                data = new NumberContent(null, 0.0D, false);
              }
            }
            BinaryIo.insertItem(newRowData, data, false);
          }
          BinaryIo.insertItem(newData, (RefCounted)newRowData, false);
        }
        this.cachedResult = new ArrayNode(null, newData, true);
      }
      else
      {
        // Non-array condition: reduce it to one value first; a null result is treated as empty.
        expression0 = CellCalculator.resolveSingleValue(expression0, workSheetId);
        CellType expressionType = expression0 != null ? expression0.getValueType(workSheetId, callTrace) : CellType._ct_empty;
        if (expressionType == CellType._ct_error_value)
        {
          // Only the code is kept; cachedResult stays unset so the error content is created after
          // the block.
          errorValue = expression0.getErrorCode(workSheetId, callTrace);
        }
        else if (CellCalculator.isBlankValue(expression0, workSheetId, callTrace, errorValue1))
        {
          if (!CellCalculator.hasNumericResult(expression0, workSheetId, callTrace, errorValue1)) {
            // Reassigning expression1 lets the code below treat both branches alike, including a
            // missing third argument as null.
            expression1 = expression2;
          }
          // A multi-cell branch caches nothing, so the invalid-value fallback is used.
          if (!CellCalculator.isMultiCellRange(expression1, workSheetId))
          {
            if (expression1 != null)
            {
              this.cachedResult = expression1.evaluateReference(workSheetId, callTrace, (ParseOptions)null);
              if (this.cachedResult == null) {
                this.cachedResult = new NumberContent(null, 0.0D, false);
              }
            }
            else if ((BinaryIo.sizeOf(arguments) == 2) && (!CellCalculator.hasNumericResult(expression0, workSheetId, callTrace, errorValue1)))
            {
              this.cachedResult = new BoolContent(null, false, false);
            }
            else {
              this.cachedResult = new NumberContent(null, 0.0D, false);
            }
          }
        }
      }
      errorValue1.release();
    }
    if (this.cachedResult == null) {
      this.cachedResult = new ErrorContent(null, errorValue);
    }
    this.valueType = this.cachedResult.getValueType(workSheetId, callTrace);
  }
}
