package com.pelvaro.email.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * Static helpers for view geometry.
 */
public abstract class ViewUtils {

    /**
     * Sums the x of every ancestor up the chain, each truncated to an int.
     */
    static int getLeftOffset(View view) {
        int offset = 0;
        View current = view;
        while (current != null) {
            offset += (int) current.getX();
            ViewParent parent = current.getParent();
            // The loop stops at the first parent that is null; a ViewParent that is not a View
            // would throw on the cast.
            current = null;
            if (parent != null) current = (View) parent;
        }
        return offset;
    }

    static int getTopOffset(View view) {
        int offset = 0;
        View current = view;
        while (current != null) {
            offset += (int) current.getY();
            ViewParent parent = current.getParent();
            current = null;
            if (parent != null) current = (View) parent;
        }
        return offset;
    }

    public static int getWidthWithMargins(View view, boolean margins) {
        // The layout params must be MarginLayoutParams, otherwise the cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int marginWidth = 0;
        if (margins)
            marginWidth = layoutParams.leftMargin + layoutParams.rightMargin;
        return view.getWidth() + marginWidth;
    }

    public static int getHeightWithMargins(View view, boolean margins) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int marginHeight = 0;
        if (margins)
            marginHeight = layoutParams.topMargin + layoutParams.bottomMargin;
        return view.getHeight() + marginHeight;
    }

    /**
     * Gives the number of whole lines that fit, e.g. a height of 100 with a line height of 30
     * gives 3.
     */
    static int getLineCount(TextView view) {
        return view.getHeight() / view.getLineHeight();
    }
}
