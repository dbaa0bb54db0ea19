/*
 * MONTH formula function taking one argument. onStart presets valueType to error, then accepts
 * either a number treated as a date serial or a literal TextContent parsed as a date. A produced
 * month switches valueType to number, and every other path ends with an ErrorContent.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class MonthFunction extends FormulaFunction
{
    public MonthFunction()
    {
        super(FormulaConstants.FunctionGroup._fng_date_time, 
            FormulaConstants.FunctionId._fn_month,
            new TextString("MONTH"),
            SpreadsheetStyles.CellType._ct_number,
            SpreadsheetStyles.NumberFormatCategory._dt_general,
            1, 1,
            new TextString("The MONTH() function returns the month of the date argument."));
        dirty = true;
    }

    @Override
    public FormulaFunction createBlank() {
        return new MonthFunction();
    }

    @Override
    public void onStart(CellAddress caller, ObjectList args, ObjectVector context) {
        // Preset to the error type and only switched to number once a month result is produced.
        valueType = SpreadsheetStyles.CellType._ct_error_value;
        FormulaConstants.ErrorCode err = FormulaConstants.ErrorCode._wse_invalid_value;

        CellContent arg = (CellContent)BinaryIo.itemAt2(args, 0);
        // A missing argument or a RangeNode is refused outright and keeps the invalid-value error.
        if (arg != null && !(arg instanceof RangeNode ))
        {
            SpreadsheetStyles.CellType valType = arg.getValueType(caller, context);
            if (valType == SpreadsheetStyles.CellType._ct_number)
            {
                double val = CellCalculator.getNumericValue(arg, caller, context, null);
                // Negative serials have no month and give the invalid-number error, so -3 ends as
                // an ErrorContent.
                if (val < 0)
                    err = FormulaConstants.ErrorCode._wse_invalid_number;
                else
                {
                    int month = 1;
                    valueType = SpreadsheetStyles.CellType._ct_number;
                    // A serial of 0 returns month 1 without date conversion, and a serial that
                    // getDateValue cannot turn into a date also falls back to 1.
                    if (val != 0)
                    {
                        DateTime dt = CellCalculator.getDateValue(arg, caller, context, null);
                        if (dt != null)
                        {
                            month = BinaryIo.monthOfDate(dt, true);
                            // The date is released as soon as its month has been read.
                            dt.release(); dt = null;
                        }
                    }
                    cachedResult = new NumberContent(null, month, false);
                }
            }
            else if (valType == SpreadsheetStyles.CellType._ct_text && arg instanceof TextContent)
            {
                TextString dtText = ((TextContent)arg).getValue();
                DateTime dt = CellCalculator.parseDate(dtText, null);
                if (dt != null)
                {
                    valueType = SpreadsheetStyles.CellType._ct_number;
                    cachedResult = new NumberContent(null, BinaryIo.monthOfDate(dt, true), false);
                    dt.release(); dt = null;
                }
            }
        }
        if (cachedResult == null)
            cachedResult = new ErrorContent(null, err);
    }
}
