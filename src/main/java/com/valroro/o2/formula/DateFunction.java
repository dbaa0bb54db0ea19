/*
 * Implements the DATE spreadsheet function. onStart reads three numeric, non-range arguments for
 * year, month and day, shifts years below 1900, and converts them to a date serial through serial,
 * which normalises day and month values below 1 before building the date. A non-negative serial is
 * cached as a NumberContent with value type number. Otherwise an ErrorContent is cached and the
 * value type stays error.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class DateFunction extends FormulaFunction {
   public DateFunction() {
      super(
         FormulaConstants.FunctionGroup._fng_date_time,
         FormulaConstants.FunctionId._fn_date,
         new TextString("DATE"),
         SpreadsheetStyles.CellType._ct_number,
         SpreadsheetStyles.NumberFormatCategory._dt_date,
         3,
         3,
         new TextString("The DATE() function returns the current date.")
      );
   }

   /**
    * Days below 1 are counted back from the first of the month. For example, day 0 gives remainder
    * -1, so the result is the serial of the first minus one, which is the last day of the previous
    * month; day -2 lands three days before the first.
    */
   public double serial(int year, int month, int day) {
      // Days before the first of the month are applied as an offset to the serial number
      int remainder = 0;
      if (day < 1) {
         remainder = day - 1;
         day = 1;
      } else {
         remainder = 0;
      }

      // Months below 1 roll back into earlier years
      if (month < 1) {
         // Java division and remainder truncate toward zero. Month 0 gives year -1 and 0 % 12 + 12
         // = 12, which is December of the prior year. Month -1 gives year -1, since -1 / 12 is 0,
         // and month 11. Month -12 gives year -2 and month 12. Months above 12 reach makeDate
         // unchanged.
         year += month / 12 - 1;
         month %= 12;
         month += 12;
      }

      DateTime date = BinaryIo.makeDate(year, month, day, 0, 0, 0, true);
      double result = BinaryIo.toSerialNumber(date, false);
      if (date != null) {
         date.release();
      }

      return result + (double)remainder;
   }

   @Override
   public FormulaFunction createBlank() {
      return new DateFunction();
   }

   @Override
   public ChartObjectBase createNode(CellAddress address, ObjectList paramList, int nodeIndex) {
      return new PageContext(this, paramList);
   }

   @Override
   public void onStart(CellAddress address, ObjectList itemList, ObjectVector refMap) {
      // Starts as error so that every failing path leaves the error type set.
      this.valueType = SpreadsheetStyles.CellType._ct_error_value;
      FormulaConstants.ErrorCode errorCode = FormulaConstants.ErrorCode._wse_invalid_value;
      CellContent yearNode = (CellContent)BinaryIo.itemAt2(itemList, 0);
      CellContent monthNode = (CellContent)BinaryIo.itemAt2(itemList, 1);
      CellContent dayNode = (CellContent)BinaryIo.itemAt2(itemList, 2);
      // Range arguments fall through to the invalid-value error.
      if (!(yearNode instanceof RangeNode) && !(monthNode instanceof RangeNode) && !(dayNode instanceof RangeNode)) {
         SpreadsheetStyles.CellType yearType = yearNode.getValueType(address, refMap);
         SpreadsheetStyles.CellType monthType = monthNode.getValueType(address, refMap);
         SpreadsheetStyles.CellType dayType = dayNode.getValueType(address, refMap);
         if (yearType == SpreadsheetStyles.CellType._ct_number && monthType == SpreadsheetStyles.CellType._ct_number && dayType == SpreadsheetStyles.CellType._ct_number) {
            int year = (int)(yearNode != null ? yearNode.getNumber(address, refMap, null) : 0.0);
            // Years below 1900 are offset, so 99 becomes 1999 and 2023 stays as it is. Fractional
            // arguments are truncated by the int cast.
            if (year < 1900) {
               year += 1900;
            }

            int month = (int)(monthNode != null ? monthNode.getNumber(address, refMap, null) : 0.0);
            int day = (int)(dayNode != null ? dayNode.getNumber(address, refMap, null) : 0.0);
            double serial = this.serial(year, month, day);
            // A negative serial caches invalid number instead of invalid value.
            if (serial < 0.0) {
               errorCode = FormulaConstants.ErrorCode._wse_invalid_number;
            } else {
               this.valueType = SpreadsheetStyles.CellType._ct_number;
               this.cachedResult = new NumberContent(null, serial, false);
            }
         }
      }

      // The error is stored only when nothing is cached yet, so a result already in cachedResult
      // on entry stays in place on failing paths.
      if (this.cachedResult == null) {
         this.cachedResult = new ErrorContent(null, errorCode);
      }
   }
}
