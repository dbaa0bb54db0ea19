package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Shape layout panel (wrapping and position of a shape). inlineLayout is set for a shape that sits
 * in the text line.
 */
public class ShapeLayoutPage extends LinearLayout {
    public boolean inlineLayout = false;

    public ShapeLayoutPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
