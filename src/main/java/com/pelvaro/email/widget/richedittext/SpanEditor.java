package com.pelvaro.email.widget.richedittext;

import android.text.Spannable;

/**
 * Base of the editors that apply, read and test one kind of span over a selection range of a
 * spannable (see UrlSpanEditor and ImageSpanEditor).
 */
public abstract class SpanEditor {

    /** Applies data (the editor's kind of value, or null to remove) over the range. */
    abstract void applySpan(Spannable spannable, SelectionRange range, Object data);

    /** Applies span over the characters from start to end. */
    public abstract void applySpan(Spannable spannable, Object span, int start, int end);

    /** The value of the topmost span of this kind in the range, or null. */
    abstract Object getSpan(Spannable spannable, SelectionRange range);

    /** Whether the range holds a span of this kind. */
    boolean hasSpan(Spannable spannable, SelectionRange range) {
        return getSpan(spannable, range) != null;
    }
}
