/*
 * Throwable that carries an ErrorType and the HttpResponse2 behind the failure; its message is the
 * response message, or null when there is no response.
 */
package com.pelvaro.workspace.helper.common;

public final class HttpException2 extends Throwable {
    private HttpResponse2 response;
    private ErrorType errorType;

    public final ErrorType getErrorType() {
        return errorType;
    }

    public HttpException2() {
        // Has no cause and no response, and reports UNKNOWN_ERROR.
        this(null, null, ErrorType.UNKNOWN_ERROR);
    }

    public HttpException2(Throwable cause, HttpResponse2 response, ErrorType errorType) {
        super(response != null ? response.getMessage() : null, cause);
        this.response = response;
        this.errorType = errorType;
    }

}
