/*
 * Implements the TODAY formula function, which takes no arguments and has a date format category.
 * Evaluation copies the current time, converts it to a serial number, writes that number into the
 * output holder, and releases the copy.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class TodayFunction extends FormulaFunction {
    // Constructor
    public TodayFunction ()  {
        super(FormulaConstants.FunctionGroup._fng_date_time, FormulaConstants.FunctionId._fn_today, new TextString("TODAY"), SpreadsheetStyles.CellType._ct_number,
                SpreadsheetStyles.NumberFormatCategory._dt_date, 0, 0, new TextString("The TODAY() function returns the current date formatted as a date."));
    }

    // Factory reference
    @Override
    public FormulaFunction createBlank()  {
        return new TodayFunction();
    }

    // Evaluate function
    @Override
    public void evaluateNumber(CellAddress context, CellContent formulaRecord, DoubleHolder outputValue,
                               int argumentIdx, int argumentCount, ChartObjectBase functionDelegate, ObjectVector formulaRecords,
                               ErrorValue errorValue) {
        // The arguments and context are ignored, and errorValue is never set. The current time is
        // copied with false as the second argument, which is also the value passed to
        // toSerialNumber.
        DateTime dateTime = BinaryIo.copyDate( DateTime.currentTime(), false);
        // With a null output holder nothing is written, but the copied date is still released.
        if (outputValue != null) {
            outputValue.setValue(BinaryIo.toSerialNumber( dateTime, false));
        }
        if (dateTime != null) {
            dateTime.release();
        }
    }
}
