/*
 * Implements the spreadsheet EDATE function. It takes exactly two arguments: a start date serial
 * number and a number of months to add. The result is the serial number of the shifted date, or an
 * error value. The date system (1900 or 1904) depends on whether the cell's owner has its own
 * owner.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class EdateFunction extends FormulaFunction {
   public EdateFunction() {
      super(FormulaConstants.FunctionGroup._fng_date_time, FormulaConstants.FunctionId._fn_edate, new TextString("EDATE"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 2, new TextString("The EDATE() returns the serial number of the date that is the indicated number of months before or after the start date."));
   }

   @Override
   public FormulaFunction createBlank() {
      return new EdateFunction();
   }

   @Override
   public void onStart(CellAddress cell, ObjectList arguments, ObjectVector formulas) {
      double serialNum = 0.0;
      ErrorValue error = new ErrorValue();
      // Any argument count other than two gives an invalid-value error without reading the
      // arguments.
      if(BinaryIo.countOf(arguments) < 2 || BinaryIo.countOf(arguments) > 2) {
         error.setInvalidValue();
      }
      else {
         boolean _1904Mode = cell.owner.hasOwner();
         DateTime date = (DateTime)null;
         for(int i = 0, I = BinaryIo.countOf(arguments); i < I; ++i) {
            CellContent arg = (CellContent)BinaryIo.itemAt2(arguments, i);
            // A reference that spans several cells counts as invalid, and the loop stops at once.
            if(CellCalculator.isMultiCellRange(arg, cell)) {
               error.setInvalidValue();
               break;
            }
            SpreadsheetStyles.CellType type = arg != (CellContent)null ? arg.getValueType(cell, formulas) : SpreadsheetStyles.CellType._ct_empty;
            // Text is accepted only when it can be converted to a number, while numbers are always
            // accepted. The second argument relies on the date produced by the first, which is why
            // arguments are handled in order.
            if(type == SpreadsheetStyles.CellType._ct_text && CellCalculator.canConvertToNumber(arg, cell, true, formulas, error) || type == SpreadsheetStyles.CellType._ct_number) {
               serialNum = CellCalculator.getNumericValue(arg, cell, formulas, error);
               if(i == 0) {
                  date = BinaryIo.serialToDate(serialNum, _1904Mode);
               }
               else if(i == 1) {
                  IntHolder year = new IntHolder();
                  IntHolder month = new IntHolder();
                  IntHolder day = new IntHolder();
                  IntHolder hour = new IntHolder();
                  IntHolder minute = new IntHolder();
                  IntHolder second = new IntHolder();
                  BinaryIo.extractDateParts(date, year, month, day, hour, minute, second, true);
                  // The month count is cut toward zero by the int cast, so 2.7 adds 2 months and
                  // -2.7 subtracts 2.
                  month.setValue(month.getValue() + ((int)serialNum));
                  // carry month overflow into the year
                  while(month.getValue() > 12) {
                     // For example, month 11 plus 3 gives 14, which becomes month 2 of the next
                     // year. The loop below handles the opposite case, so month 2 minus 5 gives
                     // -3, which becomes month 9 of the previous year.
                     month.setValue(month.getValue() - 12);
                     year.setValue(year.getValue() + 1);
                  }
                  while(month.getValue() < 1) {
                     month.setValue(month.getValue() + 12);
                     year.setValue(year.getValue() - 1);
                  }
                  int daysThisMonth = BinaryIo.daysInMonth(month.getValue(), year.getValue());
                  // The day is capped to the target month's length. For example, 31 January plus
                  // one month becomes the last day of February for that year.
                  if(daysThisMonth < day.getValue()) {
                     day.setValue(daysThisMonth);
                  }
                  if(date != (DateTime)null) {
                     date.release();
                  }
                  date = BinaryIo.makeDate(year.getValue(), month.getValue(), day.getValue(), hour.getValue(), minute.getValue(), second.getValue(), false);
                  // The time of day from the start date is kept through the rebuild. The temporary
                  // date is released once its serial number has been taken.
                  serialNum = BinaryIo.toSerialNumber(date, _1904Mode);
                  if(date != (DateTime)null) {
                     date.release();
                     date = (DateTime)null;
                  }
               }
            }
         }
      }
      // A number result holds the last serial number computed, and any recorded error produces an
      // error cell instead.
      cachedResult = !error.hasError() ? new NumberContent(null, serialNum, false) : new ErrorContent(null, error.getErrorCode());
      error.release();
   }

}
