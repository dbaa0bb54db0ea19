/*
 * Holds a single time-period result type, which starts at _cfrtpt_none and is replaced by
 * setResultType; deallocation releases nothing.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.SpreadsheetStyles.TimePeriodType;

class ResultTypeHolder extends ListHolder {
    public ResultTypeHolder() {
        resultType = TimePeriodType._cfrtpt_none;
    }
 
    public void setResultType(TimePeriodType type) {
        resultType = type;
    }
 
    @Override
    public void onDealloc() {
    }

    protected TimePeriodType resultType;
}
