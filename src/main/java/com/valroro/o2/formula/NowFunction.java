/*
 * Defines the NOW spreadsheet function: the constructor registers its group, id, name, number
 * result type, time format category and help text, and evaluateNumber supplies the current
 * date-time as a serial number.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * Current date-time
 */
public class NowFunction extends FormulaFunction {

    public NowFunction() {
        super(FormulaConstants.FunctionGroup._fng_date_time, FormulaConstants.FunctionId._fn_now, new TextString("NOW"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_time, 0, 0, new TextString("The NOW() function returns the current date and time formatted as a date and time."));
    }

    @Override
    public FormulaFunction createBlank() {
        return new NowFunction();
    }

    /**
     * Stores the current date-time as a serial number
     */
    @Override
    public void evaluateNumber(CellAddress address, CellContent content, DoubleHolder result, int i, int j, ChartObjectBase delegate, ObjectVector args, ErrorValue handler) {
        // The current time is read on every evaluation, and none of the cell or argument
        // parameters are used; a null result holder means nothing is stored.
        DateTime calendarinfo = DateTime.currentTime();
        if( result != null)
            result.setValue(BinaryIo.toSerialNumber(calendarinfo, false));
    }
}
