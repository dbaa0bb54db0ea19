package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.valroro.notes.BaseSelectionView;
import com.valroro.notes.ShapeTextView;

final class ClippedCanvasView extends View {
    private final CoreTextPageView owner;

    /**
     * Draws the text content of the {@link ClippedCanvasView#owner} page view.
     *
     * @param context view context
     * @param owner   page view whose content this view draws
     */
    ClippedCanvasView(Context context, CoreTextPageView owner) {
        super(context);
        this.owner = owner;
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only shape text views with fitToParentDocument set are clipped to the scroll view's
        // size; every other case draws unclipped.
        if (owner.scrollView instanceof ShapeTextView) {
            ShapeTextView scrollView = (ShapeTextView)owner.scrollView;
            BaseSelectionView view = (BaseSelectionView) scrollView.getShapeTextViewDelegate();
            if (view.fitToParentDocument) {
                // Clip drawing to the bounds of the shape
                int saveCount = canvas.save(Canvas.CLIP_SAVE_FLAG);
                canvas.clipRect(0, 0, scrollView.getWidth(), scrollView.getHeight());
                owner.drawPage(canvas);
                canvas.restoreToCount(saveCount);
                return;
            }
        }
        owner.drawPage(canvas);
    }
}
