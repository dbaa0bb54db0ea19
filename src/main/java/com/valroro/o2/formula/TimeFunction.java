/*
 * Implements a spreadsheet TIME function. onStart evaluates the argument list into hours, minutes
 * and seconds, checks each value, and passes them to toSerial, which normalizes the time and
 * converts it to a serial number. The outcome is stored in cachedResult as a number or as error
 * content, with the value type set to match. createBlank makes new instances, and copyFormat gives
 * results an hour-and-minute pattern with AM/PM.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class TimeFunction extends FormulaFunction {
    public TimeFunction() {
        super(FormulaConstants.FunctionGroup._fng_date_time, FormulaConstants.FunctionId._fn_time, new TextString("TIME"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_time, 3, 3, new TextString("The TIME() function converts hours, minutes and seconds to a serial number, formatted as a time."));
        super.dirty = true;
    }

    // Carries overflowing and negative parts into the next unit; returns -1.0 if the time stays negative
    public double toSerial(int hours, int minutes, int seconds) {
        // For 25, 70, 130: the seconds give 2 minutes and leave 10, the minutes (now 72) give 1
        // hour and leave 12, and the hours (now 26) wrap to 2, so the time is 2:12:10.
        if (seconds >= 60) {
            minutes += seconds / 60;
            seconds %= 60;
        }
        if (minutes >= 60) {
            hours += minutes / 60;
            minutes %= 60;
        }
        if (hours >= 24) {
            hours %= 24;
        }
        // Negative parts are borrowed after the 24-hour wrap, so hours can end below zero. For 0,
        // 0, -1, seconds become 59 and minutes -1, then minutes become 59 and hours -1, and the
        // result is -1.0.
        if (seconds < 0) {
            minutes += seconds / 60 - 1;
            seconds = seconds % 60 + 60;
        }
        if (minutes < 0) {
            hours += minutes / 60 - 1;
            minutes = minutes % 60 + 60;
        }
        double serial = -1.0;
        if (hours >= 0 && minutes >= 0 && seconds >= 0) {
            // The normalized clock is placed on a fixed base day before conversion, and the
            // temporary date is released once its serial number has been taken.
            final DateTime dateTime = BinaryIo.makeDate(1899, 12, 31, hours, minutes, seconds, false);
            serial = BinaryIo.toSerialNumber(dateTime, false);
            if (dateTime != null) {
                dateTime.release();
            }
        }
        return serial;
    }

    @Override
    public FormulaFunction createBlank() {
        return new TimeFunction();
    }

    @Override
    public ChartObjectBase createNode(final CellAddress cellRange4, final ObjectList list, final int index) {
        return new TimeAnimationContext(this, list);
    }

    @Override
    public DateFormat2 copyFormat(final ObjectList list, final CellAddress cellRange4) {
        return DateFormat2.customFormat(new TextString("h:mm AM/PM"));
    }

    @Override
    public void onStart(final CellAddress cellRange4, final ObjectList list, final ObjectVector objectVector) {
        // The value type starts as number, and any failing argument switches it to error value,
        // which the checks after the loop rely on.
        super.valueType = SpreadsheetStyles.CellType._ct_number;
        FormulaConstants.ErrorCode errorCode = FormulaConstants.ErrorCode._wse_invalid_value;
        final int count = BinaryIo.countOf(list);
        int hours = -1;
        int minutes = -1;
        int seconds = -1;
        int intValue = 0;
        // Arguments fill hours, minutes and seconds by position, and any part that is never
        // assigned keeps -1.
        for (int i = 0; i < count; ++i) {
            final CellContent formulaNode = (CellContent) BinaryIo.itemAt2(list, i);
            if (!(formulaNode instanceof RangeNode)) {
                final SpreadsheetStyles.CellType valueType = formulaNode.getValueType(cellRange4, objectVector);
                // Numbers and text that converts to a number are accepted. The (int) cast drops
                // any fraction, so 1.9 becomes 1.
                if (valueType == SpreadsheetStyles.CellType._ct_number || (valueType == SpreadsheetStyles.CellType._ct_text && CellCalculator.canConvertToNumber(formulaNode, cellRange4, false, objectVector, null))) {
                    intValue = (int) CellCalculator.getNumericValue(formulaNode, cellRange4, objectVector, null);
                    // Values above 32767 give an invalid number error, so an hours argument of
                    // 40000 fails at once.
                    if (intValue > 32767) {
                        super.valueType = SpreadsheetStyles.CellType._ct_error_value;
                        errorCode = FormulaConstants.ErrorCode._wse_invalid_number;
                    }
                } else {
                    super.valueType = SpreadsheetStyles.CellType._ct_error_value;
                    errorCode = FormulaConstants.ErrorCode._wse_invalid_value;
                }
            } else {
                super.valueType = SpreadsheetStyles.CellType._ct_error_value;
                errorCode = FormulaConstants.ErrorCode._wse_invalid_value;
            }
            // The first bad argument ends the loop, and its error code is kept.
            if (super.valueType == SpreadsheetStyles.CellType._ct_error_value) {
                break;
            }
            switch (i) {
                case 0: {
                    hours = intValue;
                    continue;
                }
                case 1: {
                    minutes = intValue;
                    continue;
                }
                case 2: {
                    seconds = intValue;
                    continue;
                }
            }
        }
        if (super.valueType == SpreadsheetStyles.CellType._ct_number) {
            final double serial = this.toSerial(hours, minutes, seconds);
            // A negative serial means the time stayed negative after normalizing, and it is
            // reported as an invalid number.
            if (serial >= 0.0) {
                super.valueType = SpreadsheetStyles.CellType._ct_number;
                super.cachedResult = new NumberContent(null, serial, false);
            } else {
                super.valueType = SpreadsheetStyles.CellType._ct_error_value;
                errorCode = FormulaConstants.ErrorCode._wse_invalid_number;
            }
        }
        // Error content is built only when no result was stored, and it uses the last error code
        // that was set.
        if (super.cachedResult == null) {
            super.cachedResult = new ErrorContent(null, errorCode);
        }
    }
}
