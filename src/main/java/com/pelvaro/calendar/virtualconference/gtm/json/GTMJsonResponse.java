package com.pelvaro.calendar.virtualconference.gtm.json;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a GoToMeeting REST reply's error part: the error code (e.g. "InvalidStartTime")
 * and its message. A reply without either is not an error.
 */
public class GTMJsonResponse {
    @SerializedName("int_err_code")
    private String errorCode;
    @SerializedName("msg")
    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isValid() {
        return errorCode == null && message == null;
    }
}
