/*
 * Implements the spreadsheet SECOND function. getValueType rejects a range or non-numeric first
 * argument and caches an invalid-value error. evaluateNumber turns a numeric argument into a date
 * and stores its seconds part in the holder.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class SecondFunction extends FormulaFunction {
  public SecondFunction() {
    super(FormulaConstants.FunctionGroup._fng_date_time,
        FormulaConstants.FunctionId._fn_second, new TextString("SECOND"),
        SpreadsheetStyles.CellType._ct_number,
        SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 1,
        new TextString(
            "The SECOND() function returns the second of the date argument."));
    this.dirty = true;
  }

  @Override
  public FormulaFunction createBlank() {
    return new SecondFunction();
  }

  @Override
  public SpreadsheetStyles.CellType getValueType(CellAddress address,
      ObjectList arguments, ObjectVector dependencies,
      SpreadsheetStyles.NumberFormatCategoryHolder format, ErrorValue dependencyError) {
    SpreadsheetStyles.CellType returnType = this.valueType;
    CellContent content = (CellContent) BinaryIo.itemAt2(arguments, 0);

    // The short-circuit rejects a RangeNode before its value type is ever asked for.
    if ((content instanceof RangeNode)
        || (content.getValueType(address,
            dependencies) != SpreadsheetStyles.CellType._ct_number)) {
      returnType = SpreadsheetStyles.CellType._ct_error_value;
    }

    if (returnType == SpreadsheetStyles.CellType._ct_error_value) {
      this.cachedResult = new ErrorContent(null,
          FormulaConstants.ErrorCode._wse_invalid_value);
    }

    return returnType;
  }

  @Override
  public void evaluateNumber(CellAddress address, CellContent content,
      DoubleHolder value, int linkIndex, int linkId,
      ChartObjectBase delegate, ObjectVector dependencies,
      ErrorValue dependencyError) {

    // Rejects a missing argument, any link id but 1, or a non-numeric argument; the error goes to
    // dependencyError and value is left unchanged.
    if ((content == null) || (linkId != 1)
        || (content.getValueType(address,
            dependencies) != SpreadsheetStyles.CellType._ct_number)) {
      dependencyError.setInvalidArgs();
    } else {
      DateTime dateVal = content.getDisplayResult(address, dependencies,
          dependencyError);

      if (dateVal != null) {
        // The holder is optional; the date is released either way.
        if (value != null) {
          value.setValue(BinaryIo.secondOfDate(dateVal, true));
        }

        if (dateVal != null) {
          dateVal.release();
        }
      } else if (value != null) {
        value.setValue(0);
      }
    }
  }
}
