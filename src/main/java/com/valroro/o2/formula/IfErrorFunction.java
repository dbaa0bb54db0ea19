/*
 * Spreadsheet IFERROR: onStart checks the value type of the first argument and caches that
 * argument's evaluated value, or the second argument's evaluated value when the first is an error;
 * valueType then follows the cached result.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;

public class IfErrorFunction
  extends FormulaFunction
{
  public IfErrorFunction()
  {
    // Minimum and maximum argument counts are both 2, so exactly two arguments are accepted.
    super(FunctionGroup._fng_logical, FunctionId._fn_if_error, new TextString("IFERROR"), CellType._ct_invalid, NumberFormatCategory._dt_general, 2, 2, new TextString("The IFERROR() function returns the first argument if it is not an error and the second argument otherwise."));
    
    this.dirty = true;
    this.suppressed = true;
    this.flagged = true;
  }
  
  @Override
  public FormulaFunction createBlank()
  {
    return new IfErrorFunction();
  }
  
  @Override
  public ChartObjectBase createNode(CellAddress workSheetId, ObjectList arguments, int flags)
  {
    return new IfErrorNode(this, arguments);
  }
  
  @Override
  public void onStart(CellAddress workSheetId, ObjectList arguments, ObjectVector callTrace)
  {
    CellContent expression1 = (CellContent)BinaryIo.getItem(arguments, 0);
    CellContent expression2 = (CellContent)BinaryIo.getItem(arguments, 1);
    
    CellType expression1Type = expression1 != null ? expression1.getValueType(workSheetId, callTrace) : CellType._ct_empty;
    // A missing argument, whether the tested one or the fallback, becomes numeric zero; e.g. a
    // first argument of error type with a null second gives 0.0.
    this.cachedResult = (expression1Type != CellType._ct_error_value ? expression1 != null ? expression1.evaluateReference(workSheetId, callTrace, (ParseOptions)null) : new NumberContent(null, 0.0D, false) : expression2 != null ? expression2.evaluateReference(workSheetId, callTrace, (ParseOptions)null) : new NumberContent(null, 0.0D, false));
    
    // If evaluateReference returned null, the type is reported as empty.
    this.valueType = (this.cachedResult != null ? this.cachedResult.getValueType(workSheetId, callTrace) : CellType._ct_empty);
  }
}
