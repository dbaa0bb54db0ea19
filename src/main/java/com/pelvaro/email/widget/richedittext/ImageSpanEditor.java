package com.pelvaro.email.widget.richedittext;

import android.text.Spannable;
import android.text.style.ImageSpan;

/**
 * SpanEditor implementation for image spans. This class provides routines for common tasks for
 * applying image spans on a spannable with an image span
 */
public class ImageSpanEditor extends SpanEditor {
    @Override
    void applySpan(Spannable spannable, SelectionRange range, Object data) {
        // data must be an ImageSpan or null, otherwise the cast throws.
        applySpan(spannable, range, (ImageSpan) data);
    }

    @Override
    public void applySpan(Spannable spannable, Object span, int start, int end) {
        applySpan(spannable, (ImageSpan)span, start, end);
    }

    @Override
    Object getSpan(Spannable spannable, SelectionRange range) {
        return getImageSpan(spannable, range);
    }

    /**
     * Return the image span for the topmost image span in this selection range
     * @param spannable Spannable to query
     * @param range SelectionRange to query
     * @return image span, or null if there is none
     */
    ImageSpan getImageSpan(Spannable spannable, SelectionRange range) {
        ImageSpan[] imageSpans = getImageSpans(spannable, range);

        if (imageSpans.length > 0) {
            return imageSpans[0];
        }

        return null;
    }

    /**
     * Apply (or remove) a image span over a range of spannable characters. If the range
     * falls over at least one existing span of the same type, the range will be
     * split into multiple spans before or after replacing the image span.
     *
     * @param from Spannable to update
     * @param to Range in the spannable to apply the image over
     * @param data image to replace older value
     */
    void applySpan(Spannable from, SelectionRange to, ImageSpan data) {
        replaceSpans(from, to, data);
    }

    /**
     * Replace any image entires in this range with the provided image
     * @param spannable Spannable to update
     * @param range SelectionRange to update
     * @param imageSpan imageSpan to apply
     */
    void replaceSpans(Spannable spannable, SelectionRange range, ImageSpan imageSpan) {
        // Every overlapping image span is removed. The given span covers the range, and the parts
        // outside the range get a reused existing span. A null imageSpan leaves the range with no
        // image.
        ImageSpan[] existingSpans = getImageSpans(spannable, range);

        // The sentinels mean that no span reaches before or after the range.
        int backSpanStart = Integer.MAX_VALUE;
        int backSpanEnd = -1;
        // These hold the span objects themselves, not copies. They end up as the last ones seen
        // that reach before and after the range.
        ImageSpan backSpan = null;
        ImageSpan endSpan = null;

        for(ImageSpan span: existingSpans) {
            int tempStart = spannable.getSpanStart(span);
            if (tempStart < range.start) {
                backSpanStart = Math.min(backSpanStart, tempStart);
                backSpan = span;
            }

            int tempEnd = spannable.getSpanEnd(span);
            if (tempEnd > range.end) {
                backSpanEnd = Math.max(backSpanEnd, tempEnd);
                endSpan = span;
            }

            spannable.removeSpan(span);
        }

        if (imageSpan != null) {
            // If this span is already attached, setSpan moves it to the new range instead of
            // adding a second copy.
            spannable.setSpan(imageSpan, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (backSpanStart < Integer.MAX_VALUE && backSpan != null) {
            spannable.setSpan(backSpan, backSpanStart, range.start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // When the same object was already set for the left part, a copy is used for the right
        // part so that the left part keeps it.
        if (backSpanEnd > -1 && endSpan != null) {
            if (endSpan == backSpan && backSpanStart < Integer.MAX_VALUE) {
                endSpan = new ImageSpan(endSpan.getDrawable(), endSpan.getSource(),
                        endSpan.getVerticalAlignment());
            }
            spannable.setSpan(endSpan, range.end, backSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Return any image spans that fall (even partially) within a range
     * @param spannable Spannable to query
     * @param range SelectionRange to query
     * @return Array of ImageSpan objects
     */
    private ImageSpan[] getImageSpans(Spannable spannable, SelectionRange range) {
        return spannable.getSpans(range.start, range.end, ImageSpan.class);
    }

    public void applySpan(Spannable spannable, ImageSpan imageSpan, int start, int end) {
        applySpan(spannable, new SelectionRange(start, end), imageSpan);
    }
}
