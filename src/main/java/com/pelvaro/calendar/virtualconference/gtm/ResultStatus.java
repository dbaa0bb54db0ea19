/*
 * Outcomes reported for API calls; only SUCCESS means the request worked.
 */
package com.pelvaro.calendar.virtualconference.gtm;

public enum ResultStatus {
	INVALID_TOKEN,
	INVALID_CLIENT,
	IO_ERROR,
	GENERAL_FAILURE,
	INVALID_START_TIME,
	INVALID_END_TIME,
	SUCCESS
}
