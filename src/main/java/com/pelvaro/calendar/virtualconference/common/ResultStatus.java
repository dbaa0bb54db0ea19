/*
 * Mutable holder for a ResultCode that reads GENERAL_FAILURE until setResult is called.
 */
package com.pelvaro.calendar.virtualconference.common;

public class ResultStatus {
    private ResultCode result = ResultCode.GENERAL_FAILURE;

    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode result) {
        this.result = result;
    }
}
