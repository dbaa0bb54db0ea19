package com.pelvaro.sdk.logging.handler;

import com.pelvaro.sdk.logging.api.Logger;

/**
 * First stop of every SDK log message. A message more verbose than the level set on Logger is
 * consumed here (true), so it reaches no sink; any other message is left to the file log (false).
 */
public final class LogHandler {
    private LogHandler() {
    }

    public static boolean handle(Logger.LoggerLevel level, String tag, String message, Throwable t) {
        return level.ordinal() > Logger.getLoggerLevel().ordinal();
    }
}
