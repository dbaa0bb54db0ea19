package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Paragraph panel for text. Like TextFontPage it keeps whether the text being edited is a shape's
 * (shape mode) or the document's.
 */
public class TextParagraphPage extends LinearLayout {
    private boolean shapeMode;

    public TextParagraphPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeMode(boolean mode) {
        shapeMode = mode;
    }
}
