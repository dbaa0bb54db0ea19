/*
 * Exception for a failed SOCKS connect step, holding an int reply code whose constant name becomes
 * the message. Codes 1 to 8 follow the SOCKS5 reply field, and the negative codes mark failures
 * detected locally. isRetryable lets callers decide whether to try again.
 */
package com.pelvaro.socks;

import java.io.IOException;

public class ProxyReplyException extends IOException
{
    private int code;
    
    public ProxyReplyException(int code)
    {
        super(describeReply(code));
        this.code = code;
    }

    public boolean isRetryable()
    {
        // Only an early close (-2) or an unsupported command (7) counts as retryable; a refused
        // connection (5), for instance, does not.
        return SOCKS_CONNECTION_CLOSED_WITHOUT_RESPONSE == code || SOCKS_COMMAND_NOT_SUPPORTED == code;
    }

    static final int SOCKS_CONNECT_RESPONSE_ERROR = -1;

    static final int SOCKS_SERVER_FAILURE = 1;

    static final int SOCKS_CONNECTION_NOT_ALLOWED_BY_RULESET = 2;

    static final int SOCKS_NETWORK_UNREACHABLE = 3;

    static final int SOCKS_HOST_UNREACHABLE = 4;

    static final int SOCKS_CONNECTION_REFUSED = 5;

    static final int SOCKS_TTL_EXPIRED = 6;

    static final int SOCKS_COMMAND_NOT_SUPPORTED = 7;

    static final int SOCKS_ADDRESS_TYPE_NOT_SUPPORTED = 8;
    
    /**
     * Used by SocksClient when the stream ends before the three-byte connect reply header has
     * arrived.
     */
    static final int SOCKS_CONNECTION_CLOSED_WITHOUT_RESPONSE = -2;

    static public String describeReply(int replyCode)
    {
        switch (replyCode)
        {
        case SOCKS_CONNECT_RESPONSE_ERROR:
            return "SOCKS_CONNECT_RESPONSE_ERROR";
        case SOCKS_CONNECTION_CLOSED_WITHOUT_RESPONSE:
            return "SOCKS_CONNECTION_CLOSED_WITHOUT_RESPONSE";
        case SOCKS_SERVER_FAILURE:
            return "SOCKS_SERVER_FAILURE";
        case SOCKS_CONNECTION_NOT_ALLOWED_BY_RULESET:
            return "SOCKS_CONNECTION_NOT_ALLOWED_BY_RULESET";
        case SOCKS_NETWORK_UNREACHABLE:
            return "SOCKS_NETWORK_UNREACHABLE";
        case SOCKS_HOST_UNREACHABLE:
            return "SOCKS_HOST_UNREACHABLE";
        case SOCKS_CONNECTION_REFUSED:
            return "SOCKS_CONNECTION_REFUSED";
        case SOCKS_TTL_EXPIRED:
            return "SOCKS_TTL_EXPIRED";
        case SOCKS_COMMAND_NOT_SUPPORTED:
            return "SOCKS_COMMAND_NOT_SUPPORTED";
        case SOCKS_ADDRESS_TYPE_NOT_SUPPORTED:
            return "SOCKS_ADDRESS_TYPE_NOT_SUPPORTED";
        }
        // Codes with no case, for example 0 or 9, fall through to the generic
        // SOCKS_CONNECT_RESPONSE_ERROR name, and the number itself is not kept in the message.
        return "SOCKS_CONNECT_RESPONSE_ERROR";
    }

    
}
