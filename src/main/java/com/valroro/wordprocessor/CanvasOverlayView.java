/*
 * A transparent view that hands its whole drawing pass to the owning page view's drawPageContent,
 * so the owner alone decides what appears on it.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

class CanvasOverlayView extends View {
    CanvasOverlayView(Context context, com.valroro.wordprocessor.CoreTextPageView owner) {
        super(context);
        this.owner = owner;
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        owner.drawPageContent(canvas);
    }

    private final com.valroro.wordprocessor.CoreTextPageView owner;
}
