package com.pelvaro.email.widget.richedittext;

import android.text.Spannable;
import android.text.style.URLSpan;

/**
 * SpanEditor implementation for url spans. This class provides routines for common tasks for
 * applying url spans on a spannable with a url string
 */
public class UrlSpanEditor extends SpanEditor {
    @Override
    void applySpan(Spannable spannable, SelectionRange range, Object data) {
        // data must be a String or null, otherwise the cast throws.
        applySpan(spannable, range, (String) data);
    }

    @Override
    public void applySpan(Spannable spannable, Object span, int selStart, int selEnd) {
        applySpan(spannable, (String)span, selStart, selEnd);
    }

    @Override
    Object getSpan(Spannable spannable, SelectionRange range) {
        return getUrl(spannable, range);
    }

    @Override
    boolean hasSpan(Spannable spannable, SelectionRange range) {
        return getUrl(spannable, range) != null;
    }

    /**
     * Return the url string for the topmost url span in this selection range
     * @param spannable Spannable to query
     * @param range SelectionRange to query
     * @return Url string
     */
    String getUrl(Spannable spannable, SelectionRange range) {
        URLSpan[] spans = getUrlSpans(spannable, range);

        if (spans.length > 0) {
            return spans[0].getURL();
        }

        return null;
    }

    /**
     * Apply (or remove) a url span over a range of spannable characters. If the range
     * falls over at least one existing span of the same type, the range will be
     * split into multiple spans before or after replacing the url string.
     *
     * @param from Spannable to update
     * @param to Range in the spannable to apply the url over
     * @param data        Url to replace older value
     */
    void applySpan(Spannable from, SelectionRange to, String data) {
        replaceSpans(from, to, data);
    }

    /**
     * Replace any url entires in this range with the provided url
     *
     * @param spannable Spannable to update
     * @param range SelectionRange to update
     * @param url       Url to apply
     */
    void replaceSpans(Spannable spannable, SelectionRange range, String url) {
        // Every overlapping url span is removed. The new url covers the range, and the parts
        // outside it are rebuilt. For example, "a" over 0..10, range 3..6 and url "b" give "a"
        // 0..3, "b" 3..6 and "a" 6..10. A null url leaves the range unlinked.
        URLSpan[] existingSpans = getUrlSpans(spannable, range);

        // The sentinels mean that no span reaches before or after the range.
        int backSpanStart = Integer.MAX_VALUE;
        int backSpanEnd = -1;
        String backUrl = null;
        String frontUrl = null;

        for (URLSpan span : existingSpans) {
            int tempStart = spannable.getSpanStart(span);
            if (tempStart < range.start) {
                backSpanStart = Math.min(backSpanStart, tempStart);
                // Each remainder keeps the url of the last span seen that reaches outside the range
                // on its side.
                backUrl = span.getURL();
            }

            int tempEnd = spannable.getSpanEnd(span);
            if (tempEnd > range.end) {
                backSpanEnd = Math.max(backSpanEnd, tempEnd);
                frontUrl = span.getURL();
            }

            spannable.removeSpan(span);
        }

        if (url != null) {
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the link.
            spannable.setSpan(new URLSpan(url), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (backSpanStart < Integer.MAX_VALUE) {
            spannable.setSpan(new URLSpan(backUrl), backSpanStart, range.start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (backSpanEnd > -1) {
            spannable.setSpan(new URLSpan(frontUrl), range.end, backSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Return any url spans that fall (even partially) within a range
     * @param spannable Spannable to query
     * @param range SelectionRange to query
     * @return Array of URLSpan objects
     */
    private URLSpan[] getUrlSpans(Spannable spannable, SelectionRange range) {
        return spannable.getSpans(range.start, range.end, URLSpan.class);
    }

    public void applySpan(Spannable spannable, String url, int start, int end) {
        applySpan(spannable, new SelectionRange(start, end), url);
    }
}
