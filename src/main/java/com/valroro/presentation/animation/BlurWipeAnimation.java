/*
 * Builds a fresh mask bitmap on every animation frame and hands it to the target image view, so
 * the visible area grows (or, when reversed, shrinks) as a grid of blurred white rectangles.
 * initialize stores the view size, which applyTransformation needs to size the bitmap and the
 * grid. At the final frame the mask is one solid fill: white going forward, transparent in
 * reverse.
 */
package com.valroro.presentation.animation;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

/**
 * An animation that draws a growing pattern of blurred rectangles into the mask of an image view.
 */
public class BlurWipeAnimation extends Animation {
    private MaskedImageView target;
    private float width;
    private float height;
    private boolean reverse;

    public BlurWipeAnimation(MaskedImageView target, boolean reverse) {
        this.target = target;
        this.reverse = reverse;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With 8 cells per side, a width of 800 gives dx 100 and maxX (800 + 99) / 100 = 8.99, so
        // x runs 0 to 8: nine positions, one past the right edge.
        float divisor = 8.0f;
        float dx = width / divisor;
        float dy = height / divisor;
        float maxX = (width + dx - 1.0f) / dx;
        float maxY = (height + dy - 1.0f) / dy;
        // Needs initialize to have run with a nonzero size, because createBitmap rejects zero
        // dimensions.
        Bitmap b = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint borderPaint = new Paint();
        if (interpolatedTime >= 1) {
            borderPaint.setColor(reverse ? Color.TRANSPARENT : Color.WHITE);
            canvas.drawRect(0, 0, width, height, borderPaint);
        }
        else {
            borderPaint.setColor(Color.TRANSPARENT);
            canvas.drawRect(0, 0, width, height, borderPaint);
            // Going forward at time 0, only the transparent fill is drawn, so nothing shows; in
            // reverse at time 0 the rectangles are drawn at full cell width.
            if (interpolatedTime > 0 || reverse) {
                borderPaint.setColor(Color.WHITE);
                borderPaint.setStyle(Paint.Style.FILL);
                borderPaint.setAntiAlias(true);
                borderPaint.setMaskFilter(new BlurMaskFilter(width * 0.01f, BlurMaskFilter.Blur.NORMAL));
                for (int offset = 0; offset < 2; offset++) {
                    for (int column = 0; column < 3; column++) {
                        for (float y = 0; y < maxY; y += 2) {
                            for (float x = 0; x < maxX; x += 1) {
                                // With dx 100 at time 0.25, forward gives a width of 25 and
                                // reverse gives 100 - 25 = 75.
                                float widthMod = reverse ? -(dx * interpolatedTime - dx) : dx * interpolatedTime;
                                // Each x draws three overlapping columns, one cell apart. Offset 1
                                // shifts them left by half a cell and extends the bottom one row
                                // further, so the stripes of neighbouring rows interlock.
                                float left = x * dx - dx + column * dx - offset * dx / 2.0f;
                                float top = y * dy;
                                canvas.drawRect(new RectF(left, top, left + widthMod, (y + offset) * dy + dy), borderPaint);
                            }
                        }
                    }
                }

            }
        }
        // A new bitmap is handed over on each frame.
        target.setMaskBitmap(b);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        this.width = width;
        this.height = height;
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
