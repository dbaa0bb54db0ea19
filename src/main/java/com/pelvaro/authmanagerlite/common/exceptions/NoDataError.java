package com.pelvaro.authmanagerlite.common.exceptions;

/** A lookup or sign-in produced no token or record. */
public class NoDataError extends AMLException {
    public NoDataError() {
        super("No data");
    }
}
