package com.pelvaro.sdk.mamservices.exception;

/**
 * Failure of a call to the MAM services (discovery, enrollment, device registration). Unchecked:
 * the request and service code throw it from methods that declare no exceptions.
 */
public class MAMServicesException extends RuntimeException {
    /** What failed, for the failure results of the enrollment steps. */
    public enum AsyncTaskStatus {
        StatusErrorInvalidDiscoveryDocument,
        StatusErrorDeviceRegistrationTokenHashingFailed,
        StatusParserConfigurationException,
        StatusTransformerException,
        StatusDeliveryServicesUnexpectedResponse
    }

    /** The server's authentication challenge when the call was refused for want of a token. */
    private String authChallengeHeaderString;

    public MAMServicesException(String message) {
        super(message);
    }

    public MAMServicesException(String message, Throwable cause) {
        super(message, cause);
    }

    public MAMServicesException(Throwable cause) {
        super(cause);
    }

    public MAMServicesException(AsyncTaskStatus status) {
        super(status.name());
    }

    public String getAuthChallengeHeaderString() {
        return authChallengeHeaderString;
    }

    public void setAuthChallengeHeaderString(String authChallengeHeaderString) {
        this.authChallengeHeaderString = authChallengeHeaderString;
    }
}
