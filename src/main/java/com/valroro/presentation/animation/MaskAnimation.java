/*
 * Builds an alpha mask on each animation frame and hands it to a MaskedImageView, so that a
 * centered shape cut from an opaque field grows or shrinks over time. initialize records the
 * view's size, and applyTransformation then uses that size for a new bitmap on every frame. When
 * inverse is set, the shape grows from nothing to full size; otherwise it shrinks from full size
 * to nothing. shape picks rectangle, diamond or oval/circle, and circular decides whether the
 * diamond and oval follow both axes or only the width.
 */
package com.valroro.presentation.animation;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;
import com.valroro.utils.XferModes;

public class MaskAnimation extends Animation
{
    private MaskedImageView target;
    /**
     * Set in initialize, which the Animation framework calls before applyTransformation; until
     * then, width and height are 0.
     */
    private float width;
    private float height;
    private boolean inverse;
    private int shape;
    private boolean circular;

    public MaskAnimation(MaskedImageView target, boolean inverse, int shape, boolean circular)
    {
        this.target = target;
        this.inverse = inverse;
        this.shape = shape;
        this.circular = circular;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation)
    {
        // A fresh bitmap is made per frame; a zero width or height makes createBitmap throw.
        Bitmap mask = Bitmap.createBitmap((int)this.width, (int)this.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);

        Paint modePaint = new Paint();
        // At the end the mask is uniform: opaque when shrinking and fully transparent when
        // growing.
        if (interpolatedTime >= 1.0f) {
            modePaint.setColor(this.inverse ? 0x00000000 : 0xFFFFFFFF);
            canvas.drawRect(0, 0, this.width, this.height, modePaint);
        }
        else {
            // Set up paint for canvas
            modePaint.setColor(0xFFFFFFFF);
            canvas.drawRect(0, 0, this.width, this.height, modePaint);

            // At time 0 the mask stays fully opaque.
            if (interpolatedTime > 0) {
                // Set up paint for canvas
                modePaint.setColor(0xFFFFFFFF);
                modePaint.setStyle(Paint.Style.FILL);
                modePaint.setAntiAlias(true);

                // Compute the size and position of the shape
                float startX = inverse ? 0.0f : this.width;
                float startY = inverse ? 0.0f : this.height;
                float endX = inverse ? this.width : 0.0f;
                float endY = inverse ? this.height : 0.0f;

                // Example: 200 by 100, inverse, time 0.25. w is 50 and h is 25, centered at (100,
                // 50), so r runs from (75, 37.5) to (125, 62.5). Without inverse, the same time
                // gives 150 by 75.
                float w = (startX + (endX - startX) * interpolatedTime);
                float h = (startY + (endY - startY) * interpolatedTime);
                float x = (this.width / 2.0f);
                float y = (this.height / 2.0f);
                float l = (x - w / 2.0f);
                float t = (y - h / 2.0f);
                RectF r = new RectF(l, t, l + w, t + h);

                // Perform erase for root mask
                modePaint.setXfermode(XferModes.dstOut);
                // Softens the shape's edge by 1% of the width, which is 2 pixels for a 200-wide
                // mask.
                float blurRadius = this.width * 0.01f;
                modePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

                switch (this.shape)
                {
                    case 0x1000000:
                        canvas.drawRect(r, modePaint);
                        break;
                    case 0x2000000:
                        Path path = new Path();
                        // The diamond's corners sit on the edges of r, so it stretches to w by h.
                        if (circular) {
                            path.moveTo(l, y);
                            path.lineTo(x, t);
                            path.lineTo(x + w / 2.0f, y);
                            path.lineTo(x, y + h / 2.0f);
                            path.close();
                        }
                        else {
                            // Both axes use w, which gives a square-proportioned diamond.
                            path.moveTo(l, y);
                            path.lineTo(x, y - w / 2.0f);
                            path.lineTo(x + w / 2.0f, y);
                            path.lineTo(x, y + w / 2.0f);
                            path.close();
                        }
                        canvas.drawPath(path, modePaint);
                        break;
                    // Any value other than the two above, including 0x3000000, lands here.
                    case 0x0000000:
                    default:
                        // The oval fills r; otherwise a circle of diameter w is drawn.
                        if (this.circular) {
                            canvas.drawOval(r, modePaint);
                        }
                        else {
                            canvas.drawCircle(x, y, w / 2.0f, modePaint);
                        }
                        break;
                }
            }

        }

        // Perform mask bitmap assignment
        this.target.setMaskBitmap(mask);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        // Stored before super so the size is ready for the first frame.
        this.width = width;
        this.height = height;
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
