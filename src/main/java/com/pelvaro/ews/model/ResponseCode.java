package com.pelvaro.ews.model;

/**
 * Response codes of EWS response messages and SOAP faults, named as the server spells them
 * (responses are read with valueOf). NetworkError marks a request that got no response.
 */
public enum ResponseCode {
    NoError,
    NetworkError,
    ErrorAccessDenied,
    ErrorConnectionFailed,
    ErrorExceededConnectionCount,
    ErrorFolderNotFound,
    ErrorInternalServerError,
    ErrorInternalServerTransientError,
    ErrorInvalidIdMalformed,
    ErrorInvalidPushSubscriptionUrl,
    ErrorInvalidRequest,
    ErrorInvalidSubscription,
    ErrorInvalidSyncStateData,
    ErrorItemNotFound,
    ErrorMailboxStoreUnavailable,
    ErrorNameResolutionMultipleResults,
    ErrorNameResolutionNoResults,
    ErrorNonExistentMailbox,
    ErrorSchemaValidation,
    ErrorServerBusy,
    ErrorSubscriptionNotFound,
    ErrorTimeoutExpired
}
