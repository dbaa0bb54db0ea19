/*
 * Draws a measuring ruler for a target view. On each draw it fills the band, finds the target's
 * extent in its own coordinates from the two views' window positions, and spreads
 * startValue..endValue along that extent's width, or its height when vertical. It then draws minor
 * and major ticks and labels the major ones. setVertical, setReversed and onSizeChanged clear
 * ready, and onDraw then works out the pixels-per-value scale again. show and hide switch
 * visibility, running a subclass's in or out animation when asked.
 */
package com.valroro.iphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Ruler drawn beside a document page or slide: a band with major ticks (labelled) and minor ticks
 * from startValue to endValue across the target's extent. Subclasses give the target rectangle and
 * band, and may add handles as child views.
 */
public abstract class RulerView2 extends ViewGroup {

    /** The view the ruler measures. */
    public View target;
    /**
     * When true, values run down the target's height and ticks hang from the band's right edge;
     * otherwise they run across its width and hang from the bottom edge.
     */
    protected boolean vertical = false;
    /** Values run from the far edge (right-to-left text). */
    protected boolean reversed = false;
    /** False until the tick spacing has been worked out for the current size. */
    protected boolean ready = false;
    protected double startValue = 0.0;
    protected double endValue = 1.0;
    /**
     * Value between labelled ticks; minorDivisions splits each major step into equal minor steps,
     * and onDraw treats values below 1 as 1.
     */
    protected double majorStep = 1.0;
    protected int minorDivisions = 1;
    protected boolean drawMajorTicks = true;
    protected boolean drawMinorTicks = true;
    protected boolean drawLabels = true;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    /**
     * Pixels per ruler value, recomputed in onDraw whenever it no longer matches the current
     * length and span.
     */
    private float pixelsPerValue;

    public RulerView2(Context context) {
        this(context, null);
    }

    public RulerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless this flag is cleared, so without it no ticks would
        // appear.
        setWillNotDraw(false);
        tickPaint.setColor(Color.DKGRAY);
        tickPaint.setStrokeWidth(1.0f);
        tickPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(Color.WHITE);
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        ready = false;
        invalidate();
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        ready = false;
        invalidate();
    }

    /** Position of the target's top-left corner in this ruler's coordinates. */
    public PointF getScrollOffset() {
        if (target == null) {
            return new PointF(0, 0);
        }
        // The difference of the two window locations gives the offset; a ruler at (0, 100) and a
        // target at (20, 140) give (20, 40).
        int[] mine = new int[2];
        int[] theirs = new int[2];
        getLocationInWindow(mine);
        target.getLocationInWindow(theirs);
        return new PointF(theirs[0] - mine[0], theirs[1] - mine[1]);
    }

    /** The measured extent, in this ruler's coordinates. */
    protected RectF getTargetRect() {
        PointF origin = getScrollOffset();
        // With no target, the ruler measures its own size from its own origin.
        float w = target == null ? getWidth() : target.getWidth();
        float h = target == null ? getHeight() : target.getHeight();
        return new RectF(origin.x, origin.y, origin.x + w, origin.y + h);
    }

    /** The band across the ruler in which ticks are drawn: the whole frame. */
    protected RectF computeBand(Rect frame) {
        return new RectF(frame);
    }

    protected RectF getBandRect(Rect frame) {
        return computeBand(frame);
    }

    public Animation getInAnimation() {
        return null;
    }

    public Animation getOutAnimation() {
        return null;
    }

    public void show(boolean animate) {
        setVisibility(VISIBLE);
        Animation animation = animate ? getInAnimation() : null;
        if (animation != null) {
            startAnimation(animation);
        }
    }

    public void hide(boolean animate) {
        Animation animation = animate ? getOutAnimation() : null;
        if (animation != null) {
            startAnimation(animation);
        }
        // INVISIBLE is set straight after the out animation starts, and the ruler keeps its layout
        // space.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ready = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect frame = new Rect(0, 0, getWidth(), getHeight());
        RectF band = getBandRect(frame);
        canvas.drawRect(band, bandPaint);

        RectF targetRect = getTargetRect();
        float start = vertical ? targetRect.top : targetRect.left;
        float length = vertical ? targetRect.height() : targetRect.width();
        double span = endValue - startValue;
        // An empty or inverted value range, or a target with no length, leaves only the band
        // drawn.
        if (span <= 0 || length <= 0) {
            return;
        }
        if (!ready || pixelsPerValue != (float) (length / span)) {
            pixelsPerValue = (float) (length / span);
            ready = true;
        }
        float thickness = vertical ? band.width() : band.height();
        // Label size follows band thickness with a floor of 8: a 30-pixel band gives 12, a
        // 15-pixel band gives 8.
        tickPaint.setTextSize(Math.max(8.0f, thickness / 2.5f));
        int divisions = Math.max(1, minorDivisions);
        // With span 10, majorStep 2 and minorDivisions 4, minorStep is 0.5 and steps is 20. That
        // gives 21 ticks, and those where i is 0, 4, 8 and so on (values 0, 2, 4 …) are major.
        double minorStep = majorStep / divisions;
        long steps = Math.round(span / minorStep);
        for (long i = 0; i <= steps; i++) {
            double value = startValue + i * minorStep;
            float along = (float) ((value - startValue) * pixelsPerValue);
            // With length 500 and span 10 the scale is 50, so value 2 sits 100 pixels from start,
            // or at start + 400 when reversed.
            float pos = reversed ? start + length - along : start + along;
            boolean major = i % divisions == 0;
            if (major ? !drawMajorTicks : !drawMinorTicks) {
                continue;
            }
            // Major ticks reach half the band's thickness and minor ticks a quarter.
            float tick = thickness * (major ? 0.5f : 0.25f);
            if (vertical) {
                canvas.drawLine(band.right - tick, pos, band.right, pos, tickPaint);
            } else {
                canvas.drawLine(pos, band.bottom - tick, pos, band.bottom, tickPaint);
            }
            // The tick at startValue (i = 0) gets no label.
            if (major && drawLabels && i > 0) {
                String label = String.valueOf(Math.round(value));
                if (vertical) {
                    // The label sits a third of the way into the band and drops a third of the
                    // text size to line up roughly with its tick.
                    canvas.drawText(label, band.left + band.width() / 3, pos + tickPaint.getTextSize() / 3, tickPaint);
                } else {
                    canvas.drawText(label, pos, band.top + tickPaint.getTextSize(), tickPaint);
                }
            }
        }
    }
}
