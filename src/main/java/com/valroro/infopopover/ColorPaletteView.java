/*
 * Draws a 9-column by 5-row grid of colour swatches, lets the user pick one by touch, and keeps
 * the chosen colour in step with other views through a shared event bus. The constructor fills one
 * column-major list, first a grey column and then eight lightness ramps built from resource
 * colours, and both onDraw and onTouchEvent map cell (col, row) to index col * rows + row in it.
 * Releasing a touch publishes the picked colour for the current target. CHANGED events for that
 * target come back through onEvent, set the field colour that onDraw outlines, and move the
 * optional transparency slider. Releasing the slider replaces the alpha byte of that colour and
 * publishes it again.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.ColourEvent;
import com.valroro.o2.colour.EventAction;

import java.util.ArrayList;

public class ColorPaletteView extends AbstractWheelView implements Subscriber
{
    /**
     * One bus instance for the class, used to register, unregister and send the REQUEST event.
     */
    protected static final EventBus bus = EventBus.getInstance();
    /**
     * Current colour of the target, alpha included, as last received or set; onDraw outlines the
     * swatch with the same RGB, and the value 0xffffff (white with alpha 0) stands for the
     * top-left cell.
     */
    int colour = 0;
    int selectedColour = 0;
    /**
     * Counts addShades calls so that the call made when it holds column count minus 2 (the eighth,
     * pink) gets a fixed hue.
     */
    short cellCounter = 0;
    final int rowCount;
    /**
     * True between ACTION_DOWN and ACTION_UP; the selection outline is blue while pressed and red
     * otherwise.
     */
    boolean pressed;
    /**
     * Column-major swatch list, rowCount entries per column, grey column first; onDraw reads
     * column count times row count entries from it.
     */
    ArrayList<Integer> colours;
    SeekBar transparencySlider;
    TextView transparencyLabel;
    /**
     * Target whose events this view handles and whose colour it publishes; UNKNOWN until
     * setColourType is called.
     */
    private ColourEvent.ColourTarget colourType;
    
    public ColorPaletteView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Clears the flag that lets a view skip onDraw, so the grid is painted.
        setWillNotDraw(false);
        // Must be set before initColours, which uses it as the length of every column.
        rowCount = getRowCount();
        pressed = false;
        colours = new ArrayList<Integer>();
        colourType = ColourEvent.ColourTarget.UNKNOWN;
        initColours();
    }
    
    private void setColour(final int value)
    {
        this.colour = value;
        // Redraws so the selection outline follows the new colour.
        invalidate();
    }
    
    protected int getRowCount()
    {
        return 5;
    }
    
    protected int getColumnCount()
    {
        return 9;
    }
    
    /**
     * Computes hue, saturation and lightness from channels in 0..1 with the HSL formulas (l is the
     * mid-range, s = d / (1 - |2l - 1|)); hue is returned as a fraction of a turn.
     */
    float[] rgbToHsv(final float r, final float g, final float b)
    {
        final float max = max3(r, g, b);
        final float min = min3(r, g, b);
        final float l = (max + min) / 2;
        final float d = max - min;
        // For a grey input d is 0, so s is 0, or NaN when l is 0 or 1 (0 / 0), and the hue
        // branches below divide by zero.
        final float s = d / (1 - abs(2 * l - 1));
        float h = 0;
        if (max == r)
        {
            // floatMod keeps the sign of g - b, so the hue can go negative: g = 0, b = 0.5, r = 1
            // gives d = 1, h = -0.5 and then -1/12 after the division by 6.
            h = floatMod(g - b, 6) / d;
        }
        else if (max == g)
        {
            h = ((b - r) / d) + 2;
        }
        else if (max == b)
        {
            h = ((r - g) / d) + 4;
        }
        h /= 6;
        return newTriple(h, s, l);
    }
    
    float[] newTriple(final float r, final float g, final float b)
    {
        return new float[] { r, g, b };
    }
    
    /**
     * Rebuilds RGB from hue, saturation and lightness: chroma c, second-largest component x, a
     * sextant chosen by h * 6, then offset m added to all three channels.
     */
    float[] hsvToRgb(final float h, final float s, final float l)
    {
        final float c = (1 - abs((2 * l) - 1)) * s;
        final float hp = h * 6;
        final float x = c * (1 - abs(floatMod(hp, 2) - 1));
        float[] rgb = { 0, 0, 0 };
        // A hue outside [0, 1) or NaN matches no sextant, leaving the base at 0, 0, 0 so the
        // result is the grey m, m, m.
        if ((hp >= 0) && (hp < 1))
        {
            rgb = newTriple(c, x, 0);
        }
        else if ((hp >= 1) && (hp < 2))
        {
            rgb = newTriple(x, c, 0);
        }
        else if ((hp >= 2) && (hp < 3))
        {
            rgb = newTriple(0, c, x);
        }
        else if ((hp >= 3) && (hp < 4))
        {
            rgb = newTriple(0, x, c);
        }
        else if ((hp >= 4) && (hp < 5))
        {
            rgb = newTriple(x, 0, c);
        }
        else if ((hp >= 5) && (hp < 6))
        {
            rgb = newTriple(c, 0, x);
        }
        final float m = l - (0.5f * c);
        return newTriple(rgb[0] + m, rgb[1] + m, rgb[2] + m);
    }
    
    float max3(final float r, final float g, final float b)
    {
        return max2(max2(r, g), b);
    }
    
    float min3(final float r, final float g, final float b)
    {
        return min2(min2(r, g), b);
    }
    
    float max2(final float r, final float g)
    {
        return (r > g) ? r : g;
    }
    
    float min2(final float r, final float g)
    {
        return (r < g) ? r : g;
    }
    
    /**
     * Remainder with the quotient truncated toward zero, so the sign follows num: floatMod(7.5, 6)
     * = 1.5, floatMod(-1, 6) = -1.
     */
    float floatMod(final float num, final float base)
    {
        return num - (base * (int) (num / base));
    }
    
    float abs(final float p)
    {
        return (p < 0) ? -p : p;
    }
    
    /**
     * Keeps only the hue of the given colour and appends count fully saturated shades from light
     * to dark; with count 5 the lightness steps are 5/6, 4/6, 3/6, 2/6 and 1/6, so neither white
     * nor black appears.
     */
    private void addShades(final int colour, final int count)
    {
        final float hsl[] = rgbToHsv(Color.red(colour) / 255.0f,
            Color.green(colour) / 255.0f, Color.blue(colour) / 255.0f);
        // the last colour column uses a fixed hue
        hsl[0] = (cellCounter++ == (getColumnCount() - 2)) ? 0.9f : hsl[0];
        
        for (int i = 0; i < count; ++i)
        {
            final float newColour[] = hsvToRgb(hsl[0], 1, 1 - ((i + 1.0f) / (count + 1)));
            // The casts truncate, so a channel of 0.5 becomes 127, not 128.
            final int c = Color.argb(255,
                (int) (newColour[0] * 255), (int) (newColour[1] * 255),
                (int) (newColour[2] * 255));
            colours.add(c);
        }
    }
    
    /**
     * Builds the grey column: rgbToHsv(255, 255, 255) gives a NaN hue, which hsvToRgb turns into
     * greys. With c = 5, t = 4 and lightness 1, 5/6, 4/6, 1/2, the column reads white, white,
     * about 2/3 grey, about 1/3 grey, black.
     */
    private void addWhiteShades(final int c)
    {
        // the hue of white is undefined, which yields grey shades
        final float hsl[] = rgbToHsv(255.0f, 255.0f, 255.0f);
        final int t = c - 1;
        colours.add(0xffffffff);
        for (int i = 0; i < t; ++i)
        {
            final float colour[] = hsvToRgb(hsl[0], 1, 1 - ((float) i / (t + 2)));
            final int c2 = Color.argb(255,
                (int) (colour[0] * 255), (int) (colour[1] * 255), (int) (colour[2] * 255));
            colours.add(c2);
        }
    }
    
    /**
     * Call order fixes columns left to right; one grey column plus eight hue columns makes the
     * nine that getColumnCount reports, as onDraw needs.
     */
    protected void initColours()
    {
        final Resources res = getResources();
        
        addWhiteShades(rowCount);
        addShades(res.getColor(R.color.o2__colourpicker_red),
            rowCount);
        addShades(res.getColor(R.color.o2__colourpicker_orange),
            rowCount);
        addShades(res.getColor(R.color.o2__colourpicker_yellow),
            rowCount);
        addShades(res.getColor(R.color.o2__colourpicker_green),
            rowCount);
        addShades(res.getColor(R.color.o2__colourpicker_aqua),
            rowCount);
        addShades(res.getColor(R.color.o2__colourpicker_blue),
            rowCount);
        addShades(
            res.getColor(R.color.o2__colourpicker_purpleblue),
            rowCount);
        addShades(res.getColor(R.color.o2__colourpicker_pink),
            rowCount);
    }
    
    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        
        final Paint paint = ActivationPolicyHandler.obtainFillPaint();
        ExtRectF rect = ExtRectF.empty();
        
        final int colCount = getColumnCount();
        // Cells are square, with this side for both axes: a width of 450 gives 50 px cells, and
        // rows therefore also start at multiples of 50.
        final int widthCentre = (getWidth() / colCount);
        
        for (int index = 0, col = 0; col < colCount; ++col)
        {
            for (int row = 0; row < getRowCount(); ++row)
            {
                // All four edges are reset for each cell, so the inset applied for the previous
                // cell is not carried over.
                rect.left = widthCentre * col;
                rect.right = rect.left + widthCentre;
                rect.top = widthCentre * row;
                rect.bottom = rect.top + widthCentre;
                rect = ExtRectF.inset(rect, 3, 3);
                paint.setStyle(Paint.Style.FILL);
                int colour = colours.get(index++);
                paint.setColor(colour);
                canvas.drawRect(rect, paint);
                // The red diagonal marks the top-left cell as the transparent choice.
                if ((col == 0) && (row == 0))
                {
                    paint.setColor(Color.RED);
                    paint.setStrokeWidth(rect.width() / 16.0f);
                    canvas.drawLine(rect.right, rect.top, rect.left, rect.bottom, paint);
                }
                // Outline the swatch whose colour equals the current colour forced opaque, except
                // in the top-left cell; when the current colour is 0xffffff only the top-left cell
                // is outlined instead.
                if (((colour == (this.colour | 0xff000000)) && ((row != 0) || (col != 0))
                    && (this.colour != 0xffffff))
                    || ((row == 0) && (col == 0) && (this.colour == 0xffffff)))
                {
                    final float inset = rect.width() / 10.0f;
                    paint.setColor(pressed ? Color.BLUE : Color.RED);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(inset);
                    final ExtRectF selection = ExtRectF.inset(rect, inset / 2.0f, inset / 2.0f);
                    canvas.drawRect(selection, paint);
                    // A second, inner outline in white sits inside the coloured one so the mark
                    // shows on any swatch.
                    selection.inset(inset, inset);
                    paint.setColor(0xffffffff);
                    canvas.drawRect(selection, paint);
                }
                // Stroke width 0 draws a one-pixel hairline border around every swatch.
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(0);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(rect, paint);
            }
        }
    }
    
    @Override
    protected void onFinishInflate()
    {
        // Registers for CHANGED ColourEvents once the view has been inflated from layout XML.
        bus.register(this, ColourEvent.class, EventAction.CHANGED);
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Unregisters so the bus no longer delivers events to a detached view.
        bus.unregister(this);
    }
    
    /**
     * AT_MOST and EXACTLY both take the offered size. UNSPECIFIED width uses 50 px cells (50 * 9 =
     * 450), and UNSPECIFIED height keeps cells square: 5 * 450 / 9 = 250.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int suggestedWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int suggestedHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int defaultHeight = 50;
        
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
            height = (rowCount * width) / getColumnCount();
        }
        setMeasuredDimension(width, height);
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // Same integer cell side as onDraw, so the touch maps to the cell that was drawn there;
        // touches beyond the last row or column are consumed but change nothing.
        final float widthPerColoumn = getWidth() / getColumnCount();
        final int row = (int) (event.getY() / widthPerColoumn);
        final int col = (int) (event.getX() / widthPerColoumn);
        
        if ((row >= getRowCount()) || (col >= getColumnCount()))
        {
            return true;
        }
        
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            pressed = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            pressed = false;
        }
        // Column-major, matching the order in which onDraw reads the list.
        int index = col * getRowCount() + row;
        if ((index >= 0) && (index < colours.size()))
        {
            int colour = colours.get(index);
            // The top-left cell publishes 0xffffff, the value onDraw treats as the transparent
            // choice.
            if (index == 0)
            {
                colour = 0xffffff;
            }
            selectedColour = colour;
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                notifyListeners(index);
                if (transparencySlider != null)
                {
                    // When a slider is set, alpha is kept from the current colour: 0 for the
                    // top-left cell, 255 if the current colour is the transparent 0xffffff, and
                    // the current alpha otherwise.
                    final int alpha = index == 0 ? 0 : ((this.colour == 0xffffff) ? 255 :
                        Color.alpha(this.colour));
                    colour = (colour & 0x00ffffff) | (alpha << 24);
                }
                // Published only on ACTION_UP; down and move events only update pressed and
                // selectedColour.
                ColourEvent.changeColour(colourType, colour);
            }
        }
        return true;
    }
    
    public void setTransparencyLabel(final TextView transparencyLabel)
    {
        this.transparencyLabel = transparencyLabel;
    }
    
    /**
     * Slider progress is a transparency percentage. On release, alpha = 255 - round(progress * 255
     * / 100): progress 40 gives 102 and alpha 153, which replaces the alpha byte of colour before
     * it is published.
     */
    public void setTransparencyBar(final SeekBar transparencyBar)
    {
        this.transparencySlider = transparencyBar;
        transparencySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onStartTrackingTouch(final SeekBar seekBar)
                {
                }
                
                @Override
                public void onStopTrackingTouch(final SeekBar seekBar)
                {
                    final int opacity = Math.round(seekBar.getProgress() * 255 / 100.0f);
                    setColour(ColorPaletteView.this.colour & 0xffffff |
                        (((255 - opacity) & 0xff) << 24));
                    // Here colour resolves to the outer field, already updated by setColour.
                    ColourEvent.changeColour(colourType, colour);
                }
                
                @Override
                public void onProgressChanged(
                    final SeekBar seekBar, final int progress, final boolean fromUser)
                {
                    // The label follows every progress change, while the colour changes only when
                    // tracking stops.
                    if (transparencyLabel != null)
                    {
                        transparencyLabel.setText(
                            getResources().getString(R.string.o2__color_transparency,
                                progress));
                    }
                }
            });
    }
    
    /**
     * Switches target and sends a REQUEST ColourEvent for it on the bus.
     */
    public void setColourType(final ColourEvent.ColourTarget colourType)
    {
        this.colourType = colourType;
        bus.onEvent(new ColourEvent(EventAction.REQUEST, colourType, 0, null));
    }
    
    @Override
    public void onEvent(final BusEvent<?> event)
    {
        if (event instanceof ColourEvent)
        {
            onColourChanged((ColourEvent) event);
        }
    }
    
    /**
     * Accepts only CHANGED events for this view's target.
     */
    public void onColourChanged(final ColourEvent colour)
    {
        if ((colour.getAction() == EventAction.CHANGED) && (colourType == colour.type))
        {
            if (transparencySlider != null)
            {
                // The shift binds before the mask, so both values hold just the alpha byte.
                final int newOpacity = colour.colour & 0xff << 24;
                final int oldOpacity = this.colour & 0xff << 24;
                final boolean changed = (newOpacity != oldOpacity);
                // The slider is also refreshed when the label is still empty, so the first event
                // fills it even if alpha matches.
                if (changed || ((transparencyLabel != null)
                    && (transparencyLabel.getText().length() == 0)))
                {
                    final int alpha = Color.alpha(colour.colour);
                    // Inverse of the slider release: alpha 153 gives 100 - round(60) = 40.
                    final int opacity = 100 - Math.round(alpha * 100 / 255.0f);
                    transparencySlider.setProgress(opacity);
                    if (transparencyLabel != null)
                    {
                        transparencyLabel.setText(
                            getResources().getString(R.string.o2__color_transparency,
                                opacity));
                    }
                }
            }
            // Stored after the alpha comparison, which needs the previous value.
            setColour(colour.colour);
        }
    }
}
