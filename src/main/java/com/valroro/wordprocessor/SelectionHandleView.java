/*
 * A plain rectangle with an opaque light-red background, used as the drag marker. onDraw adds
 * nothing on top.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

class SelectionHandleView extends View {
    public SelectionHandleView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0xff, 0xff, 0x80, 0x80));
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }
}
