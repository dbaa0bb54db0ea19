/*
 * Draws borders around a rectangle on an Android Canvas, along with an optional background. layout
 * stores the scale, grows the bounds by per-side spacing and padding, and builds three nested
 * boxes with inflateBounds. draw then fills the background and strokes each enabled side as one
 * path per segment index, multiplying every measurement by scale to get pixels. Subclasses fill
 * the BorderSpec fields, the flags and the abstract hooks before layout, and reset clears them
 * afterwards. draw reads the bounds and borderBoxes that layout builds, so layout must run first
 * and reset must run before the next layout.
 */
package com.valroro.wordprocessor.border;

import static com.valroro.iphone.ActivationPolicyHandler.lineTo;
import static com.valroro.iphone.ActivationPolicyHandler.minInt;
import static com.valroro.iphone.ActivationPolicyHandler.moveTo;
import static com.valroro.iphone.ActivationPolicyHandler.obtainPath;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.RectF;

import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatRect;
import com.valroro.o2.formula.BorderPair;
import com.valroro.utils.DrawUtils;
import com.valroro.wordprocessor.border.BorderLayout.BorderSegment.SegmentStyle;

import java.util.ArrayList;

public abstract class AbstractBorderRenderer {

    /**
     * layout appends one box per index 0 to 2, each being the grown bounds widened by that index's
     * segment sizes. The drawing loops look up a box by segment index, so they need an entry for
     * every index they visit.
     */
    protected ArrayList<FloatRect> borderBoxes = new ArrayList<FloatRect>(3);

    /**
     * Line specs for each edge, assigned by the subclass before layout and set to null by reset.
     */
    protected BorderSpec topLines;
    protected BorderSpec bottomLines;
    protected BorderSpec leftLines;
    protected BorderSpec rightLines;
    protected BorderSpec cornerLines;
    protected BorderSpec bottomLeftLines;

    /**
     * Set when the matching spec has lines; the isXEnabled getters read them and can be
     * overridden.
     */
    protected boolean leftEnabled;
    protected boolean rightEnabled;
    protected boolean topEnabled;
    protected boolean bottomEnabled;
    protected boolean bottomLeftEnabled;
    protected boolean topLeftEnabled;

    /**
     * Join flags: each one chooses whether a line end follows the inner box edge or the outer
     * bounds.
     */
    protected boolean leftInnerEnabled;
    protected boolean rightInnerEnabled;
    protected boolean topInnerEnabled;
    protected boolean bottomInnerEnabled;
    protected boolean leftCornerEnabled;
    protected boolean rightCornerEnabled;
    protected boolean topCornerEnabled;
    protected boolean bottomRightEnabled;

    /**
     * Multiplier applied by toPixels, stored at the start of each layout.
     */
    protected float scale;
    /**
     * Extra space added above and below by layout and by drawRightCorner when the padding hooks
     * return true; the offsets pull the left and right edges inward.
     */
    protected float topPadding;
    protected float bottomPadding;
    protected float leftOffset;
    protected float rightOffset;

    /**
     * Holds the caller's rectangle until layout replaces it with the grown one, which the draw
     * methods then read.
     */
    protected FloatRect bounds;

    private float toPixels(float mm) {
        return mm * scale;
    }

    /**
     * Builds the dash pattern for a style with every interval scaled by width; for example, DASHED
     * with width 3 gives 12 on and 6 off. WAVE stamps a zigzag every width*5/1.5, which for width
     * 3 is a 10 advance with a ±2.5 swing. DASH_DOT_STROKED stamps two parallelograms every
     * width*14. Any other style returns null, so the line is drawn solid.
     */
    private static PathEffect createDashEffect(SegmentStyle style, float width) {
        switch (style) {
            case DOTTED:
                return new DashPathEffect(new float[] { width * 2, width * 2 }, 0);
            case DASH_SMALL_GAP:
                return new DashPathEffect(new float[] { width * 4, width * 1 }, 0);
            case DASHED:
                return new DashPathEffect(new float[] { width * 4, width * 2 }, 0);
            case DOT_DASH:
                return new DashPathEffect(new float[] { width * 2, width * 2, width * 6,
                    width * 2 }, 0);
            case DOT_DOT_DASH:
                return new DashPathEffect(new float[] { width * 2, width * 2, width * 2,
                    width * 2, width * 6, width * 2 }, 0);
            case WAVE: {
                Path p = new Path();
                p.moveTo(0, -width * 2.5f / 1.5f / 2);
                p.lineTo(width * 2.5f / 1.5f, width * 2.5f / 1.5f / 2);
                p.lineTo(width * 5 / 1.5f, -width * 2.5f / 1.5f / 2);
                return new PathDashPathEffect(p, width * 5 / 1.5f, 0, PathDashPathEffect.Style.MORPH);
            }
            case DASH_DOT_STROKED: {
                Path p = new Path();
                p.moveTo(width * 1, -width * 1);
                p.lineTo(width * 4, -width * 1);
                p.lineTo(width * 2, width * 1);
                p.lineTo(-width * 1, width * 1);
                p.lineTo(width * 1, -width * 1);
                p.close();
                p.moveTo(width * 6, -width * 1);
                p.lineTo(width * 13, -width * 1);
                p.lineTo(width * 11, width * 1);
                p.lineTo(width * 4, width * 1);
                p.lineTo(width * 6, -width * 1);
                return new PathDashPathEffect(p, width * 14, 0, PathDashPathEffect.Style.MORPH);
            }
            default:
                return null;
        }
    }

    /**
     * Grows each side by the segment size at index bag. Left and right always use leftLines and
     * rightLines, so both must be set. Top falls back to cornerLines and bottom to bottomLeftLines
     * when the main side is off, and a side with neither grows by zero.
     */
    private FloatRect inflateBounds(FloatRect originalBounds, int bag) {

        float left, right, top, bottom;

        left = leftLines.getSegmentSize(bag);
        right = rightLines.getSegmentSize(bag);

        if (isTopEnabled()) {
            top = topLines.getSegmentSize(bag);
        }
        else if (isTopLeftEnabled()) {
            top = cornerLines.getSegmentSize(bag);
        }
        else {
            top = 0.0f;
        }

        if (isBottomEnabled()) {
            bottom = bottomLines.getSegmentSize(bag);
        }
        else if (isBottomLeftEnabled()) {
            bottom = bottomLeftLines.getSegmentSize(bag);
        }
        else {
            bottom = 0.0f;
        }

        return new FloatRect(new RectF(originalBounds.left - left, originalBounds.top - top,
                                       originalBounds.right + right, originalBounds.bottom + bottom));
    }

    /**
     * Configures the shared Paint as an anti-aliased stroke and draws the path. It then rewinds
     * the path for reuse and clears the effect so the dash does not carry over to the next stroke.
     */
    private static void strokePath(Canvas canvas, Paint paint, Path path, float width, int color, PathEffect pe) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setPathEffect(pe);
        canvas.drawPath(path, paint);
        path.rewind();
        paint.setPathEffect(null);
    }

    private void drawHorizontalEdge(Path path, int bag, float y, boolean drawInset, boolean drawOutset) {

        // The box index is minInt of bag and its mirror counted back from the end of
        // bottomLeftLines' segment count. The same index also selects the right and left offsets
        // below.
        FloatRect boxBounds = borderBoxes.get(minInt(bag, bottomLeftLines.getSegmentTotal() - 1 - bag));

        float rightIndentBox = boxBounds.right
                + rightLines.getSegmentOffset(minInt(bag, bottomLeftLines.getSegmentTotal() - 1 - bag));
        float rightIndentMain = bounds.right + rightLines.getSegmentOffset(0);
        float leftIndentBox = boxBounds.left
                - leftLines.getSegmentOffset(minInt(bag, bottomLeftLines.getSegmentTotal() - 1 - bag));
        float leftIndentMain = bounds.left - leftLines.getSegmentOffset(0);

        // With drawInset the left end follows the selected box; otherwise it uses the main bounds
        // pushed out by segment 0's offset. drawOutset makes the same choice for the right end.
        float left = drawInset ? leftIndentBox : leftIndentMain;
        float right = drawOutset ? rightIndentBox : rightIndentMain;

        moveTo(path, toPixels(right), toPixels(y));
        lineTo(path, toPixels(left), toPixels(y));
    }

    /**
     * Computes the two ends of one horizontal line at y and adds it to path, running right to
     * left. An inner flag puts that end at the box edge plus the segment offset. Otherwise the end
     * sits on the main bounds, extended by the side's full thickness when that side is drawn, so
     * the line reaches across the vertical strokes.
     */
    private void drawLineSegment(Path path, int bag, FloatRect boxBounds, float y, boolean leftInner,
            boolean rightInner) {

        float rightIndentBox = boxBounds.right + rightLines.getSegmentOffset(bag);
        float rightIndentMain = bounds.right;
        float rightIndentInflated = bounds.right + rightLines.getThickness();

        float leftIndentBox = boxBounds.left - leftLines.getSegmentOffset(bag);
        float leftIndentMain = bounds.left;
        float leftIndentInflated = bounds.left - leftLines.getThickness();

        float left;
        if (leftInner) {
            left = leftIndentBox;
        }
        else {
            left = isLeftEnabled() ? leftIndentInflated : leftIndentMain;
        }

        float right;
        if (rightInner) {
            right = rightIndentBox;
        }
        else {
            right = isRightEnabled() ? rightIndentInflated : rightIndentMain;
        }

        moveTo(path, toPixels(right), toPixels(y));
        lineTo(path, toPixels(left), toPixels(y));
    }

    /**
     * A null spec or one with zero segments counts as having no lines.
     */
    protected static boolean hasLines(BorderSpec lines) {
        return lines != null && lines.getSegmentTotal() > 0;
    }

    /**
     * Two specs match when both have lines, have equal widths, and have the same style, compared
     * either through the field or through getStyle.
     */
    protected static boolean linesMatch(BorderSpec l1, BorderSpec l2) {
        return hasLines(l1) && hasLines(l2) && (l1.style == l2.style || l1.style == l2.getStyle())
                && l1.width == l2.width;
    }

    protected boolean isBottomLeftEnabled() {
        return bottomLeftEnabled;
    }

    protected boolean isTopLeftEnabled() {
        return topLeftEnabled;
    }

    protected boolean isBottomEnabled() {
        return bottomEnabled;
    }

    protected boolean isTopEnabled() {
        return topEnabled;
    }

    protected boolean isLeftEnabled() {
        return leftEnabled;
    }

    protected boolean isRightEnabled() {
        return rightEnabled;
    }

    protected abstract BorderPair getBorderStyle();

    /**
     * The default is no padding; subclasses override this to add topPadding in layout and
     * drawRightCorner.
     */
    protected boolean hasTopPadding() {
        return false;
    }

    protected boolean hasBottomPadding() {
        return false;
    }

    protected abstract float getSpacing();

    /**
     * Skipped when there is no style; otherwise passes the pixel left, top, width and height of
     * the grown bounds.
     */
    private void drawBackground(Canvas canvas, Paint paint) {
        BorderPair rs = getBorderStyle();
        if (rs != null) {
            DrawUtils.drawBackground(
                    canvas,
                    paint,
                    new ExtRectF(toPixels(bounds.left), toPixels(bounds.top), toPixels(bounds.width()),
                                 toPixels(bounds.height())), rs, Color.BLACK, 0);
        }
    }

    /**
     * Strokes one vertical line per left segment, from the last index down to 0. Each line is
     * centred half its width left of its box, so a width of 2 at box left 10 centres at 9 and
     * covers 8 to 10.
     */
    private void drawLeftBorders(Canvas canvas, Paint paint) {

        float topEnd, bottomEnd;

        for (int i = leftLines.getSegmentTotal() - 1; i >= 0; --i) {
            FloatRect boxBounds = borderBoxes.get(i);
            // The top end follows the box when it joins the top lines. Otherwise, with a matching
            // corner spec, segment 0 stops at the last corner offset and other segments clear the
            // full corner width.
            if (topInnerEnabled) {
                topEnd = boxBounds.top - topLines.getSegmentOffset(i);
            }
            else {
                if (leftCornerEnabled && i == 0) {
                    topEnd = bounds.top - cornerLines.getSegmentOffset(cornerLines.getSegmentTotal() - 1);
                }
                else {
                    topEnd = bounds.top - (leftCornerEnabled ? cornerLines.getTotalWidth() : 0);
                }
            }
            // The bottom end follows the bottom lines' offset when those specs join. Otherwise it
            // uses the bottom-left offset when that joins, or the plain bounds bottom.
            if (leftInnerEnabled) {
                bottomEnd = boxBounds.bottom + bottomLines.getSegmentOffset(i);
            }
            else if (!bottomInnerEnabled) {
                bottomEnd = bounds.bottom;
            }
            else {
                bottomEnd = boxBounds.bottom + bottomLeftLines.getSegmentOffset(i);
            }
            float width = leftLines.getSegmentOffset(i);
            float middle = boxBounds.left - width / 2;
            Path path = obtainPath();
            moveTo(path, toPixels(middle), toPixels(bottomEnd));
            lineTo(path, toPixels(middle), toPixels(topEnd));
            strokePath(canvas, paint, path, toPixels(width), leftLines.getColorAt(i),
                       createDashEffect(leftLines.getSegmentStyle(i), toPixels(width)));
        }
    }

    /**
     * Mirrors drawLeftBorders on the right: each line is centred half its width outside the box's
     * right edge and is drawn from top to bottom.
     */
    private void drawRightBorders(Canvas canvas, Paint paint) {

        float topEnd, bottomEnd;

        for (int i = rightLines.getSegmentTotal() - 1; i >= 0; --i) {
            FloatRect boxBounds = borderBoxes.get(i);
            if (rightInnerEnabled) {
                topEnd = boxBounds.top - topLines.getSegmentOffset(i);
            }
            else {
                if (rightCornerEnabled && i == 0) {
                    topEnd = bounds.top - cornerLines.getSegmentOffset(cornerLines.getSegmentTotal() - 1);
                }
                else {
                    topEnd = bounds.top - (topCornerEnabled ? cornerLines.getTotalWidth() : 0);
                }
            }
            if (bottomRightEnabled) {
                bottomEnd = boxBounds.bottom + bottomLines.getSegmentOffset(i);
            }
            else if (!bottomInnerEnabled) {
                bottomEnd = bounds.bottom;
            }
            else {
                bottomEnd = boxBounds.bottom + bottomLeftLines.getSegmentOffset(i);
            }
            float middle = boxBounds.right;
            float width = rightLines.getSegmentOffset(i);
            middle = middle + width / 2;
            Path path = obtainPath();
            moveTo(path, toPixels(middle), toPixels(topEnd));
            lineTo(path, toPixels(middle), toPixels(bottomEnd));
            strokePath(canvas, paint, path, toPixels(width), rightLines.getColorAt(i),
                       createDashEffect(rightLines.getSegmentStyle(i), toPixels(width)));
        }
    }

    /**
     * Strokes a black line as wide as the right gap, placed thickness plus half the gap outside
     * the bounds. Despite the names, top holds the lower y, extended by bottom padding, and bottom
     * holds the upper y, pulled up by top padding.
     */
    private void drawRightCorner(Canvas canvas, Paint paint) {

        float halfGap = rightLines.getThickness() + rightLines.getGap() / 2.0f;
        FloatRect newBounds = bounds.copy2();
        newBounds.inset(-halfGap, -halfGap);

        float right = toPixels(newBounds.right);
        float top = toPixels(newBounds.bottom) + (hasBottomPadding() ? toPixels(bottomPadding) : 0.0f);
        float bottom = toPixels(bounds.top) - (hasTopPadding() ? toPixels(topPadding) : 0.0f);

        Path path = obtainPath();

        moveTo(path, right, top);
        lineTo(path, right, bottom);

        strokePath(canvas, paint, path, toPixels(rightLines.getGap()), Color.BLACK, null);
    }

    /**
     * Strokes one horizontal line per top segment, centred half its width above its box.
     * drawLineSegment picks the ends using the top-left and top-right join flags.
     */
    private void drawTopBorders(Canvas canvas, Paint paint) {

        for (int i = topLines.getSegmentTotal() - 1; i >= 0; --i) {
            FloatRect boxBounds = borderBoxes.get(i);
            float width = topLines.getSegmentOffset(i);
            float middle = boxBounds.top - width / 2;
            Path path = obtainPath();
            drawLineSegment(path, i, boxBounds, middle, topInnerEnabled, rightInnerEnabled);
            strokePath(canvas, paint, path, toPixels(width), topLines.getColorAt(i),
                       createDashEffect(topLines.getSegmentStyle(i), toPixels(width)));
        }
    }

    /**
     * Same as drawTopBorders but below each box, with the ends set by the bottom-left and
     * bottom-right join flags.
     */
    private void drawBottomBorders(Canvas canvas, Paint paint) {

        for (int i = bottomLines.getSegmentTotal() - 1; i >= 0; --i) {
            FloatRect boxBounds = borderBoxes.get(i);
            float width = bottomLines.getSegmentOffset(i);
            float middle = boxBounds.bottom + width / 2;
            Path path = obtainPath();
            drawLineSegment(path, i, boxBounds, middle, leftInnerEnabled, bottomRightEnabled);
            strokePath(canvas, paint, path, toPixels(width), bottomLines.getColorAt(i),
                       createDashEffect(bottomLines.getSegmentStyle(i), toPixels(width)));
        }
    }

    /**
     * Strokes a black line as wide as the bottom gap below the grown bounds. It runs from the
     * bounds' left to the grown right plus another half gap.
     */
    private void drawBottomCorner(Canvas canvas, Paint paint) {

        float halfGap = bottomLines.getThickness() + bottomLines.getGap() / 2.0f;
        FloatRect newBounds = bounds.copy2();
        newBounds.inset(-halfGap, -halfGap);

        float top = toPixels(newBounds.bottom);
        float right = toPixels(newBounds.right) + toPixels(bottomLines.getGap() / 2.0f);

        Path path = obtainPath();

        moveTo(path, toPixels(bounds.left), top);
        lineTo(path, right, top);

        strokePath(canvas, paint, path, toPixels(bottomLines.getGap()), Color.BLACK, null);
    }

    /**
     * Used in place of the bottom lines when those are off; drawHorizontalEdge places each
     * segment's ends.
     */
    private void drawBottomLeftBorders(Canvas canvas, Paint paint) {
        for (int i = bottomLeftLines.getSegmentTotal() - 1; i >= 0; --i) {
            FloatRect boxBounds = borderBoxes.get(i);
            float width = bottomLeftLines.getSegmentOffset(i);
            float middle = boxBounds.bottom + width / 2;
            Path path = obtainPath();
            drawHorizontalEdge(path, i, middle, bottomInnerEnabled, topCornerEnabled);
            strokePath(canvas, paint, path, toPixels(width), bottomLeftLines.getColorAt(i),
                       createDashEffect(bottomLeftLines.getSegmentStyle(i), width));
        }
    }

    /**
     * The flags and padding fields keep their old values; they are only read while isActive is
     * true, after setup has assigned them again.
     */
    protected void reset() {
        borderBoxes.clear();
        leftLines = null;
        topLines = null;
        rightLines = null;
        bottomLines = null;
        cornerLines = null;
        bottomLeftLines = null;
        bounds = null;
    }

    protected abstract boolean isActive();

    /**
     * Lets callers skip layout and draw when there are no borders and no background.
     */
    protected final boolean needsDrawing() {
        return isActive() || DrawUtils.hasBackground(getBorderStyle());
    }

    /**
     * The background goes first so the strokes cover it, and each gap line follows the side it
     * belongs to. Bottom-left lines are drawn only when the bottom lines are not.
     */
    protected void draw(Canvas canvas, Paint paint) {

        drawBackground(canvas, paint);

        if (isActive()) {

            if (isLeftEnabled()) {
                drawLeftBorders(canvas, paint);
            }

            if (isTopEnabled()) {
                drawTopBorders(canvas, paint);
            }

            if (isRightEnabled()) {
                drawRightBorders(canvas, paint);
                if (rightLines.hasGap) {
                    drawRightCorner(canvas, paint);
                }
            }

            if (isBottomEnabled()) {
                drawBottomBorders(canvas, paint);
                if (bottomLines.hasGap) {
                    drawBottomCorner(canvas, paint);
                }
            }
            else if (isBottomLeftEnabled()) {
                drawBottomLeftBorders(canvas, paint);
            }
        }
    }

    /**
     * When inactive, only the scale and the raw bounds are stored and no boxes are built. For
     * example, left 20 with spacing 2, getSpacing 1 and leftOffset 0.5 gives a grown left of 17.5.
     */
    protected void layout(FloatRect bounds, float scale) {

        this.scale = scale;

        this.bounds = bounds;

        if (isActive()) {

            // top
            float topAdjustment = isTopEnabled() ? -topLines.spacing : 0;
            topAdjustment += hasTopPadding() ? -topPadding : 0;

            float top = bounds.top + topAdjustment;

            // bottom
            float bottomAdjustment = isBottomEnabled() ? bottomLines.spacing
                    : (bottomLeftLines != null ? bottomLeftLines.spacing : 0.0f);

            bottomAdjustment += hasBottomPadding() ? bottomPadding : 0.0f;

            float bottom = bounds.bottom + bottomAdjustment;

            // left
            float left = bounds.left - leftLines.spacing - getSpacing() + leftOffset;

            // right
            float right = bounds.right + rightLines.spacing - rightOffset;

            RectF newBounds = new RectF(left, top, right, bottom);

            this.bounds = new FloatRect(newBounds);

            // Boxes are appended rather than replaced, so reset must clear the list between
            // layouts or stale boxes would sit at indices 0 to 2.
            for (int i = 0; i < 3; ++i) {
                borderBoxes.add(inflateBounds(this.bounds, i));
            }
        }
    }

}
