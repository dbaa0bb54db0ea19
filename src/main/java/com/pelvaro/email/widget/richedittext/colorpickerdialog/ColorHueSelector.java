/*
 * Draws the colour picker's saturation/brightness square for the chosen hue. setHue changes only
 * the hue and asks for a redraw. onDraw then builds two gradients sized to the view and multiplies
 * them into one fill over the whole area.
 */
package com.pelvaro.email.widget.richedittext.colorpickerdialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour picker's saturation/brightness square for the chosen hue: saturation grows from left
 * (white) to right (the pure hue), brightness falls from top to bottom (black).
 */
public class ColorHueSelector extends View {

    private final Paint paint = new Paint();
    /**
     * Saturation and value stay at 1, so HSVToColor gives the pure hue at full strength for the
     * right edge.
     */
    private final float[] hsv = new float[] {0f, 1f, 1f};

    public ColorHueSelector(Context context) {
        super(context);
    }

    public ColorHueSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorHueSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The hue in degrees (0 to 360). */
    public void setHue(float hue) {
        hsv[0] = hue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The gradients are rebuilt on each draw from the measured size, so they follow any
        // resize.
        Shader brightness = new LinearGradient(0f, 0f, 0f, height, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(0f, 0f, width, 0f, Color.WHITE, Color.HSVToColor(hsv), Shader.TileMode.CLAMP);
        // MULTIPLY makes top-left white times white, which is white; top-right white times the
        // hue, which is the hue; and every bottom pixel black times anything, which is black.
        paint.setShader(new ComposeShader(brightness, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0f, 0f, width, height, paint);
    }
}
