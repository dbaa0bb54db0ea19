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
    /** The store and the service endpoint that refused the call, for the token request. */
    private java.net.URL storeUrl;
    private java.net.URL serviceUrl;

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

    public java.net.URL getStoreUrl() {
        return storeUrl;
    }

    public java.net.URL getServiceUrl() {
        return serviceUrl;
    }
}
