/*
 * Draws the spectrum that ColorSpectrumPage reads touches from. Hue runs left to right through
 * red, yellow, green, cyan, blue and magenta, then back to red. An overlay fades from white at the
 * top to clear at the middle, and from clear to black at the bottom. The page sets thumbX and
 * thumbY in pixels and calls invalidate, and the thumb is drawn as four crosshair bars.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.ActivationPolicyHandler;

public class ColorSpectrumView extends AbstractWheelView {
    /**
     * Thumb position in this view's pixels, set by ColorSpectrumPage.pickColour.
     */
    public float thumbX = 0;
    public float thumbY = 0;

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        Paint paint = ActivationPolicyHandler.obtainFillPaint();
        int colors[];

        // hue
        colors = new int[]{
                Color.rgb(0xFF, 0x00, 0x00),
                Color.rgb(0xFF, 0xFF, 0x00),
                Color.rgb(0x00, 0xFF, 0x00),
                Color.rgb(0x00, 0xFF, 0xFF),
                Color.rgb(0x00, 0x00, 0xFF),
                Color.rgb(0xFF, 0x00, 0xFF),
                Color.rgb(0xFF, 0x00, 0x00)
        };
        // Seven stops spread evenly across the width, so each of the six hue sectors takes a
        // sixth, matching the h * 6 sectors of toRgb.
        Shader shader = new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        c.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setShader(null);

        // lightness: white at the top, black at the bottom
        colors = new int[]{
                0xFFFFFFFF,
                Color.argb(0x00, 0xFF, 0xFF, 0xFF),
                0x00000000,
                0xFF000000
        };

        // Two stops at 0.5 make the midline fully clear, so the middle row shows the pure hue,
        // which toRgb gives for a third value of 0.5.
        float positions[] = new float[]{
                0.0f,
                0.5f,
                0.5f,
                1.0f
        };

        shader = new LinearGradient(0, 0, 0, getHeight(), colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        c.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setShader(null);

        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);

        // Each bar is size * 0.2 = 4 pixels thick around the thumb line and ends size = 20 pixels
        // short of the thumb, leaving a gap around it.
        float size = 20;
        c.drawRect(
                ExtRectF.fromLtwh(0, thumbY - size * 0.1f, thumbX - size, size * 0.2f),
                paint
        );
        c.drawRect(
                ExtRectF.fromLtwh(thumbX - size * 0.1f, 0, size * 0.2f, thumbY - size),
                paint
        );
        c.drawRect(
                ExtRectF.fromLtwh(thumbX + size, thumbY - size * 0.1f, getWidth() - (thumbX + size), size * 0.2f),
                paint
        );
        c.drawRect(
                ExtRectF.fromLtwh(thumbX - size * 0.1f, thumbY + size, size * 0.2f, getHeight() - (thumbY + size)),
                paint
        );

        // The same four bars are outlined in black over the white fill so the crosshair shows on
        // light and dark areas alike.
        paint.setColor(0xFF000000);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        c.drawRect(
                ExtRectF.fromLtwh(0, thumbY - size * 0.1f, thumbX - size, size * 0.2f),
                paint
        );
        c.drawRect(
                ExtRectF.fromLtwh(thumbX - size * 0.1f, 0, size * 0.2f, thumbY - size),
                paint
        );
        c.drawRect(
                ExtRectF.fromLtwh(thumbX + size, thumbY - size * 0.1f, getWidth() - (thumbX + size), size * 0.2f),
                paint
        );
        c.drawRect(
                ExtRectF.fromLtwh(thumbX - size * 0.1f, thumbY + size, size * 0.2f, getHeight() - (thumbY + size)),
                paint
        );
    }

    public ColorSpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour picked on the spectrum: the listeners hear of it. */
    public void setSelectedColour(int colour) {
        notifyListeners(colour);
    }
}
