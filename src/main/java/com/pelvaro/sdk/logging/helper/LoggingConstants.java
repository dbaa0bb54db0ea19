package com.pelvaro.sdk.logging.helper;

/** Logging defaults; the level matches LoggingParams' default (4, DETAIL). */
public final class LoggingConstants {
    public static final int DEFAULT_LOG_LEVEL = 4;

    private LoggingConstants() {
    }
}
