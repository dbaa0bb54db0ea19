/*
 * Evaluates a spreadsheet function from a start serial number and a month count, and returns the
 * serial number of the last day of the month that many months away. onStart checks both arguments,
 * turns the first one into a date and passes it to endOfMonthSerial. That method shifts the year
 * and month, takes that month's length as the day and converts the date back to a serial. The
 * result, a number or an error, lands in cachedResult, and the temporary dates and the error
 * holder are released.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class EomonthFunction
        extends FormulaFunction {

    public EomonthFunction() {
        super(FormulaConstants.FunctionGroup._fng_date_time, FormulaConstants.FunctionId._fn_eomonth,
                new TextString("EOMONTH"),
                SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 2,
                2, new TextString("The EOMONTH() function returns the serial number for the last day of the month"
                + " that is a specified number of months before or after start_date. Use EOMONTH to calculate"
                + " maturity dates or due dates that fall on the last day of the month."));
        dirty = true;
        setSuppressed(true);
    }

    /**
     * Truncating / and % split the offset into whole years and leftover months. Because the
     * leftover lies in -11..11, one wrap brings a month from 1..12 back into range. Example: month
     * 11 plus 3 gives 14, which wraps to month 2 of the next year. Month 2 with offset -14 goes
     * one year back to month 0, which wraps to month 12 a further year back.
     */
    public double endOfMonthSerial(DateTime input, int monthOffset, ErrorValue handler) {
        IntHolder year = new IntHolder(0);
        IntHolder month = new IntHolder(0);
        IntHolder day = new IntHolder(0);
        BinaryIo.extractDateParts(input, year, month, day, new IntHolder(0),
                new IntHolder(0), new IntHolder(0), true);
        year.setValue(year.getValue() + monthOffset / 12);
        month.setValue(month.getValue() + monthOffset % 12);
        if (month.getValue() > 12) {
            year.setValue(year.getValue() + 1);
            month.setValue(month.getValue() - 12);
        } else if (month.getValue() <= 0) {
            year.setValue(year.getValue() - 1);
            month.setValue(month.getValue() + 12);
        }
        day.setValue(BinaryIo.daysInMonth(month.getValue(), year.getValue()));
        DateTime temp = BinaryIo.makeDate(year.getValue(), month.getValue(),
                day.getValue(), 0, 0, 0, false);
        double result = 0;
        // If the shared handler already holds an error, for instance from an argument read in
        // onStart, the conversion is skipped and 0 is returned. A negative serial is flagged on
        // the handler and still returned, so the caller can test its sign.
        if (!handler.hasError()) {
            result = BinaryIo.toSerialNumber(temp, false);
            if (result < 0) {
                handler.setInvalidValue();
            }
        }
        if (null != temp) {
            temp.release();
        }
        return result;
    }

    @Override
    public FormulaFunction createBlank() {
        return new EomonthFunction();
    }

    /**
     * Reads only the first two parameters. Two numbers give the end-of-month serial, or
     * invalid-number when the start or the result is negative. A range argument, or an argument
     * that is neither a number nor an error, gives invalid-value. An error argument passes its own
     * code through, and the first argument's error takes precedence. A negative first number still
     * reports invalid-number ahead of an error in the second argument.
     */
    @Override
    public void onStart(CellAddress location, ObjectList params, ObjectVector target) {
        CellContent arg1 = (CellContent) BinaryIo.itemAt(params, 0);
        CellContent arg2 = (CellContent) BinaryIo.itemAt(params, 1);
        ErrorValue errHandler = new ErrorValue();
        if (!(arg1 instanceof RangeNode) && !(arg2 instanceof RangeNode)) {
            SpreadsheetStyles.CellType valType1 = arg1.getValueType(location, target);
            SpreadsheetStyles.CellType valType2 = arg2.getValueType(location, target);
            if (valType1 == SpreadsheetStyles.CellType._ct_number && valType2 == SpreadsheetStyles.CellType._ct_number) {
                double firstArg = CellCalculator.getNumericValue(arg1, location, target, errHandler);
                // The cast truncates toward zero, so 2.9 months counts as 2 and -2.9 counts as -2.
                int secondArg = (int) CellCalculator.getNumericValue(arg2, location, target, errHandler);
                if (firstArg < 0) {
                    cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_number);
                } else {
                    DateTime dt = BinaryIo.serialToDate(firstArg, false);
                    double serial = endOfMonthSerial(dt, secondArg, errHandler);
                    if (serial < 0) {
                        cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_number);
                    } else {
                        cachedResult = new NumberContent(null, serial, false);
                    }
                    if (null != dt) {
                        dt.release();
                    }
                }
            } else if (valType1 == SpreadsheetStyles.CellType._ct_error_value) {
                cachedResult = new ErrorContent(null, arg1.getErrorCode(location, target));
            } else if (valType1 != SpreadsheetStyles.CellType._ct_number) {
                cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
            } else {
                if (valType2 == SpreadsheetStyles.CellType._ct_error_value) {
                    if (valType1 == SpreadsheetStyles.CellType._ct_number) {
                        double val1 = CellCalculator.getNumericValue(arg1, location, target, errHandler);
                        if (val1 < 0) {
                            cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_number);
                        }
                    }
                    if (null == cachedResult) {
                        cachedResult = new ErrorContent(null, arg2.getErrorCode(location, target));
                    }
                } else if (valType2 != SpreadsheetStyles.CellType._ct_number) {
                    cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
                }
            }
        } else {
            cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
        }
        errHandler.release();
    }
}
