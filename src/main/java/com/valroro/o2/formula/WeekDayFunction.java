/*
 * Implements the spreadsheet WEEKDAY function with one or two arguments. getValueType checks the
 * arguments before evaluation and reports an error type for bad input, and evaluateError then
 * picks the error code. evaluateNumber is called per argument index. Index 0 turns the date into a
 * day number in r; index 1 reads that number back from r and shifts it by the mode. Index 0 must
 * therefore run first on the same holder.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_error_value;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_text;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_general;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_invalid_number;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_invalid_value;
import static com.valroro.o2.formula.FormulaConstants.FunctionGroup._fng_date_time;
import static com.valroro.o2.formula.FormulaConstants.FunctionId._fn_weekday;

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

public class WeekDayFunction extends FormulaFunction {
  public WeekDayFunction() {
    super(_fng_date_time, _fn_weekday, new TextString("WEEKDAY"), _ct_number, _dt_general, 1, 2, new TextString("The WEEKDAY() function returns a number from 1 to 7 identifying the day of the week of a date."));
    dirty = true;
  }

  @Override
  public FormulaFunction createBlank() {
    return (FormulaFunction)new WeekDayFunction();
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
          if (v < 1 || v > 3) {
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
    if (index == 0) { //get the day number
      if (n != null && n.getValueType(t, vp) == _ct_number) {
        double date = CellCalculator.getNumericValue(n, t, vp, error);
        // A date value of 0 skips the date conversion and yields 7.
        if (date != 0) {
          DateTime startDate = n.getDisplayResult(t, vp, error);
          if (r != null) {
            r.setValue(BinaryIo.toDaySerial(startDate, true));
          }
          if (startDate != null) {
            startDate.release();
          }
        }
        else if (r != null) {
          r.setValue(7);
        }
      }
      else {
        error.setInvalidArgs();
      }
    }
    else if (index == 1) { //get the offset
      double offset = CellCalculator.getNumericValue(n, t, vp, error);
      // The cast truncates toward zero, so a mode of 2.9 behaves as 2.
      int dayNumber = (int)offset;

      int day = (int)r.getValue();
      // Mode 1 keeps the day as it is. Mode 2 shifts the day down one and wraps 0 to 7, so 1
      // becomes 7 and 3 becomes 2. Mode 3 subtracts 2 and maps -1 to 6, so 1 becomes 6, 2 becomes
      // 0 and 7 becomes 5. Any other mode flags invalid arguments and leaves the day unchanged.
      switch (dayNumber) {
      case 1: break; //do nothing

      case 2:
        if (--day == 0) day = 7;
        if (r != null) {
          r.setValue(day);
        }
        break;

      case 3:
        day -= 2;
        if (day == -1) {
          day = 6;
        }
        break;

      default:
        error.setInvalidArgs();
        break;
      }
      if (r != null) {
        r.setValue(day);
      }
    }
  }

  @Override
  public void evaluateError(CellAddress t, CellContent n, ErrorHolder r, int index, int c, ChartObjectBase d, ObjectVector vp, ErrorValue error) {
    // Negative numbers give the invalid-number code and also mark error. Anything else, text
    // included, gives invalid value.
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
