/*
 * Shows one colour as a filled rectangle, with a grey-and-white checkerboard under translucent
 * colours and a red diagonal for the 0x00FFFFFF value. It can also write the colour's red, green
 * and blue values in the inverse colour. setColour stores the colour and invalidates, and
 * ColorSpectrumPage turns on showLabels before each setColour.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.R;

public class ColorSwatchView extends View {

    /**
     * Set to true by ColorSpectrumPage and cleared here when the no-colour value is drawn; while
     * true the checkerboard is skipped.
     */
    public boolean showLabels = false;
    private final String prefixR;
    private final String prefixG;
    private final String prefixB;
    private int colour;

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        Paint paint = ActivationPolicyHandler.obtainFillPaint();

        // checkerboard behind translucent colours
        if (!showLabels && colour != 0x00FFFFFF && Color.alpha(colour) != 0xFF) {
            // Both cell sizes come from the width, so cells are square; the white background set
            // in onFinishInflate shows between the grey ones.
            float width1 = (float) (getWidth() / 4);
            float height = (float) (getWidth() / 4);
            paint.setColor(0xFFC0C0C0);

            for (int y = 0; y < 4; y++) {
                for (int x = 0; x < 4; x++) {
                    // Parses as ((y & 1) + x) & 1, so grey goes on cells where x + y is odd.
                    if ((((y & 1) + x & 1)) == 1) {
                        float x0 = (float) x * width1;
                        float y0 = (float) y * height;
                        c.drawRect(x0, y0, x0 + width1, y0 + height, paint);
                    }
                }
            }
        }

        int red = Color.red(colour);
        int green = Color.green(colour);
        int blue = Color.blue(colour);

        // 0x00FFFFFF stands for "no colour" and is drawn as a red diagonal
        if (colour != 0x00FFFFFF) {
            paint.setColor(colour);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            c.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else {
            paint.setColor(0xFFFF0000);
            paint.setStrokeWidth(4);
            paint.setAntiAlias(true);
            c.drawLine(0, getHeight(), getWidth(), 0, paint);

            showLabels = false;
        }


        if (showLabels) {
            int invColor = Color.rgb(0xFF - red, 0xFF - green, 0xFF - blue);
            int margin = 20;
            // Baseline at half the height plus 20 with 40-pixel text; the G label starts 52 pixels
            // left of centre and the B label 130 pixels from the right edge.
            int textH = (getHeight() + 2 * margin) / 2;
            int textSize = 2 * margin;

            paint.setColor(invColor);
            paint.setTextSize(textSize);

            float x = margin;
            float y = textH;
            c.drawText(prefixR + red, x, y, paint);

            x = getWidth() / 2 - (int) (textSize * 1.3);
            c.drawText(prefixG + green, x, y, paint);

            x = getWidth() - textSize - 90;
            c.drawText(prefixB + blue, x, y, paint);
        }
    }

    public ColorSwatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colour = 0xFFFFFFFF;
        prefixR = getResources().getString(R.string.o2__color_swatch_prefix_R);
        prefixG = getResources().getString(R.string.o2__color_swatch_prefix_G);
        prefixB = getResources().getString(R.string.o2__color_swatch_prefix_B);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(0xFFFFFFFF);
    }

    public int getColour() {
        return this.colour;
    }

    public void setColour(int color) {
        this.colour = color;
        this.invalidate();
    }
}
