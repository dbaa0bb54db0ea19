package com.pelvaro.emailcommon.mail;

import java.util.Locale;

/** MIME type checks of attachment and body parts. */
public class MimeBodyParser {

    // Whether the type matches one of the patterns, ignoring case and parameters; a pattern may
    // end in "/*" (any subtype) or be "*/*" (any type).
    public static boolean mimeTypeMatches(String mimeType, String[] patterns) {
        if (mimeType == null || patterns == null) {
            return false;
        }
        String type = mimeType.trim().toLowerCase(Locale.ROOT);
        int semicolon = type.indexOf(';');
        if (semicolon >= 0) {
            type = type.substring(0, semicolon).trim();
        }
        for (String pattern : patterns) {
            if (pattern == null) {
                continue;
            }
            String p = pattern.trim().toLowerCase(Locale.ROOT);
            if (p.equals("*/*") || p.equals(type)) {
                return true;
            }
            if (p.endsWith("/*") && type.startsWith(p.substring(0, p.length() - 1))) {
                return true;
            }
        }
        return false;
    }
}
