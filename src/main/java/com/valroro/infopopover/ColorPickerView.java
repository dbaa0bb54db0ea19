/*
 * Draws a 6-column by 4-row grid of swatches, each column a linear ramp between two resource
 * colours, and reports a choice when a touch goes down and comes up on the same colour. Drawing
 * and touch share square cells of width divided by the column count and the column-major index col
 * * rowCount + row. selectedColour decides which cells get the highlight outline, and setColor
 * moves that highlight without notifying.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.R;

import java.util.ArrayList;

public class ColorPickerView extends AbstractWheelView
{
    /**
     * Every cell whose colour equals this value is outlined, and touching such a cell is ignored.
     */
    int selectedColour = 0;
    /**
     * Colour under the latest non-UP touch event; an UP commits only if it lands on the same
     * colour.
     */
    int pendingColour = 0;
    /**
     * Default cell side in pixels for UNSPECIFIED measure modes.
     */
    final int cellWidth = 50;
    final int cellHeight = 50;
    int rowCount;
    boolean pressed;
    ArrayList<Integer> colours;
    
    public ColorPickerView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
        rowCount = getRowCount();
        pressed = false;
        colours = new ArrayList<Integer>();
        initGradients();
    }
    
    protected int getRowCount()
    {
        return 4;
    }
    
    protected int getColumnCount()
    {
        return 6;
    }
    
    /**
     * Appends steps colours moving linearly from colourA toward colourB, with colourB itself left
     * out: red 200 to 40 over 4 steps gives 200, 160, 120, 80. Each channel, alpha included, is
     * truncated by the int cast.
     */
    private void addGradient(final int colourA, final int colourB, final int steps)
    {
        final int minR = Color.red(colourA);
        final int maxR = Color.red(colourB);
        final int minG = Color.green(colourA);
        final int maxG = Color.green(colourB);
        final int minB = Color.blue(colourA);
        final int maxB = Color.blue(colourB);
        final int minA = Color.alpha(colourA);
        final int maxA = Color.alpha(colourB);
        // Per-step differences are kept as floats so rounding does not build up across steps.
        final float mA = (minA - maxA) / (float) steps;
        final float mR = (minR - maxR) / (float) steps;
        final float mG = (minG - maxG) / (float) steps;
        final float mB = (minB - maxB) / (float) steps;
        
        for (int i = 0; i < steps; ++i)
        {
            final int c = Color.argb((int) (minA - (i * mA)), (int) (minR - (i * mR)),
                (int) (minG - (i * mG)), (int) (minB - (i * mB)));
            colours.add(c);
        }
    }
    
    /**
     * Six ramps of rowCount colours fill the 6 by 4 grid, column by column, in the order listed.
     */
    protected void initGradients()
    {
        final Resources res = citrix.android.content.Context.getResources(getContext());
        
        addGradient(res.getColor(R.color.o2__colourpicker_purple),
            res.getColor(R.color.o2__colourpicker_darkestpurple), rowCount);
        addGradient(res.getColor(R.color.o2__colourpicker_applegreen),
            res.getColor(R.color.o2__colourpicker_darkestgreen), rowCount);
        addGradient(res.getColor(R.color.o2__colourpicker_aqua),
            res.getColor(R.color.o2__colourpicker_darkestaqua), rowCount);
        addGradient(res.getColor(R.color.o2__colourpicker_red),
            res.getColor(R.color.o2__colourpicker_darkestred), rowCount);
        addGradient(res.getColor(R.color.o2__colourpicker_orange),
            res.getColor(R.color.o2__colourpicker_darkestorange), rowCount);
        addGradient(res.getColor(R.color.o2__colourpicker_yellow),
            res.getColor(R.color.o2__colourpicker_darkestyellow), rowCount);
    }
    
    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        
        final Paint paint = ActivationPolicyHandler.obtainFillPaint();
        ExtRectF rect = ExtRectF.empty();
        
        final int colCount = getColumnCount();
        // Square cells with this side for both axes, the same value onTouchEvent divides by.
        final int widthCentre = (getWidth() / colCount);
        
        for (int index = 0, col = 0; col < colCount; ++col)
        {
            for (int row = 0; row < rowCount; ++row)
            {
                rect.left = widthCentre * col;
                rect.right = rect.left + widthCentre;
                rect.top = widthCentre * row;
                rect.bottom = rect.top + widthCentre;
                rect = ExtRectF.inset(rect, 3, 3);
                paint.setStyle(Paint.Style.FILL);
                int colour = colours.get(index++);
                
                paint.setColor(colour);
                canvas.drawRect(rect, paint);
                // The outline is inset 2 px inside the swatch and is blue while pressed, white
                // otherwise.
                if (colour == selectedColour)
                {
                    paint.setColor(pressed ? Color.BLUE : Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(4);
                    canvas.drawRect(ExtRectF.inset(rect, 2, 2), paint);
                }
                // A hairline black border is drawn around every swatch.
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(0);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(rect, paint);
            }
        }
    }
    
    /**
     * UNSPECIFIED width is 50 px per column (300) without conversion, while UNSPECIFIED height is
     * rowCount times dpToPx of 50.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        final int suggestedWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int suggestedHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int defaultHeight = cellWidth;
        
        int width = suggestedWidth;
        int height = suggestedHeight;
        
        if (widthMode == MeasureSpec.AT_MOST)
        {
            width = suggestedWidth;
        }
        else if (widthMode == MeasureSpec.EXACTLY)
        {
            width = suggestedWidth;
        }
        else if (widthMode == MeasureSpec.UNSPECIFIED)
        {
            width = defaultHeight * getColumnCount();
        }
        if (heightMode == MeasureSpec.AT_MOST)
        {
            height = suggestedHeight;
        }
        else if (heightMode == MeasureSpec.EXACTLY)
        {
            height = suggestedHeight;
        }
        else if (heightMode == MeasureSpec.UNSPECIFIED)
        {
            height = rowCount * ActivationPolicyHandler.dpToPx(getContext(), defaultHeight);
        }
        // Called before setMeasuredDimension, so the size computed above is the one kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // Updated before any bounds check, so onDraw shows the pressed colour for any touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            pressed = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            pressed = false;
        }
        
        // Row and column are scaled by the same square cells drawn in onDraw.
        final int cellSize = getWidth() / getColumnCount();
        final int row = (int) (event.getY() / cellSize);
        final int col = (int) (event.getX() / cellSize);
        final int index = col * rowCount + row;
        
        // Touches outside the grid are consumed without changing the selection.
        if ((row < 0) || (row >= rowCount) || (index < 0) || (index >= colours.size()))
        {
            return true;
        }
        
        final int colour = colours.get(index);
        // Touching the selected colour returns before invalidate, so nothing is redrawn.
        if (colour == selectedColour)
        {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Commits only when the release lands on the colour recorded by the earlier down or
            // move; sliding off to another colour cancels the pick.
            if (pendingColour == colour)
            {
                notifyListeners(colour);
                selectedColour = colour;
            }
        }
        else
        {
            // Down and move events only record the colour under the finger.
            pendingColour = colour;
        }
        invalidate();
        return true;
    }
    
    /**
     * Only moves the highlight; it does not notify the listeners.
     */
    public void setColor(final int colour)
    {
        selectedColour = colour;
        invalidate();
    }
}
