package com.pelvaro.emailcommon.utility;

import android.text.Html;
import android.text.TextUtils;

/**
 * The preview of a message body that the message list shows: the body's text on one line, cut to
 * 200 characters.
 */
public class SnippetUtils {

    private static final int MAX_SNIPPET_LENGTH = 200;

    public static String createSnippet(String text) {
        return fromText(text);
    }

    public static String fromText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String flat = text.replaceAll("[\\s\\uFFFC]+", " ").trim();
        return flat.length() > MAX_SNIPPET_LENGTH ? flat.substring(0, MAX_SNIPPET_LENGTH).trim() : flat;
    }

    /** The snippet of an HTML body: its text without tags, style or scripts. */
    public static String fromHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        String withoutBlocks = html.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", " ");
        return fromText(Html.fromHtml(withoutBlocks, Html.FROM_HTML_MODE_LEGACY).toString());
    }
}
