package com.pelvaro.email.mail.format;

import java.util.Locale;

/**
 * Prepares a message's html to be placed inside the compose editor's own document: the outer html,
 * head and body elements are dropped and the body's content is kept.
 */
public class BodyFormatter {

    public static String format(String html) {
        if (html == null) {
            return null;
        }
        String lower = html.toLowerCase(Locale.ROOT);
        int bodyStart = lower.indexOf("<body");
        if (bodyStart >= 0) {
            int contentStart = lower.indexOf('>', bodyStart);
            if (contentStart < 0) {
                return html;
            }
            int bodyEnd = lower.lastIndexOf("</body>");
            return html.substring(contentStart + 1, bodyEnd > contentStart ? bodyEnd : html.length());
        }
        int headEnd = lower.indexOf("</head>");
        String content = headEnd >= 0 ? html.substring(headEnd + "</head>".length()) : html;
        return content.replaceAll("(?i)</?html[^>]*>", "");
    }
}
