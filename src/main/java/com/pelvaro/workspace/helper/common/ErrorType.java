package com.pelvaro.workspace.helper.common;

/**
 * Error type which occurs in the workspace flows
 */

public enum ErrorType {
    /**
     * Unknown error
     */
    UNKNOWN_ERROR,
    /**
     * Account record not found
     */
    ACCOUNT_RECORD_NOT_FOUND,
    /**
     * Discovery document not found
     */
    DISCOVERY_DOC_NOT_FOUND,
    /**
     * URL header not found
     */
    HEADER_NOT_FOUND,
    /**
     * URL header response error
     */
    HEADER_RESPONSE_ERROR
}
