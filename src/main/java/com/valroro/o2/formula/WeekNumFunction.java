/*
 * Implements the spreadsheet WEEKNUM function with one or two arguments. getValueType validates
 * the arguments. evaluateNumber turns the first argument's date into a week number through
 * BinaryIo.getWeekOfYear, and evaluateError chooses the error code when validation fails.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_error_value;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_text;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_general;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_invalid_number;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_invalid_value;
import static com.valroro.o2.formula.FormulaConstants.FunctionGroup._fng_date_time;
import static com.valroro.o2.formula.FormulaConstants.FunctionId._fn_weeknum;

import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategoryHolder;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.ErrorHolder;
import com.valroro.o2.xml.BinaryIo;

public class WeekNumFunction extends FormulaFunction {
  public WeekNumFunction() {
    super(_fng_date_time, _fn_weeknum, new TextString("WEEKNUM"), _ct_number, _dt_general, 1, 2, 
        new TextString("The WEEKNUM() function returns the week number of the year of a date."));
    dirty = true;
  }

  @Override
  public FormulaFunction createBlank() {
    return (FormulaFunction)new WeekNumFunction();
  }

  @Override
  public CellType getValueType(CellAddress t, ObjectList c, ObjectVector vp, NumberFormatCategoryHolder fc, ErrorValue e) {
    // Starts from defaultType, the number type passed to the constructor, and switches to the
    // error type on any failed check.
    CellType result = defaultType;

    //only allow number or text types and non-negative numbers are valid
    CellContent n = (CellContent)BinaryIo.itemAt2(c, 0);
    // A range as the first argument is always an error. A single value must be a number or text,
    // and numbers below 0 are rejected.
    if (!(n instanceof RangeNode)) {
      CellType ct = n.getValueType(t, vp);
      if ((ct != _ct_number && ct != _ct_text) || (ct == _ct_number && CellCalculator.getNumericValue(n, t, vp, e) < 0)) {
        result = _ct_error_value;
      }

      //limit what the second arg can be
      if (ct != _ct_error_value && BinaryIo.sizeOf(c) == maxArgs) {
        n = (CellContent)BinaryIo.itemAt2(c, 1);
        if (n.getValueType(t, vp) == _ct_number) {
          double v = CellCalculator.getNumericValue(n, t, vp, e);
          if (v < 1 || v > 2) {
            result = _ct_error_value;
          }
        }
        else {
          result = _ct_error_value;
        }
      }
    }
    else {
      result = _ct_error_value;
    }

    return result;
  }

  @Override
  public void evaluateNumber(CellAddress t, CellContent n, DoubleHolder r, int index, int c, ChartObjectBase d, ObjectVector vp, ErrorValue error) {
    // Only index 0 writes a result, and other indices leave r as it is. Unlike WEEKDAY, a date
    // value of 0 still goes through the conversion.
    if (index == 0) { //get the week number
      if (n != null && n.getValueType(t, vp) == _ct_number) {
        DateTime startDate = n.getDisplayResult(t, vp, error);
        if (r != null) {
          r.setValue(BinaryIo.getWeekOfYear(startDate, true));
        }
        if (startDate != null) {
          startDate.release();
        }
      }
      else {
        error.setInvalidArgs();
      }
    }
  }

  @Override
  public void evaluateError(CellAddress t, CellContent n, ErrorHolder r, int index, int c, ChartObjectBase d, ObjectVector vp, ErrorValue error) {
    // Negative numbers give the invalid-number code and also mark error. Every other input gets
    // invalid value.
    ErrorCode firstError = _wse_invalid_value;
    CellType ct = n.getValueType(t, vp);
    if (ct == _ct_number && CellCalculator.getNumericValue(n, t, vp, error) < 0) {
      firstError = _wse_invalid_number;
      error.setInvalidNumber();
    }
    if (r != null) {
      r.setError(firstError);
    }
  }
}
