/*
 * Draws a clockwise mask over a MaskedImageView that makes one full turn from the top middle
 * during the animation. Each frame maps time to an angle from 0 to 360 degrees and builds a new
 * bitmap the size of the view. It fills a blurred white polygon running from the centre to points
 * along the view's edges, then passes the bitmap to the view with setMaskBitmap. Forward fills the
 * part already swept and reverse fills the part not yet swept, and the last frame is all white or
 * all empty. initialize must run first, because it stores the size that every frame uses.
 */
package com.valroro.presentation.animation;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

public class FullSpinAnimation extends Animation {

    private MaskedImageView view;
    private boolean reverse;

    /**
     * Size in pixels, set by initialize. It stays 0 until then, and Bitmap.createBitmap rejects a
     * zero width or height.
     */
    private float width;
    private float height;

    public FullSpinAnimation(MaskedImageView view, boolean reverse) {
        this.view = view;
        this.reverse = reverse;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float start = 0;
        float end = 360;
        // The angle is linear in time: interpolatedTime 0.25 gives 90 degrees and 0.5 gives 180.
        float angle = start + (end - start)*interpolatedTime;

        // A new bitmap is made for every frame and starts fully transparent. At 400 by 300 pixels
        // each frame allocates 480,000 bytes.
        Bitmap maskBitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        Paint paint = new Paint();

        // Below 1 the partial mask is drawn. At exactly 0 only the transparent fill is drawn, so
        // nothing is filled in.
        if (interpolatedTime < 1.0f) {
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(0, 0, width, height, paint);

            if (interpolatedTime > 0.0f) {
                float radius = (float) Math.max(width, height) / 2.0f;
                float centerX = width / 2.0f;
                float centerY = height / 2.0f;

                float endX = centerX + (float) (radius * Math.sin(Math.toRadians(angle)));
                float endY = centerY + (float) (-radius * Math.cos(Math.toRadians(angle)));

                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                // Softens the wedge edge by one percent of the width, for example 4 pixels on a
                // view 400 wide.
                float blurRadius = width * 0.01f;
                paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

                Path path = new Path();
                path.moveTo(width / 2.0f, height / 2.0f);

                // Edge points move linearly along each side, and the side changes at 45, 135, 225
                // and 315 degrees, the corners of a square. On a view that is not square, the
                // point therefore does not sit at the exact geometric angle.
                if (reverse) {
                    //Cover the part not yet swept, going back to the top middle
                    if (angle < 45) {
                        // At 22.5 degrees the polygon starts at three quarters of the width on the
                        // top edge, then runs round the right, bottom and left sides.
                        path.lineTo((angle + 45) / 90.0f * width, 0);
                        path.lineTo(width, 0);
                        path.lineTo(width, height);
                        path.lineTo(0, height);
                        path.lineTo(0, 0);
                    } else if (angle < 45 + 90) {
                        path.lineTo(width, (angle - 45) / 90.0f * height);
                        path.lineTo(width, height);
                        path.lineTo(0, height);
                        path.lineTo(0, 0);
                    } else if (angle < 45 + 90 + 90) {
                        path.lineTo(width - (angle - 135) / 90.0f * width, height);
                        path.lineTo(0, height);
                        path.lineTo(0, 0);
                    } else if (angle < 45 + 90 + 90 + 90) {
                        path.lineTo(0, height - (angle - 225) / 90.0f * height);
                        path.lineTo(0, 0);
                    } else {
                        path.lineTo((angle - 315) / 90.0f * width, 0);
                    }

                    // Every reverse case ends back at the top middle, so the filled region lies
                    // between the start line and the current edge point.
                    path.lineTo(width / 2.0f, 0);
                } else {
                    //Top middle
                    path.lineTo(width / 2.0f, 0);

                    // Each threshold below adds the corner just passed and moves the edge point.
                    // At 90 degrees the path is centre, top middle, top right, then the right edge
                    // at half the height.
                    if (angle < 45) {
                        endX = width * ((angle + 45) / 90.0f);
                        endY = 0;
                    }

                    if (angle >= 45) {
                        endX = width;
                        endY = height * ((angle - 45) / 90.0f);
                        path.lineTo(endX, 0);
                    }

                    if (angle >= 45 + 90) {
                        endX = width - (width * ((angle - 45 - 90) / 90.0f));
                        endY = height;
                        path.lineTo(width, height);
                    }

                    if (angle >= 45 + 90 + 90) {
                        endX = 0;
                        // This lineTo runs before endY is updated, so it adds the bottom-left
                        // corner (0, height) carried over from the previous step.
                        path.lineTo(endX, endY);
                        endY = height - (height * ((angle - 45 - 90 - 90) / 90.0f));
                    }

                    if (angle >= 45 + 90 + 90 + 90) {
                        endX = (width * ((angle - 45 - 90 - 90 - 90) / 90.0f));
                        endY = 0;
                        path.lineTo(0, 0);
                    }

                    path.lineTo(endX, endY);
                }

                path.close();
                canvas.drawPath(path, paint);
            }
        } else {
            // Last frame: white for forward and transparent for reverse, so the sweep ends fully
            // covered or fully uncovered.
            if (reverse) {
                paint.setColor(Color.TRANSPARENT);
            } else {
                paint.setColor(Color.WHITE);
            }
            canvas.drawRect(0, 0, width, height, paint);
        }

        view.setMaskBitmap(maskBitmap);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        // Stores the view size before the base class setup. These are the only writes to width and
        // height.
        this.width = width;
        this.height = height;
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
