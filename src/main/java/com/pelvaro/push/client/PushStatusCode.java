package com.pelvaro.push.client;

/**
 * These are the different errors that may occur due to various reasons
 */
public enum PushStatusCode
{
    IO_ERROR,
    INTERNAL_SERVER_ERROR,
    UNAUTHORIZED,
    INVALID_PUSH_CONFIGURATION,
    NO_DEVICE_ID,
    GCM_TOKEN_FETCH_FAILURE,
    DEVICE_NOT_FOUND,
    ENDPOINT_DISABLED,
    INVALID_PARAMS
}
