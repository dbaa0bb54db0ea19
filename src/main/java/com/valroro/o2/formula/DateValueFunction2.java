/*
 * Implements DATEVALUE. onStart renders its single argument as text through
 * CellCalculator.appendFormattedText, parses it with parseDateWithOptions and caches the date's
 * serial number as a NumberContent, setting valueType to match. Empty text or text that does not
 * parse caches invalid value, and a missing argument caches invalid args.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class DateValueFunction2 extends FormulaFunction {
   public DateValueFunction2() {
      super(
         FormulaConstants.FunctionGroup._fng_date_time,
         FormulaConstants.FunctionId._fn_date_value,
         new TextString("DATEVALUE"),
         SpreadsheetStyles.CellType._ct_number,
         SpreadsheetStyles.NumberFormatCategory._dt_general,
         1,
         1,
         new TextString("The DATEVALUE() function converts a date string to a date serial number.")
      );
   }

   @Override
   public FormulaFunction createBlank() {
      return new DateValueFunction2();
   }

   @Override
   public void onStart(CellAddress address, ObjectList paramList, ObjectVector refMap) {
      CellContent dateNode = (CellContent)BinaryIo.itemAt2(paramList, 0);
      if (dateNode != null) {
         // The builder is filled from the argument node and is released once parsing is done, on
         // both the success and the failure path.
         EditableString dateValue = BinaryIo.newTextBuilder();
         CellCalculator.appendFormattedText(address, dateValue, dateNode, null, refMap, null);
         if (!BinaryIo.isEmpty((TextString)dateValue)) {
            // A parsed DateTime is converted to its serial and released straight away; null means
            // the text did not parse.
            DateTime date = CellCalculator.parseDateWithOptions(dateValue, false, null);
            if (date != null) {
               this.valueType = SpreadsheetStyles.CellType._ct_number;
               this.cachedResult = new NumberContent(null, BinaryIo.toSerialNumber(date, false), false);
               if (date != null) {
                  date.release();
               }
            } else {
               this.valueType = SpreadsheetStyles.CellType._ct_error_value;
               this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
            }
         } else {
            this.valueType = SpreadsheetStyles.CellType._ct_error_value;
            this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
         }

         if (dateValue != null) {
            dateValue.release();
         }
      } else {
         this.valueType = SpreadsheetStyles.CellType._ct_error_value;
         this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_args);
      }
   }
}
