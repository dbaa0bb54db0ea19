/*
 * Implements DAY. getValueType vets the single argument ahead of evaluation, caching an
 * ErrorContent for a missing argument, a range, or a text literal that does not parse as a date.
 * evaluateNumber then writes the day of the month into numberHolder. Numeric arguments are read as
 * dates through getDisplayResult and text arguments through CellCalculator.parseDate. Any other
 * type, or a call with other than one argument, sets the invalid-args flag on errors.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;

public class DayFunction extends FormulaFunction {
   public DayFunction() {
      super(
         FormulaConstants.FunctionGroup._fng_date_time,
         FormulaConstants.FunctionId._fn_day,
         new TextString("DAY"),
         SpreadsheetStyles.CellType._ct_number,
         SpreadsheetStyles.NumberFormatCategory._dt_general,
         1,
         1,
         new TextString("The DAY() function returns the day of the date argument.")
      );
      this.dirty = true;
   }

   @Override
   public FormulaFunction createBlank() {
      return new DayFunction();
   }

   @Override
   public SpreadsheetStyles.CellType getValueType(
      CellAddress address, ObjectList itemList, ObjectVector refMap, SpreadsheetStyles.NumberFormatCategoryHolder categoryHolder, ErrorValue errors
   ) {
      // Starts from the function's current valueType, which changes only when the argument is
      // missing or invalid.
      SpreadsheetStyles.CellType type = this.valueType;
      CellContent node = (CellContent)BinaryIo.itemAt2(itemList, 0);
      // A missing argument reports the empty type while caching the null error.
      if (node == null) {
         type = SpreadsheetStyles.CellType._ct_empty;
         this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_null);
      } else {
         // Non-number arguments other than text literals keep the incoming type here; their
         // checking is left to evaluateNumber.
         if (node instanceof RangeNode) {
            type = SpreadsheetStyles.CellType._ct_error_value;
         } else if (node.getValueType(address, refMap) != SpreadsheetStyles.CellType._ct_number) {
            // A text literal must at least parse as a date
            if (node instanceof TextContent) {
               TextContent literal = (TextContent)node;
               TextString text = literal.getValue();
               DateTime dateTime = CellCalculator.parseDate(text, (RecordRef)null);
               // The parsed date serves only as a validity test and is released at once.
               if (dateTime != null) {
                  if (dateTime != null) {
                     dateTime.release();
                  }
               } else {
                  type = SpreadsheetStyles.CellType._ct_error_value;
               }
            }
         }

         // Ranges and unparseable literals share the invalid-value error.
         if (type == SpreadsheetStyles.CellType._ct_error_value) {
            this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
         }
      }

      return type;
   }

   @Override
   public void evaluateNumber(
      CellAddress address, CellContent node, DoubleHolder numberHolder, int argIndex, int argCount, ChartObjectBase delegate, ObjectVector refMap, ErrorValue errors
   ) {
      // numberHolder may be null, and then nothing is stored although the date is still read.
      if (node == null || argCount != 1) {
         errors.setInvalidArgs();
      } else {
         SpreadsheetStyles.CellType type = node.getValueType(address, refMap);
         if (type == SpreadsheetStyles.CellType._ct_number) {
            // getDisplayResult turns the numeric value into a DateTime. When it gives null, the
            // day is set to 0 without any error flag.
            DateTime dateTime = node.getDisplayResult(address, refMap, errors);
            if (dateTime != null) {
               if (numberHolder != null) {
                  numberHolder.setValue(BinaryIo.dayOfDate(dateTime, true));
               }

               if (dateTime != null) {
                  dateTime.release();
               }
            } else if (numberHolder != null) {
               numberHolder.setValue(0.0);
            }
         } else if (type == SpreadsheetStyles.CellType._ct_text) {
            // The text is released before the parse result is examined. A successful parse returns
            // early, so the invalid-args flag below is set only when parsing fails.
            TextString text = node.evaluateCached(address, FormatConstants.TriState._invalid_bool, refMap, errors);
            DateTime dateTime = CellCalculator.parseDate(text, (RecordRef)null);
            if (text != null) {
               text.release();
            }

            if (dateTime != null) {
               if (numberHolder != null) {
                  numberHolder.setValue(BinaryIo.dayOfDate(dateTime, true));
               }

               if (dateTime != null) {
                  dateTime.release();
               }
               return;
            }

            errors.setInvalidArgs();
         } else {
            errors.setInvalidArgs();
         }
      }
   }
}
