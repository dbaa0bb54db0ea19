/*
 * Draws a mask over a MaskedImageView that opens from the top middle in both directions at once,
 * runs down both sides, and closes at the bottom middle. Time maps to an angle from 0 to 180
 * degrees. Each frame gets a new bitmap the size of the view and a blurred white polygon built
 * from the centre and points on the edges, then the bitmap goes to the view with setMaskBitmap.
 * Forward fills the opened part, reverse fills what is still closed, and the last frame is all
 * white or all empty. initialize must set width and height first.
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

public class HalfFoldAnimation extends Animation {

    private MaskedImageView view;
    private boolean reverse;

    /**
     * These stay 0 until initialize runs, and Bitmap.createBitmap rejects a zero size.
     */
    private float width;
    private float height;

    public HalfFoldAnimation(MaskedImageView view, boolean reverse) {
        this.view = view;
        this.reverse = reverse;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float start = 0;
        float end = 180;
        // With 180 degrees in total, the top edge takes the first quarter of the time, the sides
        // the middle half, and the bottom the last quarter.
        float angle = start + (end - start)*interpolatedTime;

        // A new bitmap is made each frame and is transparent when created.
        Bitmap maskBitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        Paint paint = new Paint();

        // At exactly 0 only the transparent fill is drawn. At 1 the else branch fills the whole
        // bitmap.
        if (interpolatedTime < 1.0f) {
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(0, 0, width, height, paint);

            if (interpolatedTime > 0.0f) {
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                // The blur softens the fold edges by one percent of the width.
                float blurRadius = width*0.01f;
                paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

                Path path = new Path();

                if (reverse) {
                    if (angle < 45) {
                        // The gap grows evenly about the top middle. At 22.5 degrees xoffset is
                        // width/4, so the top is open from width/4 to 3·width/4 and the rest is
                        // filled.
                        float xoffset = width*(angle/45.0f)/2.0f;
                        path.moveTo(width/2.0f, height/2.0f);
                        path.lineTo(width/2.0f - xoffset, 0);
                        path.lineTo(0, 0);
                        path.lineTo(0, height);
                        path.lineTo(width, height);
                        path.lineTo(width, 0);
                        path.lineTo(width/2.0f + xoffset, 0);
                    } else if (angle < 135) {
                        // Both sides are cut at the same height, half the height at 90 degrees, so
                        // only the part below the lines from the centre to the sides stays filled.
                        float yoffset = (angle - 45)/90.0f*height;
                        path.moveTo(width/2.0f, height/2.0f);
                        path.lineTo(width, yoffset);
                        path.lineTo(width, height);
                        path.lineTo(0, height);
                        path.lineTo(0, yoffset);
                    } else {
                        // The remaining triangle on the bottom shrinks to a point at 180 degrees,
                        // where xoffset reaches width/2.
                        float xoffset = width*((angle - 135)/45.0f)/2.0f;

                        path.moveTo(width/2.0f, height/2.0f);
                        path.lineTo(width - xoffset, height);
                        path.lineTo(xoffset, height);
                    }
                } else {
                    if (angle < 45) {
                        // Two triangles share the edge from the centre to the top, one opening
                        // left and one right, and the path returns to the centre between them.
                        float xoffset = width * (angle/45.0f)/2.0f;

                        path.moveTo(width/2.0f, height/2.0f);
                        path.lineTo(width/2.0f, 0);
                        path.lineTo(width/2.0f - xoffset, 0);
                        path.lineTo(width/2.0f, height/2.0f);
                        path.lineTo(width/2.0f, 0);
                        path.lineTo(width/2.0f + xoffset, 0);
                    } else if (angle < 135) {
                        float xoffset = width;
                        // The top corners are included, and each side is filled down to yoffset,
                        // which is half the height at 90 degrees.
                        float yoffset = (angle - 45)/90.0f*height;

                        path.moveTo(width/2.0f, height/2.0f);
                        path.lineTo(width / 2.0f, 0);
                        path.lineTo(xoffset, 0);
                        path.lineTo(xoffset, yoffset);
                        path.lineTo(width/2.0f, height/2.0f);
                        path.lineTo(width/2.0f, 0);
                        path.lineTo(0, 0);
                        path.lineTo(0, yoffset);
                    } else {
                        float xoffset = width;
                        // The bottom edge closes inward from both corners. The two sides meet at
                        // the bottom middle when the angle reaches 180 and xoffset2 equals
                        // width/2.
                        float xoffset2 = (angle - 135)/45.0f*width/2.0f;
                        float yoffset = height;
                        float yoffset2 = height;

                        path.moveTo(width/2.0f, height/2.0f);
                        path.lineTo(width/2.0f, 0);
                        path.lineTo(xoffset, 0);
                        path.lineTo(xoffset, yoffset);
                        path.lineTo(xoffset - xoffset2, yoffset2);
                        path.lineTo(width/2.0f, height/2.0f);
                        path.lineTo(width/2.0f, 0);
                        path.lineTo(0, 0);
                        path.lineTo(0, yoffset);
                        path.lineTo(xoffset2, yoffset2);
                    }
                }

                // close joins the last edge point back to the first point of the polygon.
                path.close();
                canvas.drawPath(path, paint);
            }
        } else {
            if (reverse) {
                paint.setColor(Color.TRANSPARENT);
            } else {
                paint.setColor(Color.WHITE);
            }
            // White for forward and transparent for reverse: the fully opened or the fully closed
            // state.
            canvas.drawRect(0, 0, width, height, paint);
        }

        view.setMaskBitmap(maskBitmap);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        // The only place width and height are set, stored before the base class setup.
        this.width = width;
        this.height = height;
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
