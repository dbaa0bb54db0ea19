/*
 * Four outcomes of a sync attempt: I/O error, failure, success, authentication failure.
 */
package com.pelvaro.exchange;

public enum  SyncStatus {
    IO_ERROR,
    FAILURE,
    SUCCESS,
    AUTH_FAILURE
}
