package com.pelvaro.email.widget.richedittext.html;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

/**
 * Turns the HTML of a message body or signature into styled text for the rich text editor, and
 * the editor's styled text back into HTML, on the platform's HTML reader and writer.
 */
public final class HtmlSpannedParser {
    private static final String CONTENT_ID_SCHEME = "cid:";

    /** Gives the picture of an <img> element's source, or null to show none. */
    public interface ImageGetter {
        Drawable getDrawable(String source);
    }

    private HtmlSpannedParser() {
    }

    /**
     * The styled text of html. Images come from imageGetter (none when it is null); with
     * byContentId set, a "cid:" source reaches it as the bare content id.
     */
    public static Spanned fromHtml(String html, final ImageGetter imageGetter, Context context, final boolean byContentId) {
        Html.ImageGetter images = null;
        if (imageGetter != null) {
            images = source -> {
                if (byContentId && source != null && source.startsWith(CONTENT_ID_SCHEME)) {
                    source = source.substring(CONTENT_ID_SCHEME.length());
                }
                Drawable drawable = imageGetter.getDrawable(source);
                if (drawable != null && drawable.getBounds().isEmpty()) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                return drawable;
            };
        }
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, images, null);
    }

    /** The HTML of the styled text. */
    public static String toHtml(Spanned text) {
        return Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }
}
