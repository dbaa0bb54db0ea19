/*
 * Holds the status of one EWS response: message text, fault details, retry hints, server version,
 * and a response class and code. The class and code are set from strings and turned into
 * ResponseCode values.
 */
package com.pelvaro.ews.request;

import com.pelvaro.ews.model.ResponseCode;

@SuppressWarnings("UnusedDeclaration")
public class ResponseStatus {
	private String messageText;
	private String exceptionType;
	private int retryCount;
	private int retryDelay;
	private String faultDetail;
	private String errorSource;
	private String serverVersion;
	/**
	 * Until the setters run, the class defaults to NoError and the code to
	 * ErrorInternalServerError.
	 */
	private ResponseCode responseClass = ResponseCode.NoError;
	private ResponseCode responseCode = ResponseCode.ErrorInternalServerError;
		
	public void setFaultDetail(String faultDetail) {
		this.faultDetail = faultDetail;
	}
	
	/**
	 * ResponseCode.valueOf needs an exact constant name; an unknown name throws
	 * IllegalArgumentException and null throws NullPointerException.
	 */
	public void setResponseClass(String responseClass) {
		this.responseClass = ResponseCode.valueOf(responseClass);
	}
	
	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}
	
	public void setErrorSource(String errorSource) {
		this.errorSource = errorSource;
	}
	
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
	
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	public void setExceptionType(String exceptionType) {
		this.exceptionType = exceptionType;
	}
	
	public void setRetryDelay(int retryDelay) {
		this.retryDelay = retryDelay;
	}
	
	/**
	 * Converted the same way as the response class, so an unmatched code string throws instead of
	 * being stored.
	 */
	public void setResponseCode(String responseCode) {
		this.responseCode = ResponseCode.valueOf(responseCode);
	}
	
	public String getMessageText() {
		return messageText;
	}
	
	public ResponseCode getResponseCode() {
		return responseCode;
	}
}
