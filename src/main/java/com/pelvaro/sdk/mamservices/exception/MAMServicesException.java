package com.pelvaro.sdk.mamservices.exception;

/** Failure of a call to the MAM services (discovery, enrollment, device registration). */
public class MAMServicesException extends Exception {
    /** What failed, for the failure results of the enrollment steps. */
    public enum AsyncTaskStatus {
        StatusErrorInvalidDiscoveryDocument,
        StatusErrorDeviceRegistrationTokenHashingFailed,
        StatusParserConfigurationException,
        StatusTransformerException,
        StatusDeliveryServicesUnexpectedResponse
    }

    public MAMServicesException(String message) {
        super(message);
    }

    public MAMServicesException(AsyncTaskStatus status) {
        super(status.name());
    }
}
