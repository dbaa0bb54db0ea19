package com.pelvaro.workspace.helper.common;

/**
 * The type of the response , Success , Failure..
 */

public enum ResponseCategory {
    /**
     * Successful response
     */
    SUCCESS,
    /**
     * Client error response
     */
    CLIENT_ERROR,
    /**
     * Server error response
     */
    SERVER_ERROR,
    /**
     * Redirection response
     */
    REDIRECTION,
    /**
     * Information response
     */
    INFORMATIONAL,
    /**
     * Failure due to an exception
     */
    ILLEGAL_EXCEPTION,
    /**
     * Failure due to xml parsing error
     */
    XML_PARSING_ERROR
}
