package com.pelvaro.exchange.text;

import java.nio.charset.StandardCharsets;

/**
 * Escapes text for a URL query: ASCII letters and digits, and the characters a subclass calls
 * safe, stay as they are; every other character becomes %XX for each byte of its UTF-8 form.
 */
public abstract class CharEscaper {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    protected abstract boolean isSafe(char c);

    public void escape(StringBuilder out, String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || isSafe(c)) {
                out.append(c);
                continue;
            }
            int end = Character.isHighSurrogate(c) && i + 1 < text.length() ? i + 2 : i + 1;
            for (byte b : text.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
                out.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
            }
            i = end - 1;
        }
    }
}
