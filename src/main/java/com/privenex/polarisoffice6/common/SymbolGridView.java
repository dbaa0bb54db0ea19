/*
 * A GridView that, while expanded (the default), measures itself with a very large height limit,
 * so it grows to fit all its rows instead of scrolling. When columns are not stretched or the
 * width is wrap-content, the width is also capped to the columns themselves.
 */
package com.privenex.polarisoffice6.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class SymbolGridView extends GridView {
    boolean expanded = true;

    public SymbolGridView(Context context) {
        super(context);
    }

    public SymbolGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SymbolGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When expanded, the grid measures its full content height and
     * shrinks its width to the columns actually shown.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // A layout width of -2 is LayoutParams.WRAP_CONTENT.
            if (getStretchMode() == NO_STRETCH || getLayoutParams().width == -2) {
                int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
                // Example: 5 columns of 40 px, 4 px spacing and 2 px padding on each side give 200
                // + 16 + 4 = 220; with 300 available, the spec becomes AT_MOST 220.
                int contentWidth = getColumnWidth() * getNumColumns() + getHorizontalSpacing() * (getNumColumns() - 1)
                        + (getListPaddingLeft() + getListPaddingRight());
                if (contentWidth < widthSize) {
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST);
                }
            }
            // MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec has for size, giving an
            // effectively unbounded AT_MOST height.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
