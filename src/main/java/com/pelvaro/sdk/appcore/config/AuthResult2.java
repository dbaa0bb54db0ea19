package com.pelvaro.sdk.appcore.config;

/** Result of signing in to the gateway, step by step. */
public enum AuthResult2 {
    SUCCESS,
    ERROR_GENERIC,
    ERROR_NULL_ARGS,
    ERROR_MISSING_GATEWAY_FQDN,
    ERROR_MISSING_CREDENTIALS,
    ERROR_BAD_VPN_CONFIG,
    ERROR_RESPONSE_MISSING_SESSION_COOKIE,
    ERROR_AUTH_METHOD_NOT_SUPPORTED,
    ERROR_AUTHORIZATION_REQUIRED,
    ERROR_GATEWAY_UNREACHABLE,
    ERROR_GATEWAY_NOT_CONFIGURED,
    ERROR_INVALID_CREDENTIALS,
    ERROR_END_POINT_ANALYSIS_NOT_SUPPORTED,
    ERROR_SESSION_LIMIT_REACHED,
    ERROR_ACCESS_DENIED,
    ERROR_LICENSE_EXCEEDED;

    /** The message a failed result gives its MamSdkException: the result's name and number. */
    public static String toErrorCode(AuthResult2 result) {
        return "Gateway authentication failed: " + result.name() + " (" + result.ordinal() + ")";
    }
}
