/*
 * Carries one call's outcome, starting as GENERAL_FAILURE until code sets it, and maps server
 * error strings to statuses.
 */
package com.pelvaro.calendar.virtualconference.gtm;

public class OperationResult {
	public ResultStatus status = ResultStatus.GENERAL_FAILURE;

	/**
	 * Exact, case-sensitive match: "NoSuchConnection" gives INVALID_TOKEN, while null or unknown
	 * text gives GENERAL_FAILURE.
	 */
	public static ResultStatus fromErrorMessage(String errorMessage) {
		if ("invalid_client".equals(errorMessage)) {
            return ResultStatus.INVALID_CLIENT;
        } else if ("InvalidToken".equals(errorMessage)||
        		"NoSuchConnection".equals(errorMessage)) {
            return ResultStatus.INVALID_TOKEN;
        } else {
            return ResultStatus.GENERAL_FAILURE;
        }
	}
}
