package com.pelvaro.email.widget.richedittext;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The editor of message bodies and signatures: text with bold, italic, underline, size, colour
 * and background styles, links and inline pictures, kept as spans of its text.
 */
public class RichEditText extends EditText {
    public static final int BOLD = 0;
    public static final int ITALIC = 1;
    public static final int UNDERLINE = 2;
    public static final int SIZE = 3;
    public static final int FOREGROUND = 4;
    public static final int BACKGROUND = 5;

    /** Told once the editor knows its width (pictures are scaled to it). */
    public interface Callback {
        void onWidthCalculated();
    }

    /** Told of each selection change (the toolbar compares it with the IME's composing text). */
    public interface ComposeChangeListener {
        void onSelectionChanged(int start, int end);
    }

    /** A screen that hosts this editor. */
    public interface RichEditListener {
    }

    private Callback callback;
    private ComposeChangeListener composeChangeListener;

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        if (callback != null && getWidth() > 0) {
            callback.onWidthCalculated();
        }
    }

    public void setComposeChangeListener(ComposeChangeListener listener) {
        this.composeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && callback != null) {
            callback.onWidthCalculated();
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (composeChangeListener != null) {
            composeChangeListener.onSelectionChanged(selStart, selEnd);
        }
    }

    /** Ends the IME's composing text, so nothing half-typed is lost when the screen pauses. */
    public void pause() {
        clearComposingText();
    }

    /**
     * Sets a style on start..end: value true/false for BOLD, ITALIC and UNDERLINE; a size (dp) for
     * SIZE; a colour for FOREGROUND and BACKGROUND, null to clear it.
     */
    public void applyStyle(int style, Object value, int start, int end) {
        Editable text = getText();
        if (text == null || start < 0 || end > text.length() || start >= end) {
            return;
        }
        removeStyle(text, style, start, end);
        Object span = null;
        switch (style) {
            case BOLD:
                span = Boolean.TRUE.equals(value) ? new StyleSpan(Typeface.BOLD) : null;
                break;
            case ITALIC:
                span = Boolean.TRUE.equals(value) ? new StyleSpan(Typeface.ITALIC) : null;
                break;
            case UNDERLINE:
                span = Boolean.TRUE.equals(value) ? new UnderlineSpan() : null;
                break;
            case SIZE:
                span = value instanceof Integer ? new AbsoluteSizeSpan((Integer) value, true) : null;
                break;
            case FOREGROUND:
                span = value instanceof Integer ? new ForegroundColorSpan((Integer) value) : null;
                break;
            case BACKGROUND:
                span = value instanceof Integer ? new BackgroundColorSpan((Integer) value) : null;
                break;
            default:
                break;
        }
        if (span != null) {
            text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /** Turns BOLD, ITALIC or UNDERLINE on for the selection, or off when all of it has it. */
    public void toggleStyle(int style) {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }
        applyStyle(style, !hasStyle(getText(), style, start, end), start, end);
    }

    /** Puts text linked to url in place of start..end. */
    public void insertLink(String text, String url, int start, int end) {
        Editable editable = getText();
        String shown = (text == null || text.isEmpty()) ? url : text;
        editable.replace(start, end, shown);
        editable.setSpan(new URLSpan(url), start, start + shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(start + shown.length());
    }

    /** Inserts the picture at position; source names its file. */
    public void insertDrawable(Drawable drawable, String source, int position) {
        Editable editable = getText();
        int at = Math.max(0, Math.min(position, editable.length()));
        editable.insert(at, "\uFFFC");
        editable.setSpan(new ImageSpan(drawable, source), at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(at + 1);
    }

    private static boolean matches(Object span, int style) {
        switch (style) {
            case BOLD:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
            case ITALIC:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
            case UNDERLINE:
                return span instanceof UnderlineSpan && !(span instanceof URLSpan);
            case SIZE:
                return span instanceof AbsoluteSizeSpan;
            case FOREGROUND:
                return span instanceof ForegroundColorSpan;
            case BACKGROUND:
                return span instanceof BackgroundColorSpan;
            default:
                return false;
        }
    }

    private static boolean hasStyle(Editable text, int style, int start, int end) {
        if (text == null || start >= end) {
            return false;
        }
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (matches(span, style) && text.getSpanStart(span) <= start && text.getSpanEnd(span) >= end) {
                return true;
            }
        }
        return false;
    }

    /** Takes the style off start..end, keeping it on the parts of its spans outside that range. */
    private static void removeStyle(Editable text, int style, int start, int end) {
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (!matches(span, style)) {
                continue;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(copy(span), spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (spanEnd > end) {
                text.setSpan(copy(span), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    private static Object copy(Object span) {
        if (span instanceof StyleSpan) {
            return new StyleSpan(((StyleSpan) span).getStyle());
        } else if (span instanceof AbsoluteSizeSpan) {
            return new AbsoluteSizeSpan(((AbsoluteSizeSpan) span).getSize(), ((AbsoluteSizeSpan) span).getDip());
        } else if (span instanceof ForegroundColorSpan) {
            return new ForegroundColorSpan(((ForegroundColorSpan) span).getForegroundColor());
        } else if (span instanceof BackgroundColorSpan) {
            return new BackgroundColorSpan(((BackgroundColorSpan) span).getBackgroundColor());
        }
        return new UnderlineSpan();
    }
}
