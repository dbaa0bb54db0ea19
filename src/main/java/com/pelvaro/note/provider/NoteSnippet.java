/*
 * Turns note HTML into a plain-text preview: it removes HTML comments except those beginning with
 * "[", parses the rest to a Spanned, then trims, cuts to 200 characters and replaces newlines,
 * tabs and object-replacement characters with spaces.
 */
package com.pelvaro.note.provider;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;

import com.pelvaro.email.widget.richedittext.html.HtmlSpannedParser;

import java.util.regex.Pattern;

public class NoteSnippet {

    private static final Pattern SNIPPET_PATTERN = Pattern.compile(("<!--[^\\[].*?-->"), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public static String makeSnippet(Context context, String htmlText) {
        final Spanned spanned = HtmlSpannedParser.fromHtml(stripComments(htmlText), source -> null, context, false);

        if (!TextUtils.isEmpty(htmlText)) {
            htmlText = truncateAndFlatten(spanned.toString());
        }
        return htmlText;
    }

    private static String stripComments(String source) {
        return SNIPPET_PATTERN.matcher(source).replaceAll("");
    }

    private static String truncateAndFlatten(String source) {
        String trimmed = "";
        if (!TextUtils.isEmpty(source)) {
            trimmed = source.trim();
            final int maxSize = 200;
            // The text is cut before characters are replaced and trimmed again, so the result can
            // be shorter than 200 characters.
            if (trimmed.length() > maxSize) {
                trimmed = trimmed.substring(0, maxSize);
            }
            source = trimmed.replaceAll("[" + '\n' + "\t" + '\uFFFC' + "]", " ");
            trimmed = source.trim();
        }
        return trimmed;
    }
}
