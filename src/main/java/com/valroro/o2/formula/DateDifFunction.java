/*
 * Implements the DATEDIF spreadsheet function. onStart checks the types of the three arguments,
 * turns the two numeric serials into DateTime values and passes them with the unit text to
 * difference, then caches the outcome in cachedResult as a NumberContent or an ErrorContent.
 * difference splits both dates into parts and, depending on the unit code, returns whole years,
 * whole months, plain days, months left over within a year, days within a year or days within a
 * month. Temporary DateTime, text and ErrorValue objects created along the way are released before
 * returning.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class DateDifFunction extends FormulaFunction {
   public DateDifFunction() {
      super(
         FormulaConstants.FunctionGroup._fng_date_time,
         FormulaConstants.FunctionId._fn_date_dif,
         new TextString("DATEDIF"),
         SpreadsheetStyles.CellType._ct_number,
         SpreadsheetStyles.NumberFormatCategory._dt_general,
         3,
         3,
         new TextString("The DATEDIF() function calculates the time period or difference between two dates.")
      );
      this.dirty = true;
      this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_lookup_strict;
      this.setSuppressed(true);
   }

   /**
    * On invalid input this returns 0.0 after flagging invalid number in errors: the end is not
    * later than the start, or the unit is none of Y, M, D, YM, YD or MD. Unit codes match when
    * compareOrder returns 0.
    */
   public double difference(DateTime start, DateTime end, TextString unit, ErrorValue errors) {
      IntHolder startYear = new IntHolder(0);
      IntHolder startMonth = new IntHolder(0);
      IntHolder startDay = new IntHolder(0);
      IntHolder startHour = new IntHolder(0);
      IntHolder startMinute = new IntHolder(0);
      IntHolder startSecond = new IntHolder(0);
      IntHolder endYear = new IntHolder(0);
      IntHolder endMonth = new IntHolder(0);
      IntHolder endDay = new IntHolder(0);
      IntHolder endHour = new IntHolder(0);
      IntHolder endMinute = new IntHolder(0);
      IntHolder endSecond = new IntHolder(0);
      // Equal serials are rejected as well, so the same date twice gives the error rather than a
      // zero difference.
      if (BinaryIo.toSerialNumber(end, false) <= BinaryIo.toSerialNumber(start, false)) {
         errors.setInvalidNumber();
         return 0.0;
      } else {
         BinaryIo.extractDateParts(start, startYear, startMonth, startDay, startHour, startMinute, startSecond, true);
         BinaryIo.extractDateParts(end, endYear, endMonth, endDay, endHour, endMinute, endSecond, true);
         // Whole years: the year gap, minus one when the end's month and day fall before the
         // start's. For example, start 2020-03-15 and end 2023-03-10 give 3 - 1 = 2, while end
         // 2023-05-01 gives 3.
         if (BinaryIo.compareOrder(unit, new TextString("Y")) == 0) {
            int years = endYear.getValue() - startYear.getValue();
            if (!(endMonth.getValue() < startMonth.getValue())) {
               if (endMonth.getValue() != startMonth.getValue() || endDay.getValue() >= startDay.getValue()) {
                  return (double)years;
               }

               return (double)years - 1.0;
            } else {
               return (double)years - 1.0;
            }
         } else if (BinaryIo.compareOrder(unit, new TextString("M")) == 0) {
            // Whole months: the month gap, minus one when the end day is before the start day. For
            // example, start 2023-01-31 and end 2023-03-15 give 2 - 1 = 1.
            int months = (endYear.getValue() - startYear.getValue()) * 12 + endMonth.getValue() - startMonth.getValue();
            if (!(endDay.getValue() < startDay.getValue())) {
               return (double)months;
            } else {
               return (double)months - 1.0;
            }
         } else if (BinaryIo.compareOrder(unit, new TextString("D")) == 0) {
            // Plain day count, taken as the difference of the two serial numbers.
            return (double)BinaryIo.toSerialNumber(end, false) - (double)BinaryIo.toSerialNumber(start, false);
         } else if (BinaryIo.compareOrder(unit, new TextString("YM")) == 0) {
            // Months left over after whole years. For example, start 2020-11-20 and end 2023-02-10
            // give 36 + 2 - 11 = 27, minus one because day 10 < 20 gives 26, and 26 % 12 = 2.
            int months = (endYear.getValue() - startYear.getValue()) * 12 + endMonth.getValue() - startMonth.getValue();
            if (endDay.getValue() < startDay.getValue()) {
               --months;
            }

            return months % 12;
         } else if (BinaryIo.compareOrder(unit, new TextString("YD")) == 0) {
            // Move the end date into the start year (or the year after) and count the days from the start
            if (!(endMonth.getValue() < startMonth.getValue())) {
               // When the end's month and day fall on or after the start's, adjustedStart holds
               // the end's month and day in the start year, and the result is its serial minus the
               // start's serial.
               if (endMonth.getValue() != startMonth.getValue() || endDay.getValue() >= startDay.getValue()) {
                  endYear.setValue(startYear.getValue());
                  DateTime adjustedStart = BinaryIo.makeDate(endYear.getValue(), endMonth.getValue(), endDay.getValue(), 0, 0, 0, false);
                  double result = BinaryIo.toSerialNumber(adjustedStart, false) - BinaryIo.toSerialNumber(start, false);
                  if (adjustedStart != null) {
                     adjustedStart.release();
                  }

                  return result;
               }
            }

            // Otherwise the end's month and day come earlier in the year, so they are placed in
            // the year after the start. For example, start 2020-11-20 and end 2023-02-10 become
            // 2021-02-10, giving 10 + 31 + 31 + 10 = 82 days.
            endYear.setValue(startYear.getValue() + 1);
            DateTime adjustedStart = BinaryIo.makeDate(endYear.getValue(), endMonth.getValue(), endDay.getValue(), 0, 0, 0, false);
            double result = BinaryIo.toSerialNumber(adjustedStart, false) - BinaryIo.toSerialNumber(start, false);
            if (adjustedStart != null) {
               adjustedStart.release();
            }

            return result;
         } else if (BinaryIo.compareOrder(unit, new TextString("MD")) == 0) {
            // The length of the start month is taken from the start date's year
            return endDay.getValue() >= startDay.getValue()
               ? (double)(endDay.getValue() - startDay.getValue())
               : (double)(BinaryIo.daysInMonth(startMonth.getValue(), startYear.getValue()) - startDay.getValue() + endDay.getValue());
         } else {
            // Any other unit text ends here with the invalid-number flag set.
            errors.setInvalidNumber();
            return 0.0;
         }
      }
   }

   @Override
   public FormulaFunction createBlank() {
      return new DateDifFunction();
   }

   /**
    * Arguments are checked in the order start, end, unit. The first one without the expected type
    * decides the error: an ErrorContent argument passes its own error code through, and anything
    * else gives invalid value.
    */
   @Override
   public void onStart(CellAddress address, ObjectList itemList, ObjectVector refMap) {
      CellContent startNode = (CellContent)BinaryIo.itemAt2(itemList, 0);
      CellContent endNode = (CellContent)BinaryIo.itemAt2(itemList, 1);
      CellContent unitNode = (CellContent)BinaryIo.itemAt2(itemList, 2);
      ErrorValue errors = new ErrorValue();
      SpreadsheetStyles.CellType startType = startNode.getValueType(address, refMap);
      SpreadsheetStyles.CellType endType = endNode.getValueType(address, refMap);
      SpreadsheetStyles.CellType unitType = unitNode.getValueType(address, refMap);
      // Only this branch computes a value; both dates must be numbers and the unit must be text.
      if (startType == SpreadsheetStyles.CellType._ct_number && endType == SpreadsheetStyles.CellType._ct_number && unitType == SpreadsheetStyles.CellType._ct_text) {
         double startValue = CellCalculator.getNumericValue(startNode, address, refMap, errors);
         double endValue = CellCalculator.getNumericValue(endNode, address, refMap, errors);
         TextString unit = CellCalculator.evaluateText(unitNode, address, FormatConstants.TriState._false, refMap, errors);
         // Negative serials are rejected with invalid number before the unit is examined.
         if (!(startValue < 0.0) && !(endValue < 0.0)) {
            // A unit outside the six codes caches invalid number without converting the dates.
            if (!BinaryIo.isEmptyOrEqual(unit, "Y")
               && !BinaryIo.isEmptyOrEqual(unit, "M")
               && !BinaryIo.isEmptyOrEqual(unit, "D")
               && !BinaryIo.isEmptyOrEqual(unit, "MD")
               && !BinaryIo.isEmptyOrEqual(unit, "YM")
               && !BinaryIo.isEmptyOrEqual(unit, "YD")) {
               this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_number);
            } else {
               // The serials become DateTime objects owned here, and both are released once the
               // difference is stored.
               DateTime startDate = BinaryIo.serialToDate(startValue, false);
               DateTime endDate = BinaryIo.serialToDate(endValue, false);
               double result = this.difference(startDate, endDate, unit, errors);
               this.cachedResult = new NumberContent(null, result, false);
               if (startDate != null) {
                  startDate.release();
               }

               if (endDate != null) {
                  endDate.release();
               }
            }
         } else {
            this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_number);
         }

         // The evaluated unit text is released on every path through this branch.
         if (unit != null) {
            unit.release();
         }
      } else if (startType == SpreadsheetStyles.CellType._ct_number) {
         if (endType == SpreadsheetStyles.CellType._ct_number) {
            // With both dates numeric, only the unit can be at fault here.
            if (unitType == SpreadsheetStyles.CellType._ct_error_value) {
               if (unitNode instanceof ErrorContent) {
                  FormulaConstants.ErrorCode errorCode = unitNode.getErrorCode(address, refMap);
                  this.cachedResult = new ErrorContent(null, errorCode);
               } else {
                  this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
               }
            } else if (unitType != SpreadsheetStyles.CellType._ct_text) {
               this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
            }
         } else if (endType == SpreadsheetStyles.CellType._ct_error_value) {
            if (endNode instanceof ErrorContent) {
               FormulaConstants.ErrorCode errorCode = endNode.getErrorCode(address, refMap);
               this.cachedResult = new ErrorContent(null, errorCode);
            } else {
               this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
            }
         } else {
            this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
         }
      } else if (startType == SpreadsheetStyles.CellType._ct_error_value) {
         if (startNode instanceof ErrorContent) {
            FormulaConstants.ErrorCode errorCode = startNode.getErrorCode(address, refMap);
            this.cachedResult = new ErrorContent(null, errorCode);
         } else {
            this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
         }
      } else {
         this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
      }

      // The ErrorValue lives only for this call and is released whichever branch ran.
      errors.release();
   }
}
