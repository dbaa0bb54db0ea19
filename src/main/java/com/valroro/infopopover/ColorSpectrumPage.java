/*
 * Lets the user pick a colour on a hue-by-lightness spectrum plus a transparency bar, kept in step
 * with the colour event bus. A drag on the spectrum view becomes a hue and a lightness-like value,
 * which is converted to RGB and shown on the swatch and the thumb. On release that RGB, with the
 * current alpha, is published through ColourEvent.changeColour. CHANGED events for a matching
 * target run the reverse path to move the thumb and set the bar. The page registers on the bus in
 * onFinishInflate and unregisters on detach.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.ColourEvent;
import com.valroro.o2.colour.EventAction;

public class ColorSpectrumPage extends LinearLayout implements Subscriber {

    boolean dragging;

    int touchColour = 0;
    /**
     * Current colour including alpha; it is what gets published, and its alpha is kept when a new
     * colour is picked on the spectrum.
     */
    int colour = 0xFFFFFFFF;

    SeekBar transparencyBar;
    TextView transparencyLabel;

    protected static final EventBus eventBus = EventBus.getInstance();
    private ColourEvent.ColourTarget colourType = ColourEvent.ColourTarget.UNKNOWN;

    float[] array(float... values) {
        return values;
    }

    float abs(float f) {
        return f < 0 ? -f : f;
    }

    /**
     * The quotient is cut toward zero, so the result keeps the sign of a: mod(-1, 6) is -1, not 5.
     */
    float mod(float a, float b) {
        return a - b * (int) (a / b);
    }

    float min(float a, float b) {
        return a < b ? a : b;
    }

    float min3(float a, float b, float c) {
        return min(min(a, b), c);
    }

    float max(float a, float b) {
        return a > b ? a : b;
    }

    float max3(float a, float b, float c) {
        return max(max(a, b), c);
    }

    /**
     * The third value is the mean of the largest and smallest channel. For black or white the
     * divisor of s is zero, so s comes out NaN, but onColourChanged reads only h and the third
     * value.
     */
    float[] toHsv(float r, float g, float b /* [0,1], [0,1], [0,1] */) {
        float h;
        float s;
        float v;
        float cMax = max3(r, g, b);
        float cMin = min3(r, g, b);
        float cRange = cMax - cMin;

        v = (cMax + cMin) * 0.5f;
        s = cRange / (1 - abs(2 * v - 1));

        if (cRange == 0) {
            // Pure grey has no hue; use 0 rather than dividing by zero.
            h = 0;
        } else if (cMax == r) {
            // With g below b the ratio is negative, so 6 is added before the remainder to keep h
            // in [0,6).
            h = mod((g - b) / cRange + 6, 6);
        } else if (cMax == g) {
            h = (b - r) / cRange + 2;
        } else if (cMax == b) {
            h = (r - g) / cRange + 4;
        } else {
            // Unreachable for finite input, since cMax always equals one of r, g or b.
            h = 0;
        }

        // Sectors 0 to 6 scale to [0,1): r=1, g=0, b=0.5 takes the red branch, gives 5.5, and h is
        // about 0.917.
        h /= 6.0f;

        return array(h, s, v);
    }

    /**
     * Reverses toHsv: c is the chroma, x the middle channel, and m shifts all channels so their
     * max and min average to v. For h=0.5, s=1, v=0.5 the [3,4) branch sets g and b to 1 and m is
     * 0, giving cyan.
     */
    float[] toRgb(float h, float s, float v) {
        float r, g, b;
        float c = (1 - abs(2 * v - 1)) * s;
        float hp = h * 6;
        float x = c * (1 - abs(mod(hp, 2) - 1));

        r = g = b = 0;

        if (hp >= 0 && hp < 1) {
            r = c;
            g = x;
        } else if (hp >= 1 && hp < 2) {
            r = x;
            g = c;
        } else if (hp >= 2 && hp < 3) {
            g = c;
            b = x;
        } else if (hp >= 3 && hp < 4) {
            g = x;
            b = c;
        } else if (hp >= 4 && hp < 5) {
            b = c;
            r = x;
        } else if (hp >= 5 && hp < 6) {
            b = x;
            r = c;
        }

        float m = v - c * 0.5f;
        return array(r + m, g + m, b + m);
    }

    /**
     * Saturation is fixed at 1, so v=1 gives white and v=0 black. Channels are truncated to 0–255,
     * and the thumb goes to the same fractions of the view, with y flipped since v grows upward.
     */
    public int pickColour(float h, float v) {
        float[] rgb = toRgb(h, 1.0f, v);
        int c = Color.rgb(
                (int) (0xFF * rgb[0]),
                (int) (0xFF * rgb[1]),
                (int) (0xFF * rgb[2]));

        ColorSwatchView swatch = findViewById(R.id.colour_spectrum_swatch);
        if (swatch != null) {
            swatch.showLabels = true;
            swatch.setColour(c);
        }

        ColorSpectrumView csv = findViewById(R.id.o2__color_spectrum_view);
        csv.thumbX = h * csv.getWidth();
        csv.thumbY = (1.0f - v) * csv.getHeight();
        csv.invalidate();

        return c;
    }

    @Override
    public void onEvent(final BusEvent<?> event) {
        if (event instanceof ColourEvent) {
            onColourChanged((ColourEvent) event);
        }
    }

    public void onColourChanged(final ColourEvent ev) {
        if (ev.getAction() == EventAction.CHANGED) {
            // Beyond an exact match, a TEXT_SHAPE page also takes TEXT events and a
            // HIGHLIGHT_SHAPE page takes HIGHLIGHT events; all other mismatches return here.
            if (colourType != ColourEvent.ColourTarget.TEXT_SHAPE || ev.type != ColourEvent.ColourTarget.TEXT) {
                if (colourType != ColourEvent.ColourTarget.HIGHLIGHT_SHAPE || ev.type != ColourEvent.ColourTarget.HIGHLIGHT) {
                    if (colourType != ev.type) {
                        return;
                    }
                }
            }
            int transparency = Color.alpha(ev.colour);
            colour = ev.colour;
            float r = Color.red(ev.colour) / 255.0f;
            float g = Color.green(ev.colour) / 255.0f;
            float b = Color.blue(ev.colour) / 255.0f;
            float[] array = this.toHsv(r, g, b);
            pickColour(array[0], array[2]);
            if (transparencyBar != null) {
                // Transparency percent is the inverse of alpha: 255 gives 0, 0 gives 100, and 128
                // gives 100 - round(50.2) = 50.
                int progress = 100 - Math.round((transparency * 100) / 255.0f);
                transparencyBar.setProgress(progress);
                transparencyLabel.setText(getResources().getString(R.string.o2__color_transparency, progress));
            }
        }
    }

    public ColorSpectrumPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        eventBus.register(this, ColourEvent.class, EventAction.CHANGED);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ColorSpectrumView csv = findViewById(R.id.o2__color_spectrum_view);

        float x = event.getX();
        float y = event.getY();

        float cX0 = csv.getLeft();
        float cY0 = csv.getTop();
        float cX1 = csv.getRight();
        float cY1 = csv.getBottom();

        // Touches outside the spectrum's bounds are consumed without picking a colour. An
        // ACTION_UP there ends the drag.
        if (x < cX0 || x > cX1 || y < cY0 || y > cY1) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dragging = false;
            }
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = true;
        }

        if (dragging) {
            // x maps to hue from 0 at the left edge to 1 at the right; y maps to the third value
            // from 1 at the top to 0 at the bottom.
            touchColour = pickColour((x - cX0) / (cX1 - cX0), 1 - (y - cY0) / (cY1 - cY0));
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean wasDragging = dragging;
            dragging = false;
            // touchColour is always opaque, coming from Color.rgb, so a translucent colour counts
            // as changed even when its RGB matches.
            if (wasDragging && colour != touchColour) {
                int transparency = Color.alpha(colour);
                // Without a bar, or for the 0x00FFFFFF no-colour value, the new colour is fully
                // opaque instead of keeping the old alpha.
                if (transparencyBar == null || colour == 0x00FFFFFF) {
                    transparency = 0xFF;
                }

                csv.setSelectedColour(touchColour);
                // Old alpha, new RGB: 0x80112233 with touch 0xFFAABBCC becomes 0x80AABBCC.
                colour = transparency & 0xFF;
                colour <<= 24;
                colour |= touchColour & 0x00FFFFFF;

                ColourEvent.changeColour(colourType, colour);
            }
        }

        return true;
    }

    public void setColour(int color) {
        colour = color;
    }

    public void setColourType(ColourEvent.ColourTarget colorType) {
        colourType = colorType;
        eventBus.onEvent(new ColourEvent(EventAction.REQUEST, colourType, 0, null));
    }

    public void setTransparencyBar(SeekBar bar) {
        transparencyBar = bar;
        transparencyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the bar only relabels; the colour is committed when tracking stops.
                if (transparencyLabel != null) {
                    transparencyLabel.setText(getResources().getString(R.string.o2__color_transparency, progress));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // empty method
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int transparency = seekBar.getProgress();
                // Percent back to alpha: progress 50 gives 255 - round(127.5) = 127, progress 0
                // gives 255.
                transparency = 0xFF - Math.round((transparency * 0xFF) / 100.0f);

                setColour((colour & 0x00FFFFFF) | ((transparency & 0xFF) << 24));

                ColourEvent.changeColour(colourType, colour);
            }
        });
    }

    public void setTransparencyLabel(TextView text) {
        transparencyLabel = text;
    }
}
