package com.pelvaro.emailcommon.mail;

/**
 * Writes the flag state that the sync sends for a message whose follow-up flag was taken off and that
 * holds no flag state of its own: status 0 (cleared), in the {@link KeyValueString} form of a
 * message's flag state.
 */
public class MessageIdGenerator {

    public static String generate() {
        return new KeyValueString.KeyValueStringBuilder()
                .put("flagStatus", "0")
                .put("flag_type", "for Follow Up")
                .toString();
    }
}
