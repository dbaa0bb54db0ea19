/*
 * Two outcomes an operation can report: success or a general failure.
 */
package com.pelvaro.calendar.virtualconference.common;

public enum ResultCode {
    SUCCESS,
    GENERAL_FAILURE
}
