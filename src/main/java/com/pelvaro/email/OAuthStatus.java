package com.pelvaro.email;

/**
 * Per-account OAuth expiry state: whether it expired, why, and how far resolution has got. A new
 * status always starts as NOT_RESOLVED.
 */
public final class OAuthStatus{

    private ResolutionState resolutionState = ResolutionState.NOT_RESOLVED;
    private boolean expired;

    private ExpirationReason expirationReason;

    public OAuthStatus(boolean expired,ExpirationReason reason) {
        this.expired = expired;
        this.expirationReason = reason;
        this.resolutionState = ResolutionState.NOT_RESOLVED;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public ExpirationReason getExpirationReason() {
        return expirationReason;
    }

    public ResolutionState getResolutionState() {
        return resolutionState;
    }

    public void setResolutionState(ResolutionState resolutionState) {
        this.resolutionState = resolutionState;
    }

    public void setExpirationReason(ExpirationReason reason) {
        this.expirationReason = reason;
    }

    /**
     * A status starts as NOT_RESOLVED; only callers of setResolutionState move it on.
     */
    public enum ResolutionState{
        NOT_RESOLVED,
        RESOLVING,
        RESOLVED
    }

    /**
     * Each reason has a fixed int code. A new reason needs both a code and a case in fromCode, or
     * fromCode rejects its code.
     */
    public enum ExpirationReason {
        /** Reason indicating account has been migrated from On-Premise to Exchange Online */
        REASON_ACCOUNT_MIGRATED_FROM_ONPREM_TO_EXCHANGE_ONLINE(1),
        /** Reason indicating the preferred authentication changed from basic auth to OAuth. */
        REASON_PREFERRED_AUTHENTICATION_CHANGED_FROM_BASIC_TO_OAUTH(2),
        /** The OAuth refresh token expired. */
        REASON_OAUTH_REFRESH_TOKEN_EXPIRED(3);

        /**
         * The int value assigned to each enum.
         */
        int code;

        /**
         * Constructor for assigning int value to enum.
         *
         * @param code
         *            Int value assigned for enum.
         */
        ExpirationReason(int code) {
            this.code = code;
        }

        /**
         * Accessor for getting code value form the enum type.
         *
         * @return Int value contains by the enum.
         */
        public int getCode() {
            return code;
        }

        /**
         * This method takes in int value and returns the enum value which
         * contains the int value passed.
         *
         * @param code
         *            the int value of the reason
         * @return enum equivalent of the number
         * @throws IllegalArgumentException if no reason has that value
         */
        public static ExpirationReason fromCode(int code) {
            // For example, fromCode(3) returns REASON_OAUTH_REFRESH_TOKEN_EXPIRED, and fromCode(0)
            // throws IllegalArgumentException.
            switch (code) {
            case 1:
                return REASON_ACCOUNT_MIGRATED_FROM_ONPREM_TO_EXCHANGE_ONLINE;
            case 2:
                return REASON_PREFERRED_AUTHENTICATION_CHANGED_FROM_BASIC_TO_OAUTH;
            case 3:
                return REASON_OAUTH_REFRESH_TOKEN_EXPIRED;

            default:
                // returns this exception message when the int value passed is
                // other than returnable enum values
                throw new IllegalArgumentException(
                        "Got illegal expiration reason,  value : " + code);
            }
        }
    }

}
