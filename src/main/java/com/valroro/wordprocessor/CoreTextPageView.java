/*
 * Renders one laid-out page of a text document and hosts the frames of the floating shapes
 * anchored on it. setPageInfo supplies the page model with its lines, anchors, header, footer,
 * note areas and markup lists. drawPage and drawPageContent first turn the canvas clip into the
 * dirty region used to skip items that need no repaint, then paint borders, column rules, body
 * lines with tables and bullets, inline shapes, break markers, notes and the selection, search,
 * comment and change overlays in a fixed order. Highlights address text lines by an index counted
 * depth-first through blocks and table cells; getOffsetForPosition, findLine and getTotalLineCount
 * all count in that same order. Frame callbacks for move, resize, release and delete write their
 * changes back into the document model, and in offscreen mode onDraw also renders the content
 * layer into a reusable bitmap.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ByteArrayData;
import com.valroro.collect.ByteBuilder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatPoint;
import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.FloatRect;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.ObjectHolder2;
import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.layout.Line;
import com.valroro.layout.ListIndent;
import com.valroro.layout.Renderer;
import com.valroro.layout.ResourceManager;
import com.valroro.layout.Run;
import com.valroro.layout.TextLayout;
import com.valroro.layout.TextRange;
import com.valroro.notes.FrameView;
import com.valroro.notes.SelectionHandler;
import com.valroro.notes.ShapeContainer;
import com.valroro.notes.ShapeTextView;
import com.valroro.notes.ShapeTextViewDelegate;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.Border;
import com.valroro.o2.formula.CharacterProperties2;
import com.valroro.o2.formula.CharacterProperties;
import com.valroro.o2.formula.CursorRange;
import com.valroro.o2.formula.DocFormatTypes;
import com.valroro.o2.formula.Fill;
import com.valroro.o2.formula.FloatingShape;
import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.formula.GradientFill;
import com.valroro.o2.formula.Group;
import com.valroro.o2.formula.PageLayout;
import com.valroro.o2.formula.Paragraph;
import com.valroro.o2.formula.Paragraph2;
import com.valroro.o2.formula.ParagraphList;
import com.valroro.o2.formula.PictureShape;
import com.valroro.o2.formula.RangeContext;
import com.valroro.o2.formula.SequenceField;
import com.valroro.o2.formula.Shape;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.formula.ShapeObject;
import com.valroro.o2.formula.StyledElement;
import com.valroro.o2.formula.Table;
import com.valroro.o2.formula.TextBody4;
import com.valroro.o2.formula.TextCursor;
import com.valroro.o2.formula.TextDocument;
import com.valroro.o2.formula.TextRun;
import com.valroro.o2.formula.TimedCell;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.utils.BitmapUtils;
import com.valroro.utils.DisplayUtils;
import com.valroro.wordprocessor.border.BorderPainter;
import com.valroro.wordprocessor.border.BorderRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoreTextPageView extends ShapeContainer implements SelectionHandler {
    /**
     * Page being shown; it is null after reset until setPageInfo runs, and most drawing and frame
     * methods use it without a null check, so a page must be bound before they are called.
     */
    public PageSection pageModel;
    /**
     * Bitmap that onDraw renders the content layer into while offscreen mode is on; it is reused
     * while its size matches and recycled by reset, releaseBitmap, setOffscreenMode(false) and by
     * onLayout when the size changes.
     */
    private Bitmap offscreenBitmap;
    private boolean offscreenMode;
    /**
     * True only while onDraw paints the content layer offscreen; drawPage then skips the camera
     * transform and the selection, comment, bubble and search overlays.
     */
    private boolean suppressOverlays;
    /**
     * Set by invalidate and onLayout; onDraw clears it and notifies the text view delegate, so the
     * delegate hears about a change once per offscreen draw rather than once per invalidate.
     */
    private boolean needsRedraw;
    boolean pendingRefresh;
    /**
     * Extra layer created by setPageInfo once a header or footer has content; getGroupView puts
     * floating-shape frames on it, and it is added at child index 0, behind the content layer.
     */
    private CanvasOverlayView shadowView;
    /**
     * Side pane of change bubbles; it is non-null only while shown and is laid out in the
     * rectangle from getTrackChangesRect.
     */
    private TrackChangesBubbleContainer commentsPane;
    private boolean commentsPaneVisible = false;
    /**
     * Reused scratch rectangle that receives the canvas clip in pixels.
     */
    private Rect clipBounds = new Rect();
    /**
     * Area being repainted, in text units, filled from the canvas clip by updateDirtyRegion;
     * isOutsideDirtyRegion culls items against it.
     */
    private FloatRect dirtyRegion = new FloatRect();
    /**
     * Decoded bullet pictures keyed by their image item, so drawBulletMarker decodes each picture
     * once; cleared by reset.
     */
    private HashMap<ScaledItem, Bitmap> bitmapCache = new HashMap<>();
    public final CoreTextScrollView scrollView;
    /**
     * Labels read once from resources in the constructor and drawn by the break and section
     * markers.
     */
    private String pageBreakLabel;
    private String columnBreakLabel;
    private String continuousSectionLabel;
    private String nextPageSectionLabel;
    private TextString insertImageUndoLabel;
    /**
     * Stroke width and dash length of the dashed outline around the selected inline shape, as
     * returned by getDimension, so already in pixels.
     */
    private final float inlineBorderThickness;
    /**
     * Child that holds the page body; onDraw draws it into the offscreen bitmap, and frames
     * re-added at its child index end up drawn beneath it.
     */
    private final ClippedCanvasView contentView;

    /**
     * Finds the line with the given index counted from the start of the page.
     */
    Line findLine(int lineNumber, ObjectHolder2 owner) {
        // lineHolder receives the line while offsetHolder carries the running line count from one
        // page line to the next, so the index keeps counting through every block and table cell;
        // an index past the page's last line leaves the result null.
        ObjectHolder2 lineHolder = new ObjectHolder2(null);
        IntHolder offsetHolder = new IntHolder(0);
        int len = pageModel.lines.size();
        for (int i = 0; i < len; i++) {
            if (locateLine(lineNumber, pageModel.lines.get(i), offsetHolder, lineHolder, owner)) {
                break;
            }
        }
        return (Line) lineHolder.getValue();
    }

    void drawRangeHighlight(CursorRange range, Canvas canvas, BorderSpec border) {
        // a dashed outline without fill is not drawn on pages that lie completely inside the range
        boolean skipInnerPages = border.style == UnderlineStyle._pvus_dashed && border.fillColor == 0;
        // Returns early for an empty range or one that does not touch this page, so the index
        // lookups below only run on pages that hold part of the range.
        if (range.isEmpty() || !pageModel.overlapsRange(range, getDocumentController())) {
            return;
        }

        TextCursor start = range.getStart();
        TextCursor end = range.getEnd();
        // Line indexes counted from the page start; Integer.MAX_VALUE means that end of the range
        // lies off this page.
        int startIndex = getOffsetForPosition(start, true);
        int endIndex = getOffsetForPosition(end, true);

        if (startIndex == Integer.MAX_VALUE && endIndex == Integer.MAX_VALUE) {
            // The range covers the entire page.
            if (!skipInnerPages) {
                int length = getTotalLineCount();
                for (int i = 0; i < length; i++) {
                    drawLineHighlight(canvas, i, border);
                }
            }
            return;
        }

        if (startIndex != endIndex) {
            if (startIndex == Integer.MAX_VALUE) {
                // First line is not on this page. Draw only the ending part.
                for (int i = 0; i < endIndex; i++) {
                    drawLineHighlight(canvas, i, border);
                }
            } else if (endIndex == Integer.MAX_VALUE) {
                // First line is on this page, but last line is not.
                drawLineRange(startIndex, start, end, canvas, border);
                int length = getTotalLineCount();
                // With the end off the page, each line from startIndex + 1 up to the line count is
                // filled whole; an index past the last line finds no line and draws nothing.
                for (int i = startIndex + 1; i <= length; i++) {
                    drawLineHighlight(canvas, i, border);
                }
                return;
            } else {
                // Starting and ending lines are both on this page.
                drawLineRange(startIndex, start, end, canvas, border);
                for (int i = startIndex + 1; i < endIndex; i++) {
                    drawLineHighlight(canvas, i, border);
                }
            }
            // The last line is then drawn by the shared call below, clipped at the end cursor; the
            // start cursor lies before that line and so covers it from its beginning.
            startIndex = endIndex;
        }

        // Draw the only line for this page or the last line in the range.
        drawLineRange(startIndex, start, end, canvas, border);
    }

    /**
     * Walks up the parent chain, starting from the shape's parent, to the nearest FloatingShape;
     * it returns null for a null shape, when the chain ends, or when it reaches a parent that is
     * not a ShapeNode3. findEntry uses this to match nested shapes to the page's anchors.
     */
    public FloatingShape getFloatingAncestor(ShapeNode3 shape) {
        if (shape != null) {
            while (true) {
                com.valroro.collect.RefCounted parent = shape.getParent();
                if (parent == null) {
                    return null;
                }
                if (parent instanceof FloatingShape) {
                    return (FloatingShape) parent;
                }
                if (!(parent instanceof ShapeNode3)) {
                    break;
                }
                shape = (ShapeNode3) parent;
            }
            return null;
        }
        return null;
    }

    /**
     * Reads the break labels and inline border thickness once, starts from the reset state, then
     * adds the content view as a child; setPageInfo must follow before anything is drawn.
     */
    public CoreTextPageView(Context context, CoreTextScrollView scrollView) {
        super(context);
        this.scrollView = scrollView;

        // cache strings
        Resources res = getResources();
        this.pageBreakLabel = res.getString(R.string.o2__page_break);
        this.columnBreakLabel = res.getString(R.string.o2__column_break);
        this.continuousSectionLabel = res.getString(R.string.o2__section_break_continuous);
        this.nextPageSectionLabel = res.getString(R.string.o2__section_break_next_page);
        this.insertImageUndoLabel = new TextString(res.getString(R.string.o2__insert_image_undo_label));
        this.inlineBorderThickness = res.getDimension(R.dimen.o2__default_inline_border_thickness);

        this.setBackgroundColor(Color.WHITE);

        reset();

        if (scrollView.controller != null) {
            scrollView.controller.isWrapToScreen();
        }

        // prevent child views from expanding the page size
        setClipChildren(false);

        isActive = false;
        contentView = new ClippedCanvasView(context, this);
        addView(contentView);
    }

    /**
     * Highlights part of one page line between two cursors, where a null start or end stands for
     * the line's own start or end. It walks the runs left to right, works out the horizontal span
     * each run contributes, merges spans that touch into one rectangle and draws a rectangle
     * whenever a gap appears. Example: runs 10, 20 and 30 wide with only the middle run selected
     * give one rectangle from x 10 to x 30.
     */
    private void drawLineRange(int line, TextCursor start, TextCursor end, Canvas canvas, BorderSpec border) {
        ObjectHolder2 holder = new ObjectHolder2(null);
        Line lineItem = findLine(line, holder);
        TextRange range = lineItem.getCharRange();
        // Cursor offsets are made relative to the owning block's start so they compare with run
        // starts and with xOfChar.
        int offset = ((PageCursor) holder.getValue()).getStartRange().getOffset();

        // Get numeric indices.
        int startIndex = (start != null) ? (start.getOffset() - offset) : range.start;
        int endIndex = (end != null) ? (end.getOffset() - offset) : range.start + range.length;

        ArrayList<Run> runs = lineItem.getRuns();
        int len = runs.size();
        float leftPos = 0;
        float rightPos = 0;
        float pos = 0;
        for (int i = 0; i < len; i++) {
            Run run = runs.get(i);
            int runStart = run.getStart();
            int runEnd = run.getLength() + runStart;
            // pos and nextPos are this run's left and right edges, measured from the line's left.
            float nextPos = run.getWidth() + pos;

            float runLeft = pos;
            float runRight;
            // Half-open overlap test: the run [runStart, runEnd) overlaps when it starts before
            // the range ends and ends after the range starts.
            if (startIndex < runEnd && endIndex > runStart) {
                if (startIndex <= runStart && endIndex >= runEnd) {
                    runRight = nextPos;
                } else {
                    // Range overlaps only part of this run; the two edges are sorted below.
                    if (startIndex <= runStart) {
                        // When the selection continues from before the run, its edge is the run's
                        // right edge for right-to-left text and its left edge otherwise.
                        runRight = run.isRightToLeft() ? nextPos : pos;
                    } else {
                        runRight = lineItem.xOfChar(startIndex);
                    }

                    if (endIndex >= runEnd) {
                        if (!run.isRightToLeft()) {
                            runLeft = nextPos;
                        }
                    } else {
                        runLeft = lineItem.xOfChar(endIndex);
                    }

                    // Right-to-left runs can yield the edges in reverse order, so they are swapped
                    // to keep runLeft below runRight.
                    if (!(runLeft < runRight)) {
                        float t = runRight;
                        runRight = runLeft;
                        runLeft = t;
                    }
                }
            } else {
                // Range doesn't overlap with the given run.
                runRight = pos;
            }

            // A rectangle is open while leftPos < rightPos; it is flushed only when this run's
            // span starts to the right of it, otherwise the span is joined onto it.
            if (leftPos < rightPos) {
                if (runLeft > rightPos) {
                    // A gap follows, so draw the old range.
                    drawSelectionRect(canvas,
                            toPixelFrame(FloatRect.of(lineItem.getLeft() + leftPos, lineItem.getBoundsTop(),
                                    rightPos - leftPos, lineItem.getHeight())),
                            border, lineItem.getDescent());
                    leftPos = runLeft;
                }
            } else {
                leftPos = runLeft;
            }

            rightPos = runRight;
            pos = nextPos;
        }

        if (leftPos < rightPos) {
            // Draw the range box.
            drawSelectionRect(canvas,
                    toPixelFrame(FloatRect.of(lineItem.getLeft() + leftPos, lineItem.getBoundsTop(),
                            rightPos - leftPos, lineItem.getHeight())),
                    border, lineItem.getDescent());
        }
    }

    /**
     * Draws one string with the given renderer in a solid color, adding a gradient shader built
     * for the given line and baseline when one is passed; the shader is removed afterwards so
     * later text drawn with the same renderer is not tinted by it.
     */
    private void drawStyledText(Canvas canvas, Renderer renderer, Line line, String text, float x, float y,
            float pixelsPerUnit, int color, GradientFill gradient) {
        renderer.setColor(color);
        if (gradient != null) {
            renderer.setShader(TextLayout.createLineShader(pixelsPerUnit, renderer, line, gradient, y));
        }
        if (line != null && line.isRightToLeft()) {
            renderer.drawText(text, 0, text.length(), x, y, canvas);
        } else {
            renderer.drawText(text, 0, text.length(), x, y, canvas);
        }

        if (gradient != null) {
            // clear gradient
            renderer.setShader((Shader) null);
        }
    }

    /**
     * Draws an outer text shadow offset by the shadow's distance and direction. The distance is
     * scaled by the renderer resolution over 72, so 3 at resolution 144 gives 6 pixels; a
     * direction of 45 degrees becomes an angle of minus 45 degrees, giving dx of about 4.24 and dy
     * of about minus 4.24.
     */
    private void drawShadowText(Canvas canvas, Renderer renderer, Line line, String text, float x, float y,
            float pixelsPerUnit, StyledElement shadow) {
        double distance = (float) (shadow.getDistance() * renderer.getResolution() / 72.0);

        // get shadow offsets
        double angle = Math.toRadians(-shadow.getDirection());
        float dx = (float) (Math.cos(angle) * distance);
        float dy = (float) (distance * Math.sin(angle));

        // The blur radius becomes a spread in pixels: one third of the radius times the scale.
        float softness = (float) (shadow.getBlurRadius() / 3.0 * pixelsPerUnit);

        // approximate shadow alpha
        int color = shadow.getPaint().toArgb();
        // The shadow color's alpha is divided by five, so 255 becomes 51, because a soft shadow is
        // built from five overlapping draws.
        int alpha = Color.alpha(color) / 5;

        float shadowX;
        float shadowY;
        // A soft shadow is drawn at the offset point and shifted up, down, left and right by the
        // softness; without softness a single draw at the full color is made, and a zero color
        // returns without drawing.
        if (softness != 0 && alpha != 0) {
            float dx2 = x + dx;
            shadowY = y + dy;

            // soften the shadow by drawing it in several directions with a reduced alpha
            color = alpha << 24 | 0x00FFFFFF & color;

            drawStyledText(canvas, renderer, line, text, dx2, shadowY, pixelsPerUnit, color, null);
            drawStyledText(canvas, renderer, line, text, dx2, shadowY - softness, pixelsPerUnit, color, null);
            drawStyledText(canvas, renderer, line, text, dx2, shadowY + softness, pixelsPerUnit, color, null);
            drawStyledText(canvas, renderer, line, text, dx2 - softness, shadowY, pixelsPerUnit, color, null);
            // The fifth, right-shifted draw is made by the shared call after the branch.
            shadowX = dx2 + softness;
        } else {
            if (color == 0) {
                return;
            }
            shadowX = x + dx;
            shadowY = y + dy;
        }
        drawStyledText(canvas, renderer, line, text, shadowX, shadowY, pixelsPerUnit, color, null);
    }

    /**
     * Finds the page view that shows the same page index and makes the frame for the item's parent
     * sequence active there; nothing happens when no view shows that page.
     */
    private void refreshMatchingPage(ShapePositioner item, PageSection page) {
        CoreTextPageView[] pageViews = scrollView.pageViews;
        int len = pageViews.length;
        CoreTextPageView match = null;
        for (int i = 0; i < len; i++) {
            CoreTextPageView view = pageViews[i];
            if (view != null && view.pageModel != null && view.pageModel.index == page.index) {
                match = view;
                break;
            }
        }

        if (match != null) {
            match.setActiveFrameFor(item.shape.parent);
        }
    }

    /**
     * Returns the first child frame whose anchored floating shape has the given sequence as
     * parent, or null; frames without an entry on this page never match.
     */
    private FrameView findFrameFor(SequenceField sequence) {
        int len = childFrames.size();
        for (int i = 0; i < len; i++) {
            FrameView frame = childFrames.get(i);
            ShapePositioner pageItem = findEntry(frame.getModel());
            if (pageItem != null && pageItem.shape.getParent() == sequence) {
                return frame;
            }
        }
        return null;
    }

    /**
     * Culling test used before each draw: with no dirty region, or an empty one, nothing is
     * culled; otherwise an item is skipped when its area does not intersect the region.
     */
    private boolean isOutsideDirtyRegion(FloatRect area) {
        if (dirtyRegion == null || dirtyRegion.isEmpty()) {
            return false;
        }

        // Without an area (header or footer) the item is treated as outside.
        return area == null ? true : !FloatRect.intersects(dirtyRegion, area);
    }

    /**
     * Draws up to four page border lines from the section layout. Each width and spacing is
     * divided by 72 to give inches, so a width of 1.5 becomes about 0.021. Every line is
     * lengthened by half the widths of the borders it meets so the corners close, and each stroke
     * is centred on its computed edge.
     */
    private void drawPageBorders(Canvas canvas) {
        if (!shouldDrawPageBorders()) {
            return;
        }

        PageLayout pageLayout = pageModel.getFrame().layout;
        Border leftBorder = pageLayout.getFooterStart();
        Border topBorder = pageLayout.getHeaderStart();
        Border rightBorder = pageLayout.getFooterEnd();
        Border bottomBorder = pageLayout.getHeaderEnd();

        // border widths in inches
        float leftLineWidth = leftBorder != null ? (float) leftBorder.getWidth() / 72.0F : 0;
        float topLineWidth = topBorder != null ? (float) topBorder.getWidth() / 72.0F : 0;
        float rightLineWidth = rightBorder != null ? (float) rightBorder.getWidth() / 72.0F : 0;
        float bottomLineWidth = bottomBorder != null ? (float) bottomBorder.getWidth() / 72.0F : 0;

        // border offsets in inches
        float leftOffset = leftBorder != null ? (float) leftBorder.getSpace() / 72.0F : 0;
        float topOffset = topBorder != null ? (float) topBorder.getSpace() / 72.0F : 0;
        float rightOffset = rightBorder != null ? (float) rightBorder.getSpace() / 72.0F : 0;
        float bottomOffset = bottomBorder != null ? (float) bottomBorder.getSpace() / 72.0F : 0;

        float startX;
        float startY;
        float endX;
        float endY;
        if (pageLayout.getVerticalAlign() == DocFormatTypes.PageBorderOffsetType._dpbot_page) {
            // offsets are measured from the page edge
            startX = leftOffset + leftLineWidth / 2;
            startY = topOffset + topLineWidth / 2;
            endX = pageModel.getFullHeight() - rightOffset - rightLineWidth / 2;
            endY = pageModel.getTopSpace() - bottomOffset - bottomLineWidth / 2;
        } else {
            // offsets are measured from the text margins
            startX = pageModel.getLeftMargin() - leftOffset - leftLineWidth / 2;
            endX = pageModel.getFullHeight() - pageModel.getRightMargin() + rightOffset + rightLineWidth / 2;
            float marginTop = pageModel.getTopMargin() - topOffset - topLineWidth / 2;
            float marginBottom = pageModel.getTopSpace() - pageModel.getBottomMargin() + bottomOffset
                    + bottomLineWidth / 2;

            // a visible header or footer is enclosed by the border
            boolean hasHeader = pageModel.header != null && !pageModel.header.isEmptyDocument();
            boolean hasFooter = pageModel.footer != null && !pageModel.footer.isEmptyDocument();
            // With header content the top border moves up to the header's top less the top offset
            // instead of the margin-based edge; the footer moves the bottom border the same way.
            startY = hasHeader ? pageModel.getHeaderRect().top - topOffset : marginTop;
            endY = hasFooter ? pageModel.getFooterRect().bottom + bottomOffset : marginBottom;
        }

        // get pixels
        float pixStartX = logicalToPixels(startX);
        float pixStartY = logicalToPixels(startY);
        float pixEndX = logicalToPixels(endX);
        float pixEndY = logicalToPixels(endY);
        float pLeftLineWidth = logicalToPixels(leftLineWidth);
        float pTopLineWidth = logicalToPixels(topLineWidth);
        float pRightLineWidth = logicalToPixels(rightLineWidth);
        float pBottomLineWidth = logicalToPixels(bottomLineWidth);

        if (leftBorder != null) {
            // Vertical sides run from half the top width above the top edge to half the bottom
            // width below the bottom edge.
            canvas.drawLine(pixStartX, pixStartY - pTopLineWidth / 2, pixStartX, pixEndY + pBottomLineWidth / 2,
                    ActivationPolicyHandler.obtainStrokePaint(leftBorder.getColor().toArgb(), pLeftLineWidth));
        }

        if (topBorder != null) {
            canvas.drawLine(pixStartX - pLeftLineWidth / 2, pixStartY, pixEndX + pRightLineWidth / 2, pixStartY,
                    ActivationPolicyHandler.obtainStrokePaint(topBorder.getColor().toArgb(), pTopLineWidth));
        }

        if (rightBorder != null) {
            canvas.drawLine(pixEndX, pixStartY - pTopLineWidth / 2, pixEndX, pixEndY + pBottomLineWidth / 2,
                    ActivationPolicyHandler.obtainStrokePaint(rightBorder.getColor().toArgb(), pRightLineWidth));
        }

        if (bottomBorder != null) {
            canvas.drawLine(pixStartX - pLeftLineWidth / 2, pixEndY, pixEndX + pRightLineWidth / 2, pixEndY,
                    ActivationPolicyHandler.obtainStrokePaint(bottomBorder.getColor().toArgb(), pBottomLineWidth));
        }
    }

    /**
     * Draws black separators between columns for each page frame whose layout reports more than
     * one column and has isTitlePageEnabled set. A rule sits half the gutter right of a column
     * layer's right edge and is as tall as the frame's tallest column; numCols counts down, so
     * three columns give rules after the first two column layers only.
     */
    private void drawColumnRules(Canvas canvas) {
        ArrayList<TabStopLayer> lines = pageModel.lines;
        int len = lines.size();
        float scale = getPixelsPerTextUnit_();
        ArrayList<PageGeometry> frames = pageModel.frames;
        int numFrames = frames.size();
        for (int j = 0; j < numFrames; j++) {
            PageGeometry frame = frames.get(j);
            if (frame == null || frame.layout == null) {
                continue;
            }

            int numCols = frame.layout.getColumnCount();
            if (numCols > 1 && frame.layout.isTitlePageEnabled()) {
                float xPos = logicalToPixels(frame.layout.getGutter() / 2.0);

                // use the tallest column of this frame
                float height = 0;
                for (int i = 0; i < len; i++) {
                    TabStopLayer line = lines.get(i);
                    if (line.paragraph == frame) {
                        height = Math.max(height, line.getHeight());
                    }
                }

                for (int i = 0; i < len && numCols > 1; i++) {
                    TabStopLayer line = lines.get(i);
                    if (line.paragraph == frame) {
                        float xStart = line.bounds.right * scale + xPos;
                        canvas.drawLine(xStart, scale * line.bounds.top, xStart, scale * (line.bounds.top + height),
                                ActivationPolicyHandler.obtainStrokePaint(Color.BLACK, scale));
                        numCols--;
                    }
                }
            }
        }
    }

    /**
     * Converts the canvas clip from pixels to text units by dividing by the pixels-per-text-unit
     * scale; at scale 2 a clip from 0 to 800 pixels becomes 0 to 400. Both drawing entry points
     * call this first, so culling follows the current clip.
     */
    private void updateDirtyRegion(Canvas canvas) {
        canvas.getClipBounds(clipBounds);
        float scale = getPixelsPerTextUnit_();
        dirtyRegion.left = clipBounds.left / scale;
        dirtyRegion.top = clipBounds.top / scale;
        dirtyRegion.right = clipBounds.right / scale;
        dirtyRegion.bottom = clipBounds.bottom / scale;
    }

    /**
     * Applies the layout's display type: all pages, only a page where a new section starts, or
     * every page except such a page; any other type, or a page without a layout, shows no border.
     */
    private boolean shouldDrawPageBorders() {
        PageGeometry frame = pageModel.getFrame();
        if (frame != null && frame.layout != null) {
            switch (frame.layout.getDisplayType()) {
                case _dpbdt_AllPages:
                    return true;
                case _dpbdt_FirstPage:
                    return getDocumentController().startsNewSection(pageModel);
                case _dpbdt_NotFirstPage:
                    return !getDocumentController().startsNewSection(pageModel);
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Notifies the text view's delegate of a change, only when the scroll view is a ShapeTextView
     * and a delegate is set.
     */
    private void notifyDelegateChanged() {
        if (scrollView instanceof ShapeTextView) {
            ShapeTextViewDelegate delegate = (ShapeTextViewDelegate) ((ShapeTextView) scrollView)
                    .getShapeTextViewDelegate();
            if (delegate != null) {
                delegate.onTextChanged();
            }
        }
    }

    /**
     * arrangeChild already runs updateFrame with positionChanged false; this second call, with
     * true, runs only while the shape is still anchored on this page and can invalidate every
     * page.
     */
    private void refreshFrame(FrameView frame) {
        arrangeChild(frame);

        if (acceptsChild(frame)) {
            updateFrame(frame, true);
        }
    }

    /**
     * Returns the view to an unbound state: the offscreen bitmap is recycled, the page is dropped
     * and cached bullet bitmaps are cleared, so setPageInfo must run before the next draw.
     */
    @Override
    public void reset() {
        super.reset();

        // free bitmap
        if (offscreenBitmap != null) {
            BitmapUtils.recycle(offscreenBitmap);
            offscreenBitmap = null;
        }

        pageModel = null;
        isTopLevel = true;
        pendingRefresh = false;
        hasHandles = true;
        isFrozen = true;
        actionScheduled = true;

        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }

    /**
     * Invalidates each child frame on its own.
     */
    @Override
    public void invalidateChildren() {
        int len = childFrames.size();
        for (int i = 0; i < len; i++) {
            childFrames.get(i).invalidate();
        }
    }

    @Override
    public void onDeselect() {
    }

    /**
     * Maps a cursor to its line index counted from the top of the page, walking blocks and table
     * cells in the same order as findLine. It returns Integer.MAX_VALUE when the page has no block
     * at the cursor, which callers read as the cursor being off this page; forward is passed on
     * unchanged to the lookups.
     */
    int getOffsetForPosition(TextCursor cursor, boolean forward) {
        IntHolder offset = new IntHolder(0);
        if (pageModel.hasBlockAt(cursor, forward)) {
            int len = pageModel.lines.size();
            for (int i = 0; i < len; i++) {
                if (locateOffset(cursor, pageModel.lines.get(i), offset, forward)) {
                    break;
                }
            }
        } else {
            offset.setValue(Integer.MAX_VALUE);
        }
        return offset.getValue();
    }

    /**
     * Counts the text lines in one page line: each text block adds its line count and each table
     * adds, recursively, the lines of every cell row by row. The visiting order matches locateLine
     * and locateOffset, which keeps their indexes in agreement.
     */
    int countLines(TabStopLayer line) {
        ArrayList<LayoutElement> items = line.getElements();
        int len = items.size();
        int count = 0;
        for (int j = 0; j < len; j++) {
            LayoutElement item = items.get(j);
            if (item instanceof PageCursor) {
                count += ((PageCursor) item).countViews();
            } else if (item instanceof BorderRun) {
                BorderRun adapter = (BorderRun) item;
                int rowCount = adapter.segments.size();
                for (int k = 0; k < rowCount; k++) {
                    TableRow2 row = adapter.segments.get(k);
                    int colCount = row.items.size();
                    for (int i = 0; i < colCount; i++) {
                        count += countLines(row.items.get(i).layer);
                    }
                }
            }
        }
        return count;
    }

    /**
     * Inserts a table with the template's column and row counts at the start of the caret's
     * paragraph and selects it. Returns null when layout is disabled or the caret has no
     * paragraph; on success every page is invalidated, not just this one.
     */
    Table insertTable(TableSpec template) {
        if (!getDocumentController().layoutEnabled) {
            return null;
        }
        TextDocument document = getDocumentController().activeEngine();
        TextCursor cursor = getDocumentController().getCaret();
        Paragraph paragraph = cursor.getCachedRun();
        if (paragraph == null) {
            return null;
        }
        cursor.setOffset(paragraph.getStart());
        int rows = template.rows;
        Table table = document.insertTable(cursor, template.columns, rows);
        getDocumentController().selectTable(table, template);
        scrollView.invalidatePages();
        invalidate();
        return table;
    }

    /**
     * Groups are not resolved to frames on a page; callers always get null.
     */
    @Override
    public ArrayList<FrameView> findChildrenForGroup(Group group) {
        return null;
    }

    /**
     * Draws only the header and footer, each followed by its own inline shapes, and only in page
     * layout, not when text wraps to the screen. The dirty region is updated first so both are
     * culled against this canvas's clip.
     */
    void drawPageContent(Canvas canvas) {
        if (!hasDocument()) {
            return;
        }
        updateDirtyRegion(canvas);
        if (!getDocumentController().isWrapToScreen()) {
            boolean drawMarkers = scrollView.drawsParagraphMarkers();
            if (pageModel.header != null) {
                drawLine(pageModel.header, drawMarkers, canvas);
                drawInlineShapes(canvas, true, false);
            }

            if (pageModel.footer != null) {
                drawLine(pageModel.footer, drawMarkers, canvas);
                drawInlineShapes(canvas, false, true);
            }
        }
    }

    /**
     * Marks the full bounds of one page line; an index with no line draws nothing.
     */
    void drawLineHighlight(Canvas canvas, int line, BorderSpec border) {
        Line lineItem = findLine(line, new ObjectHolder2(null));
        if (lineItem != null) {
            FloatRect bounds = lineItem.getBounds();
            float descent = lineItem.getDescent();
            drawSelectionRect(canvas, toPixelFrame(bounds), border, descent);
        }
    }

    /**
     * Paints one highlight rectangle in pixels: an optional fill, then a single horizontal stroke
     * whose height depends on the style, then an outline for the solid-outline style. With a
     * rectangle 20 high and descent 4, the underline style strokes at top + 15 and strikethrough
     * at top + 13, while dashed, dotted and other styles stroke at top + 21.
     */
    void drawSelectionRect(Canvas canvas, FloatRectHelper rect, BorderSpec border, float descent) {
        boolean showOutline = border.style == UnderlineStyle._pvus_solid_outline;
        Paint paint = ActivationPolicyHandler.obtainFillPaint();
        if (border.fillColor != 0) {
            paint.setColor(border.fillColor != 0 ? border.fillColor : 0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);
        }
        if (border.style != UnderlineStyle._pvus_none) {
            paint.setStrokeWidth(border.width);
            paint.setColor(border.strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            float height = rect.height();
            DashPathEffect effect;
            if (border.style == UnderlineStyle._pvus_dashed) {
                effect = new DashPathEffect(new float[]{4.0F, 4.0F}, 0.0F);
                paint.setPathEffect(effect);
            } else if (border.style != UnderlineStyle._pvus_dotted) {
                if (border.style == UnderlineStyle._pvus_solid_strikethrough) {
                    height *= 0.6F;
                    paint.setPathEffect(null);
                } else if (border.style == UnderlineStyle._pvus_solid_under) {
                    height = height - descent - 2.0F;
                    paint.setPathEffect(null);
                }
            } else {
                effect = new DashPathEffect(new float[]{1.0F, 1.0F}, 0.0F);
                paint.setPathEffect(effect);
            }
            Path path = ActivationPolicyHandler.obtainPath();
            ActivationPolicyHandler.moveTo(path, rect.left, rect.top + height + 1.0F);
            ActivationPolicyHandler.lineTo(path, rect.left + rect.width(), rect.top + height + 1.0F);
            // Anti-aliasing is off only while this stroke is drawn and is turned back on
            // afterwards.
            paint.setAntiAlias(false);
            canvas.drawPath(path, paint);
            paint.setAntiAlias(true);
        }
        if (showOutline) {
            drawOutline(rect, canvas);
        }
    }

    /**
     * Draws every body line in order; in full-page mode it then calls drawPageNumber, which
     * overlays the layout boxes, the caret offset and the anchored item areas.
     */
    void drawBody(Canvas canvas, boolean drawMarkers) {
        ArrayList<TabStopLayer> lines = pageModel.lines;
        int len = lines.size();
        for (int i = 0; i < len; i++) {
            drawLine(lines.get(i), drawMarkers, canvas);
        }

        if (scrollView.isFullPage()) {
            drawPageNumber(canvas);
        }
    }

    /**
     * Draws the inline shapes from the page's getComments list that match the given header and
     * footer flags, where both false selects body shapes. Each bitmap is built once and kept on
     * its entry, and a shape is skipped when its line lies outside the dirty region. It is placed
     * from the caret points at its start and end: left at the smaller x, bottom at the end point
     * raised by the line descent, sized by the object's width and height.
     */
    void drawInlineShapes(Canvas canvas, boolean isHeader, boolean isFooter) {
        ArrayList<HeaderFooterSelection> shapes = pageModel.getComments();
        int len = shapes.size();
        for (int i = 0; i < len; i++) {
            HeaderFooterSelection selection = shapes.get(i);
            if (selection.isHeader != isHeader || selection.isFooter != isFooter) {
                continue;
            }
            ShapeObject object = selection.page;
            Shape shape = (Shape) object.getShape();
            boolean isPicture = shape instanceof PictureShape;
            if (isPicture) {
                loadPictureBitmap(selection);
            } else if (shape != null) {
                renderShapeBitmap(selection);
            }

            // A shape whose bitmap could not be built is skipped.
            if (selection.pageBitmap == null) {
                continue;
            }

            TextCursor cursor = selection.page.createCursor();
            cursor.setOffset(selection.page.getStart());

            // the line the shape belongs to must intersect the dirty region
            TabStopLayer checkLine;
            if (selection.isHeader) {
                checkLine = pageModel.header;
            } else if (selection.isFooter) {
                checkLine = pageModel.footer;
            } else {
                checkLine = pageModel.findLineAtPosition(cursor.getOffset(), true);
            }
            if (checkLine != null && isOutsideDirtyRegion(checkLine.bounds)) {
                continue;
            }

            TextCursor endCursor = cursor.duplicate();
            endCursor.setOffset(selection.page.getEnd());
            Point2F startPosition = LayoutEngine.getCaretPoint(cursor, pageModel, true);
            Point2F endPosition = LayoutEngine.getCaretPoint(endCursor, pageModel, false);
            endPosition.y -= LayoutEngine.getDescent(endCursor, pageModel, false);

            float renderedHeight = (float) object.getHeight();
            float renderedWidth = (float) object.getWidth();
            float height = ActivationPolicyHandler.pointsToInches(renderedHeight);
            float width = ActivationPolicyHandler.pointsToInches(renderedWidth);
            FloatRectHelper bounds = toPixelFrame(FloatRect.of(Math.min(startPosition.x, endPosition.x),
                    endPosition.y - height, width, height));

            Paint paint = ActivationPolicyHandler.obtainFillPaint();
            if (isPicture) {
                // apply picture transparency
                Fill fill = shape.getFill();
                if (fill != null) {
                    // Opacity is turned into an alpha, so 0.5 gives 128 after rounding; a full 255
                    // leaves the paint unchanged.
                    int alpha = (int) Math.round(fill.getOpacity() * 255.0);
                    if (alpha != 255) {
                        paint.setAlpha(alpha);
                    }
                }
            }

            canvas.save();
            canvas.clipRect(bounds);
            canvas.drawBitmap(selection.pageBitmap, null, bounds, paint);
            canvas.restore();

            HeaderFooterSelection selectedBlock = scrollView.getSelectedBlock();
            if (selectedBlock != null && selectedBlock.page == selection.page) {
                // Draw border around selected shape
                Paint borderPaint = ActivationPolicyHandler.obtainStrokePaint(Color.BLUE, inlineBorderThickness);
                float dashSize = inlineBorderThickness;
                borderPaint.setPathEffect(new DashPathEffect(new float[]{dashSize, dashSize}, 0.0F));
                // The negative inset grows the rectangle by half the stroke width, so the dashed
                // border lies outside the picture rather than over its edge.
                float inset = -(inlineBorderThickness / 2.0F);
                bounds.inset(inset, inset);
                canvas.drawRect(bounds, borderPaint);
                borderPaint.setPathEffect(null);
            }
        }
    }

    /**
     * Inserts an image from encoded bytes as a floating shape. Only the bounds are decoded; the
     * image is scaled down to at most 40% of the view width keeping its aspect, and centred on the
     * anchor point below the top margin. Example: a view 1000 wide allows 400, so an 800 by 600
     * image becomes 400 by 300, while a 300 by 200 image keeps its size.
     */
    @Override
    public void onNotify(ByteBuilder data) {
        if (!getDocumentController().layoutEnabled) {
            // do not allow images to be inserted if layout is disabled
            return;
        }

        // get the image bounds from the image data
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data.getBuffer(), 0, data.getLength(), options);

        // scale the image to fit the view width
        float imageWidth = getWidth() * 0.4F;
        float imagePixelWidth = options.outWidth;
        float imageHeight = options.outHeight;
        if (imagePixelWidth > imageWidth) {
            imageHeight = imageHeight / imagePixelWidth * imageWidth;
        } else {
            imageWidth = imagePixelWidth;
        }

        // center the image on the page
        Point2F imagePlacement = getAnchorPoint(FloatRectHelper.create(0.0F, 0.0F, imageWidth, imageHeight));
        float logicalImageX = fromTextUnits(imagePlacement.x - imageWidth / 2.0F);
        float logicalImageY = fromTextUnits(imagePlacement.y - imageHeight / 2.0F);

        TextDocument document = getDocumentController().activeEngine();

        ScaledItem info = new ScaledItem();
        info.setData(data);
        info.itemType = BitmapUtils.imageTypeOf(options.outMimeType);
        // Sizes are converted to image units and narrowed to short for the image item.
        info.width = (short) (int) ActivationPolicyHandler.toImageUnits(fromTextUnits(imageWidth));
        info.height = (short) (int) ActivationPolicyHandler.toImageUnits(fromTextUnits(imageHeight));

        FloatPoint imageLocation = ActivationPolicyHandler.toPoint(com.valroro.iphone.FloatPointBuilder.create(logicalImageX, logicalImageY));
        // The anchor is the start of the block under the image's top-left point.
        TextCursor paraCursor = pageModel.getBlockAtPoint(imageLocation, true).getStartRange();
        // Everything between beginRun and completeRun forms one undo step named with the
        // insert-image label.
        document.getRunQueue().beginRun();

        FloatingShape child = document.insertFloating(paraCursor, 0.0, 0.0, info);
        SequenceField sequence = child.parent;
        child.ensureIndex();
        // The image wraps text as a square and is placed at absolute offsets, horizontally from
        // the column and vertically from its paragraph.
        child.setWrapType(com.valroro.o2.formula.PresentationTypes.WrapType._wt_wrap_square);
        child.setHAnchor(DocFormatTypes.HorizontalAlignmentType._dha_absolute);
        child.setVAnchor(DocFormatTypes.VerticalAlignmentType._dva_absolute);
        child.setHRelativeTo(DocFormatTypes.HorizontalRelativeType._dhrt_column);
        child.setVRelativeTo(DocFormatTypes.VerticalRelativeType._dvrt_paragraph);

        document.getRunQueue().completeRun(insertImageUndoLabel);

        scrollView.invalidatePages();

        // activate the new frame
        setActiveFrame(findFrameFor(sequence));
        invalidate();

        getScrollView().onPageContentChanged(this);
    }

    /**
     * Strokes a one-pixel, translucent blue outline without anti-aliasing; used for the
     * solid-outline highlight style.
     */
    void drawOutline(FloatRectHelper rect, Canvas canvas) {
        Paint paint = ActivationPolicyHandler.obtainFillPaint();
        paint.setColor(Color.argb(102, 20, 102, 191));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(false);
        paint.setStrokeWidth(1.0F);
        canvas.drawRect(rect, paint);
    }

    /**
     * Moves a floating shape to a new pixel rectangle: the rectangle is converted to logical units
     * and written to the anchored entry, anchored at the start of the block under its top-left
     * corner. The superclass then receives the rectangle relative to the item's current bounds.
     */
    @Override
    public void moveFrame(FrameView frame, ExtRectF rect) {
        // convert to logical coordinates
        float left = ActivationPolicyHandler.pointsToInches(fromTextUnits(rect.left));
        float top = ActivationPolicyHandler.pointsToInches(fromTextUnits(rect.top));
        float width = ActivationPolicyHandler.pointsToInches(fromTextUnits(rect.width()));
        float height = ActivationPolicyHandler.pointsToInches(fromTextUnits(rect.height()));

        ShapeNode3 model = frame.getModel();
        if (model != null) {
            ShapePositioner pageItem = findEntry(model);
            if (pageItem != null) {
                int offset = pageModel.getBlockAtPoint(FloatPoint.of(rect.left, rect.top), true).getStartRange()
                        .getOffset();
                pageItem.positionShape(FloatRect.of(left, top, width, height), offset, pageModel, false);
            }
        }
        ExtRectF bounds = getItemBounds(frame);
        super.moveFrame(frame,
                ExtRectF.fromLtwh(rect.left - bounds.left, rect.top - bounds.top, rect.width(), rect.height()));
    }

    /**
     * Writes a dragged or resized frame back to the document. The target page comes from this
     * page's offset in the scroll view plus the frame's offset and its last touch point; the entry
     * is looked up on this page, then on the target page's view. The anchor offset comes from the
     * frame's top-left point, the item is repositioned at the block holding it, the caret moves
     * there and, when the page changed, that page's frame becomes active.
     */
    void updateFrame(FrameView frame, boolean positionChanged) {
        ShapeNode3 model = frame.getModel();
        ShapePositioner item = findEntry(model);
        FloatRect newBounds = toLogicalFrame(getItemBounds(frame));
        BooleanHolder changedPage = new BooleanHolder(false);
        int offsetY = DisplayUtils.getOffsetY(frame, this);
        int pageIndex = scrollView.pageIndexAt(scrollView.getPageOffset(pageModel.index) + offsetY
                + frame.getLastPointTouched().y);
        if (pageIndex == Integer.MAX_VALUE) {
            return;
        }

        PageSection page = getDocumentController().pageAt(pageIndex);
        int position;
        boolean update;
        // When neither view has the entry, only a position on the page containing the model is
        // computed; no shape moves because item stays null.
        if (item == null && (item = scrollView.pageViewFor(page).findEntry(model)) == null) {
            page = getDocumentController().pageContaining(model);
            position = LayoutEngine.offsetAtPoint(FloatPoint.of(newBounds.left, newBounds.top), page, changedPage);
            update = true;
        } else {
            update = false;
            position = 0;
        }

        boolean differentPage = page != pageModel;
        boolean nextPage = page != null && page.index > pageModel.index;
        FloatPoint localPoint = FloatPoint.of(newBounds.left, newBounds.top);
        if (item != null) {
            int target = LayoutEngine.offsetAtPoint(localPoint, page, changedPage);
            // Crossing pages: the point is shifted by the difference of the two page offsets so it
            // is local to the target page, and a later page pins the anchor to that page's end.
            if (differentPage) {
                // move the point into the coordinates of the target page
                float yDelta = fromTextUnits(
                        (float) (scrollView.getPageOffset(page.index) - scrollView.getPageOffset(pageModel.index)));
                localPoint.y -= yDelta;
                if (nextPage) {
                    // lock to end
                    target = page.getEndCursor(getDocumentController()).getOffset();
                } else {
                    target = LayoutEngine.offsetAtPoint(localPoint, page, changedPage);
                }
                // Without a position change the anchor stays within this page's text, between the
                // start of its first block and the start of its last. Example: with those at 100
                // and 900, a target of 1200 gives 900, 500 stays 500 and 50 gives 100.
                if (!positionChanged) {
                    // keep the position inside the text of this page
                    TabStopLayer lastLine = ActivationPolicyHandler.last(pageModel.lines);
                    TabStopLayer firstLine = pageModel.lines.get(0);
                    PageCursor firstText = pageModel.getFirstBlock(firstLine);
                    PageCursor lastText = pageModel.getLastBlock(lastLine);
                    position = firstText.getStartRange().getOffset();
                    int end = lastText.getStartRange().getOffset();
                    if (target > end) {
                        position = end;
                    } else if (target >= position) {
                        position = target;
                    }
                } else {
                    position = target;
                }
            } else {
                position = target;
            }
            update = true;
        }

        if (update && item != null) {
            // update the item to the new position
            TextCursor innerPosition = item.shape.getParent().findTerminal().createCursor();
            innerPosition.setOffset(position);
            // If the target page has no block at that offset, the page under the touch point is
            // tried instead.
            PageCursor currentText = page.findBlockAt(innerPosition, true);
            if (currentText == null) {
                page = getDocumentController().pageAt(pageIndex);
                if (page != null) {
                    currentText = page.findBlockAt(innerPosition, true);
                }
            }

            if (ActivationPolicyHandler.isNotNull(currentText)) {
                TextCursor itemCursor = currentText.getStartRange();
                FloatRect newFloatingRect;
                // The shifted local y is used only when a move crossed pages; otherwise the
                // frame's own top is kept.
                if (differentPage && positionChanged) {
                    float y = positionChanged ? localPoint.y : newBounds.top;
                    newFloatingRect = FloatRect.of(newBounds.left, y, newBounds.width(), newBounds.height());
                } else {
                    newFloatingRect = FloatRect.of(newBounds.left, newBounds.top, newBounds.width(),
                            newBounds.height());
                }

                item.positionShape(newFloatingRect, itemCursor.getOffset(), page, false);
                getDocumentController().setCaret(itemCursor);

                // A move invalidates every page, while a resize or arrange only refreshes
                // spelling.
                if (positionChanged) {
                    scrollView.invalidatePages();
                } else {
                    scrollView.refreshSpelling();
                }

                if (differentPage) {
                    refreshMatchingPage(item, page);
                }
                invalidate();
            }
        }
    }

    /**
     * Fills the union of the bounds of every layout element touching the half-open range [start,
     * end): elements that start inside it, end inside it or span it all count. While a handle is
     * dragged, an outline follows the drag point, made page-local by subtracting the page offset,
     * replacing the bottom edge when the end is dragged and the top edge otherwise.
     */
    void drawSelectionBounds(CursorRange range, Canvas canvas) {
        if (range.isEmpty() || !pageModel.overlapsSelection(getDocumentController())) {
            return;
        }

        int startOffset = range.getStart().getOffset();
        int endOffset = range.getEnd().getOffset();
        int len = pageModel.lines.size();
        FloatRect bounds = null;
        for (int i = 0; i < len; i++) {
            ArrayList<LayoutElement> items = pageModel.lines.get(i).getElements();
            int itemCount = items.size();
            for (int j = 0; j < itemCount; j++) {
                LayoutElement item = items.get(j);
                int itemStart = item.getStartRange().getOffset();
                int itemEnd = item.getEndRange().getOffset();
                if (itemStart >= startOffset && itemStart < endOffset
                        || itemEnd > startOffset && itemEnd <= endOffset
                        || itemStart < startOffset && itemEnd > endOffset) {
                    if (bounds == null) {
                        bounds = item.getBounds();
                    } else {
                        bounds = FloatRect.union(bounds, item.getBounds());
                    }
                }
            }
        }

        Paint paint = ActivationPolicyHandler.obtainFillPaint();
        paint.setColor(Color.argb(76, 25, 127, 229));
        paint.setStyle(Paint.Style.FILL);
        FloatRectHelper rect = toPixelFrame(bounds);
        canvas.drawRect(rect, paint);
        if (scrollView.isDraggingSelection()) {
            Point2F dragPoint = scrollView.toScreenPoint(scrollView.getSelectionDragPoint());
            float pageOffset = (float) scrollView.getPageOffset(pageModel.index);
            dragPoint.y -= pageOffset;
            paint.setAntiAlias(false);
            paint.setColor(Color.argb(102, 20, 102, 191));
            paint.setStyle(Paint.Style.STROKE);
            if (scrollView.isDraggingEnd()) {
                rect.bottom = rect.top + dragPoint.y - rect.top;
            } else {
                rect.top = dragPoint.y;
            }
            canvas.drawRect(rect, paint);
            paint.setStrokeWidth(2.0F);
            paint.setAntiAlias(true);
        }
    }

    /**
     * Activates the frame of the floating shape whose parent is the given sequence, passing null
     * when none matches.
     */
    public void setActiveFrameFor(SequenceField sequence) {
        setActiveFrame(findFrameFor(sequence));
    }

    /**
     * Selects a change only in review mode, recording it on the scroll view and highlighting its
     * bubble in the comments pane when the pane is shown.
     */
    void selectTrackChange(TrackChangeBubble change) {
        if (!getScrollView().isReviewing()) {
            return;
        }
        getScrollView().setSelectedTrackChange(change);
        if (commentsPane != null) {
            commentsPane.selectBubble(change, scrollView);
        }
    }

    /**
     * Draws the layout boxes and their text offsets for debugging.
     */
    void drawDebugLayout(TabStopLayer line, Canvas canvas) {
        Paint paint = ActivationPolicyHandler.obtainFillPaint();
        ArrayList<LayoutElement> items = line.getElements();
        int len = items.size();
        int shade = 0;
        for (int i = 0; i < len; i++) {
            LayoutElement item = items.get(i);
            if (item instanceof PageCursor) {
                // Each text block shifts the outline color by 40 so neighbouring blocks differ.
                shade += 40;
                if (shade == 255) {
                    shade = 0;
                }
                paint.setColor(Color.argb(255, 255 - shade, 255, shade));
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(false);
                paint.setStrokeWidth(3.0F);
                FloatRectHelper rect = toPixelFrame(item.getBounds());
                canvas.drawRect(rect, paint);
                drawCharacterBoxes((PageCursor) item, canvas);
                // The block's start offset is drawn just left of its top-left corner and its end
                // offset just past its bottom-right corner.
                String startText = Integer.toString(item.getStartRange().getOffset());
                String endText = Integer.toString(item.getEndRange().getOffset());
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL);
                paint.setTypeface(Typeface.DEFAULT);
                paint.setTextSize(18.0F);
                Rect textBounds = new Rect();
                paint.getTextBounds(startText, 0, startText.length(), textBounds);
                FloatRectHelper startRect = FloatRectHelper.create(rect.left - textBounds.width(), rect.top,
                        textBounds.width(), textBounds.height());
                paint.getTextBounds(endText, 0, endText.length(), textBounds);
                FloatRectHelper endRect = FloatRectHelper.create(rect.left + rect.width(), rect.top + rect.height(),
                        textBounds.width(), textBounds.height());
                canvas.drawText(startText, startRect.left, startRect.top, paint);
                canvas.drawText(endText, endRect.left, endRect.top, paint);
            } else {
                // Any other element is treated as a table and its cells are drawn recursively.
                BorderRun adapter = (BorderRun) item;
                int rowCount = adapter.segments.size();
                for (int j = 0; j < rowCount; j++) {
                    TableRow2 row = adapter.segments.get(j);
                    int colCount = row.items.size();
                    for (int k = 0; k < colCount; k++) {
                        drawDebugLayout(row.items.get(k).layer, canvas);
                    }
                }
            }
        }
    }

    /**
     * Draws one page line: text blocks and tables whose display bounds meet the dirty region,
     * then, with markers on, a section break label. A null line draws nothing.
     */
    void drawLine(TabStopLayer line, boolean drawMarkers, Canvas canvas) {
        if (line == null) {
            return;
        }
        ArrayList<LayoutElement> items = line.getElements();
        int len = items.size();
        for (int i = 0; i < len; i++) {
            LayoutElement item = items.get(i);
            if (isOutsideDirtyRegion(item.getDisplayBounds())) {
                continue;
            }
            if (item instanceof PageCursor) {
                // A block is hidden when the scroll view's hiddenItemIndexes holds its position in
                // this line's element list; blocks without a text layout are skipped as well.
                boolean hidden = scrollView.hiddenItemIndexes != null
                        && scrollView.hiddenItemIndexes.contains(Integer.valueOf(i));
                if (((PageCursor) item).getViewHolder() != null && !hidden) {
                    drawLines(items, drawMarkers, canvas, i);
                }
            } else if (item instanceof BorderRun) {
                drawTable((BorderRun) item, canvas);
            }
        }
        if (drawMarkers && !isOutsideDirtyRegion(line.bounds)) {
            drawSectionLabel(line, canvas);
        }
    }

    /**
     * Decodes a picture shape's image once and keeps it on the entry. The target size is the
     * picture's getX and getY in pixels, at least 1 each, doubled below one million pixels, so 400
     * by 300 becomes 800 by 600 while 1200 by 1000 stays. Fill and alpha effects, flips and
     * cropping are then applied in that order.
     */
    void loadPictureBitmap(HeaderFooterSelection selection) {
        if (selection.pageBitmap != null) {
            return;
        }
        PictureShape picture = (PictureShape) selection.page.getShape();
        ScaledItem image = picture.image;
        int width = Math.round(logicalToPixels(picture.getX()));
        int height = Math.round(logicalToPixels(picture.getY()));
        width = Math.max(1, width);
        height = Math.max(1, height);
        if (width * height < 1000000) {
            // render small pictures at double resolution
            width *= 2;
            height *= 2;
        }
        ByteArrayData imageData = image.getData();
        if (imageData != null) {
            Bitmap bitmap = ActivationPolicyHandler.decodeImage(imageData, image.itemType, width, height);
            Bitmap effectBitmap = picture.hasEffects() ? ActivationPolicyHandler.applyFillAndAlpha(bitmap, picture)
                    : bitmap;
            boolean flipHorizontal = picture.isFlippedHorizontal();
            boolean flipVertical = picture.isFlippedVertical();
            if (flipHorizontal || flipVertical) {
                float scaleX = flipHorizontal ? -1.0F : 1.0F;
                float scaleY = !flipVertical ? 1.0F : -1.0F;
                Matrix matrix = new Matrix();
                // A scale of minus one on an axis mirrors the bitmap along that axis.
                matrix.preScale(scaleX, scaleY);
                effectBitmap = Bitmap.createBitmap(effectBitmap, 0, 0, effectBitmap.getWidth(),
                        effectBitmap.getHeight(), matrix, true);
            }
            Bitmap croppedBitmap = ActivationPolicyHandler.cropToBounds(effectBitmap, (ShapeNode3) picture);
            if (selection.pageBitmap != null) {
                selection.pageBitmap.recycle();
            }
            selection.pageBitmap = croppedBitmap;
        }
    }

    /**
     * Outlines every run of every text line in a block, laying runs side by side from the line's
     * left edge by their widths; drawDebugLayout uses it.
     */
    void drawCharacterBoxes(PageCursor item, Canvas canvas) {
        Paint paint = ActivationPolicyHandler.obtainFillPaint();
        paint.setStyle(Paint.Style.STROKE);

        ArrayList<Line> lines = TextLayout.getLines(item.getViewHolder());
        int lineCount = lines.size();
        for (int i = 0; i < lineCount; i++) {
            Line line = lines.get(i);
            FloatRect lineRect = LayoutEngine.getLineRect(item, i);
            ArrayList<Run> runs = line.getRuns();
            int runCount = runs.size();
            float x = lineRect.left;
            for (int j = 0; j < runCount; j++) {
                Run run = runs.get(j);
                canvas.drawRect(toPixelFrame(new FloatRect(x, lineRect.top, run.getWidth(), lineRect.height())),
                        paint);
                x += run.getWidth();
            }
        }
    }

    /**
     * Draws the list marker beside a paragraph's first line. The position starts at the first
     * line's edge less the list indent offset, or the block edge when there are no lines, moves by
     * the indent plus end indent in pixels, and shifts back by the marker width for right or end
     * alignment or by half of it for center. A marker run yields a text marker; without one a
     * picture or dot bullet is drawn.
     */
    void drawBulletMarker(PageCursor item, TextLayout layout, Paragraph paragraph, Canvas canvas) {
        Paragraph2 properties = paragraph.getProperties();
        if (properties.getListType() == FormatEnums.ParagraphListType._pls_none) {
            return;
        }
        boolean rightToLeft = paragraph.isRightToLeft();
        boolean wrapToScreen = getDocumentController().isWrapToScreen();
        ArrayList<Line> lines = TextLayout.getLines(layout);
        int lineCount = lines.size();
        boolean bold = false;
        Line firstLine = lineCount > 0 ? lines.get(0) : null;

        double indent = properties.getEffectiveIndent() + properties.getEffectiveEndIndent();
        // When text wraps to the screen, a negative indent counts as zero and the indent is
        // rescaled to the zoomed width.
        if (wrapToScreen) {
            if (indent < 0.0) {
                indent = 0.0;
            }
            float wrapScale = getDocumentController().getZoom();
            indent = pageModel.scaleToWidth((float) indent, wrapScale);
        }

        float edge = rightToLeft ? item.getBounds().right : item.getBounds().left;
        if (firstLine != null) {
            ListIndent listIndent = item.getIndent();
            float indentOffset = listIndent != null ? listIndent.offset : 0.0F;
            edge = rightToLeft ? firstLine.getLeft() + firstLine.getWidth() + indentOffset
                    : firstLine.getLeft() - indentOffset;
        }

        float ascent = firstLine != null ? firstLine.getAscent() : 0.0F;
        float scale = getPixelsPerTextUnit_();
        float baseline = scale * (item.getBounds().top - ascent);
        float offset = (float) ActivationPolicyHandler.pointsToInches(indent) * scale;
        boolean inTextBody = paragraph.getStaffDef() instanceof TextBody4;
        boolean hidden = item.isHidden();
        boolean revealHidden = scrollView.isRevealingHiddenText();
        // Hidden text in a text body gets no marker unless hidden text is being revealed.
        if (inTextBody && hidden && !revealHidden) {
            return;
        }

        TextRun listLevel = paragraph.createMarkerRun();
        CharacterProperties characterProperties;
        if (listLevel != null) {
            characterProperties = listLevel.getCharacterProperties();
        } else {
            characterProperties = paragraph.createCursor().getCharacterProperties();
        }

        // Fallback style when the paragraph has no character properties: Helvetica, size 11,
        // black, neither bold nor italic.
        String fontName = "Helvetica";
        int color = Color.BLACK;
        boolean italic;
        float fontSize;
        StyledElement shadow;
        GradientFill gradient;
        if (characterProperties != null) {
            TextString font = characterProperties.getFontName();
            if (font != null) {
                fontName = font.toString();
            }
            fontSize = (float) characterProperties.getFontSize();
            bold = characterProperties.isBold();
            italic = characterProperties.isItalic();
            color = characterProperties.getColor();
            Fill fill = characterProperties.getFill();
            // Only a gradient fill reaches the text drawing; other fill types keep the solid
            // color.
            if (fill != null && fill.getFillType() == com.valroro.o2.formula.PresentationTypes.FillType._ft_gradient) {
                gradient = fill.getGradient();
            } else {
                gradient = null;
            }
            shadow = characterProperties.getShadow();
            // Only an enabled outer shadow is drawn.
            if (shadow == null || !shadow.isEnabled()
                    || shadow.getLineStyle() != FormatConstants.ShadowStyle._ss_outer) {
                shadow = null;
            }
        } else {
            italic = false;
            fontSize = 11.0F;
            gradient = null;
            shadow = null;
        }

        // Revealed hidden text keeps its color with alpha 0x40, about a quarter of full opacity,
        // and loses its shadow.
        if (hidden && inTextBody) {
            // hidden text is drawn translucent
            color = (color & 0xFFFFFF) + 0x40000000;
            shadow = null;
        }

        FormatEnums.AlignmentType alignment = properties.getJustification();
        if (listLevel == null) {
            // picture or symbol bullet
            ScaledItem image = paragraph.getBulletPicture();
            // Picture bullets are decoded with a 500 by 500 size and cached per image; without a
            // picture the bitmap stays null and a dot is drawn.
            Bitmap bitmap = bitmapCache.get(image);
            if (bitmap == null && image != null) {
                bitmap = ActivationPolicyHandler.decodeImage(image.getData(), image.itemType, 500, 500);
                if (bitmap != null) {
                    bitmapCache.put(image, bitmap);
                }
            }
            float pixelFontSize = scale * fontSize;
            // The bullet is 0.68 of the font size in pixels times the bullet scale: size 11 at 2
            // pixels per unit and scale 1 gives about 14.96 pixels.
            float bulletHeight = 0.68F * pixelFontSize * (float) paragraph.getBulletScale();
            float bulletWidth;
            if (bitmap != null) {
                // A picture keeps its aspect ratio; a dot uses a square box.
                bulletWidth = bitmap.getWidth() * (bulletHeight / bitmap.getHeight());
            } else {
                bulletWidth = bulletHeight;
            }
            float advance;
            // With a space suffix the advance also includes one space measured in the bullet font.
            if (properties.getTabType() == DocFormatTypes.NumberingSuffix._ns_space) {
                Renderer renderer = ActivationPolicyHandler.getSharedRenderer();
                renderer.setFontStyle(fontName, bold, italic, pixelFontSize);
                advance = renderer.measureText(" ") + bulletWidth;
            } else {
                advance = bulletWidth;
            }
            // Right and end alignment move the bullet back by its whole advance and center
            // alignment by half of it; other alignments leave the offset.
            if (alignment != FormatEnums.AlignmentType._na_right
                    && alignment != FormatEnums.AlignmentType._na_end) {
                if (alignment == FormatEnums.AlignmentType._na_center) {
                    advance /= 2.0F;
                    offset -= advance;
                }
            } else {
                offset -= advance;
            }
            float x;
            if (rightToLeft) {
                // Right-to-left bullets sit left of the edge, so their width is subtracted too.
                x = scale * edge - offset - bulletWidth;
            } else {
                x = scale * edge + offset;
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, new RectF(x, baseline - bulletHeight, bulletWidth + x, baseline),
                        null);
            } else {
                float radius = bulletWidth / 2.0F;
                // The dot's radius is 0.3 of half the box width, centred in a box whose bottom
                // rests on the baseline.
                canvas.drawCircle(x + radius, baseline - radius, 0.3F * radius, ActivationPolicyHandler.obtainSolidPaint(color));
            }
        } else {
            // text bullet or number
            TextString levelText = listLevel.getText();
            String text = levelText != null ? levelText.toString() : "";
            // A space suffix is appended to the marker text so the measured width includes it.
            if (properties.getTabType() == DocFormatTypes.NumberingSuffix._ns_space) {
                text = text + " ";
            }
            Renderer renderer = ActivationPolicyHandler.getSharedRenderer();
            renderer.setFontStyle(fontName, bold, italic, fontSize * scale);
            float textWidth = renderer.measureText(text);
            if (alignment != FormatEnums.AlignmentType._na_right
                    && alignment != FormatEnums.AlignmentType._na_end) {
                if (alignment == FormatEnums.AlignmentType._na_center) {
                    offset -= textWidth / 2.0F;
                }
            } else {
                offset -= textWidth;
            }
            float x = rightToLeft ? edge * scale - offset - textWidth : edge * scale + offset;
            // The shadow is drawn first so the marker text lies on top of it.
            if (shadow != null) {
                drawShadowText(canvas, renderer, firstLine, text, x, baseline, scale, shadow);
            }
            drawStyledText(canvas, renderer, firstLine, text, x, baseline, scale, color, gradient);
        }
    }

    /**
     * Draws a table segment: each cell's format background and borders, then the cell's lines
     * clipped to the cell, and finally the grid, highlighted when the table is the active or
     * hovered one. Paragraph markers and the grid highlight are suppressed while zooming.
     */
    void drawTable(BorderRun table, Canvas canvas) {
        int rowCount = table.segments.size();
        Paint paint = ActivationPolicyHandler.obtainFillPaint();
        float scale = getPixelsPerTextUnit_();
        boolean zooming = CoreTextScrollView.isZooming();
        boolean active = scrollView.activeTable == table.table;
        boolean hovered = scrollView.hoveredTable == table.table;
        for (int i = 0; i < rowCount; i++) {
            TableRow2 row = table.segments.get(i);
            int colCount = row.items.size();
            for (int j = 0; j < colCount; j++) {
                TabStopEntry cell = row.items.get(j);
                BorderPainter.drawCell(canvas, paint,
                        table.table.getCellFormat(cell.tabStop.getRowIndex(), cell.tabStop.getColumnIndex()), cell.bounds, scale);
                FloatRectHelper rect = toPixelFrame(cell.bounds);
                boolean drawMarkers = !zooming && scrollView.drawsParagraphMarkers();
                canvas.save();
                canvas.clipRect(rect);
                drawLine(cell.layer, drawMarkers, canvas);
                canvas.restore();
            }
        }
        BorderPainter.drawGrid(canvas, paint, table, (active || hovered) && !zooming, scale);
    }

    /**
     * Draws a labelled break line across a rectangle: the label is centred with 2 text units of
     * padding on each side, lines run from the left edge to the label and from the label to the
     * right edge, doubled 2 units lower when asked. A label that does not fit is left out and
     * plain lines span the rectangle. The baseline is the centre minus ascent over 2.5, so height
     * 20 with ascent minus 10 puts it at top + 14.
     */
    void drawBreakMarker(String text, FloatRectHelper rect, boolean doubleLine, float lineWidth, Canvas canvas) {
        Paint paint = ActivationPolicyHandler.obtainFillPaint();
        ResourceManager.applySansSerif(paint);
        paint.setTextSize(toTextUnits(11.0F));
        float textWidth = paint.measureText(text);
        float padding = toTextUnits(2.0F);
        paint.setColor(Color.argb(255, 111, 180, 219));

        Path path = ActivationPolicyHandler.obtainPath();
        float startY1 = rect.top + rect.height() / 2.0F;
        float startY2 = startY1 + padding;

        if (textWidth < rect.width()) {
            // Draw line before text.
            ActivationPolicyHandler.moveTo(path, rect.left, startY1);
            ActivationPolicyHandler.lineTo(path, rect.left + (rect.width() - textWidth) / 2.0F - padding, startY1);
            if (doubleLine) {
                ActivationPolicyHandler.moveTo(path, rect.left, startY2);
                ActivationPolicyHandler.lineTo(path, rect.left + (rect.width() - textWidth) / 2.0F - padding, startY2);
            }

            // Draw text, aligned by a fraction of the ascent.
            float textY = rect.top + rect.height() / 2.0F - paint.ascent() / 2.5F;
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            canvas.drawText(text, rect.left + (rect.width() - textWidth) / 2.0F, textY, paint);

            // Draw line after text.
            ActivationPolicyHandler.moveTo(path, rect.left + (rect.width() - textWidth) / 2.0F + textWidth + padding, startY1);
            ActivationPolicyHandler.lineTo(path, rect.left + rect.width(), startY1);
            if (doubleLine) {
                float afterX = rect.left + (rect.width() - textWidth) / 2.0F + textWidth + padding;
                ActivationPolicyHandler.moveTo(path, afterX, startY2);
                ActivationPolicyHandler.lineTo(path, rect.left + rect.width(), startY2);
            }
        } else {
            // Text doesn't fit, draw plain lines.
            ActivationPolicyHandler.moveTo(path, rect.left, startY1);
            ActivationPolicyHandler.lineTo(path, rect.left + rect.width(), startY1);
            if (doubleLine) {
                float lineStartX = rect.left;
                ActivationPolicyHandler.moveTo(path, lineStartX, startY2);
                ActivationPolicyHandler.lineTo(path, rect.left + rect.width(), startY2);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(false);
        canvas.drawPath(path, paint);
    }

    /**
     * Draws one text block: the paragraph background through BorderRenderer, then the text layout,
     * then a bullet unless hidden, then, with markers on, the paragraph mark after the block's
     * last line.
     */
    void drawLines(List<LayoutElement> items, boolean showMarkers, Canvas canvas, int index) {
        PageCursor item = (PageCursor) (LayoutElement) items.get(index);
        float scale = getPixelsPerTextUnit_();
        Paragraph paragraph = item.getStartRange().getCachedRun();

        // Draw backgrounds beneath the body text.
        BorderRenderer.paintCell(canvas, ActivationPolicyHandler.obtainFillPaint(), paragraph,
                getDocumentController().selectionMode, item.getBounds(), scale);

        // Draw the text contents.
        TextLayout layout = item.getViewHolder();
        layout.draw(canvas, scale, showMarkers);
        if (item.hasBullet() && !paragraph.isBulletHidden()) {
            drawBulletMarker(item, layout, paragraph, canvas);
        }

        // the paragraph mark is drawn on the last line of a paragraph only
        if (showMarkers && paragraph != null && item.getEndRange().getOffset() == paragraph.getEnd()) {
            ArrayList<Line> runsList = TextLayout.getLines(layout);
            layout.drawLineBreakMark(runsList.get(runsList.size() - 1), scale,
                    paragraph.getParent() instanceof TimedCell && paragraph.isLastChild(), canvas);
        }
    }

    /**
     * Always drops the current pane and, when visible, creates, adds and refreshes a fresh one;
     * calling it with true therefore rebuilds the pane.
     */
    void setCommentsPaneVisible(boolean visible) {
        // remove existing pane view
        if (commentsPane != null) {
            removeView(commentsPane);
            commentsPane = null;
        }

        commentsPaneVisible = visible;

        if (visible) {
            commentsPane = new TrackChangesBubbleContainer(getContext(), this);
            commentsPane.setId(R.id.o2__comments_pane);
            addView(commentsPane);
            commentsPane.refresh();
        }
    }

    /**
     * Forwards scrolling to the pane; ignored when no pane is shown.
     */
    public void onCommentsScrolled(boolean up, int maxScroll) {
        if (commentsPane != null) {
            commentsPane.setBubbleOffset(up, maxScroll);
        }
    }

    boolean locateLine(int line, TabStopLayer item, IntHolder anOffset, ObjectHolder2 result,
            ObjectHolder2 anOwner) {
        ArrayList<LayoutElement> items = item.getElements();
        int len = items.size();
        boolean found = false;
        for (int j = 0; j < len; j++) {
            LayoutElement block = items.get(j);
            if (block instanceof PageCursor) {
                PageCursor owner = (PageCursor) block;
                int count = owner.countViews();
                int oldOffset = anOffset.getValue();
                anOffset.setValue(count + oldOffset);
                if (line < anOffset.getValue()) {
                    result.setValue(TextLayout.getLines(owner.getViewHolder()).get(line - oldOffset));
                    if (anOwner != null) {
                        anOwner.setValue(owner);
                    }
                    return true;
                }
            } else if (block instanceof BorderRun) {
                BorderRun adapter = (BorderRun) block;
                int rowCount = adapter.segments.size();
                for (int k = 0; k < rowCount; k++) {
                    TableRow2 row = adapter.segments.get(k);
                    int colCount = row.items.size();
                    for (int m = 0; m < colCount; m++) {
                        found = locateLine(line, row.items.get(m).layer, anOffset, result, anOwner);
                        if (found) {
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (found) {
                    return found;
                }
            }
        }
        return found;
    }

    /**
     * Counterpart of locateLine for a cursor: line counts of blocks before the one holding the
     * cursor are added to offset, then the index from LayoutEngine.getLineIndex is added and true
     * returned. Tables are searched cell by cell with the same running offset.
     */
    boolean locateOffset(TextCursor cursor, TabStopLayer item, IntHolder offset, boolean forward) {
        ArrayList<LayoutElement> items = item.getElements();
        int len = items.size();
        boolean found = false;
        for (int j = 0; j < len; j++) {
            LayoutElement block = items.get(j);
            if (block instanceof PageCursor) {
                PageCursor owner = (PageCursor) block;
                if (owner.containsCursor(cursor, forward)) {
                    offset.setValue(offset.getValue() + LayoutEngine.getLineIndex(cursor, pageModel, forward));
                    return true;
                }
                offset.setValue(offset.getValue() + owner.countViews());
            } else if (block instanceof BorderRun) {
                BorderRun adapter = (BorderRun) block;
                int rowCount = adapter.segments.size();
                for (int k = 0; k < rowCount; k++) {
                    TableRow2 row = adapter.segments.get(k);
                    int colCount = row.items.size();
                    for (int m = 0; m < colCount; m++) {
                        found = locateOffset(cursor, row.items.get(m).layer, offset, forward);
                        if (found) {
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (found) {
                    return found;
                }
            }
        }
        return found;
    }

    @Override
    public boolean isTouchable() {
        return super.isTouchable();
    }

    public void onLayoutFinished() {
    }

    @Override
    public void onSyncChildren() {
        scrollView.refreshToolbar();
    }

    /**
     * Shifts the frame's rectangle by the anchored item's computed position, converted from inches
     * to points and then to pixels; frames without an entry here keep their rectangle. The
     * rectangle object returned by getFrame is modified and returned.
     */
    @Override
    public FloatRectHelper getItemBounds(FrameView frame) {
        FloatRectHelper rect = frame.getFrame();
        ShapeNode3 model = frame.getModel();
        if (model != null) {
            ShapePositioner item = findEntry(model);
            if (item != null) {
                FloatRect bounds = item.computeBounds(pageModel, false);
                float left = logicalToPixels(ActivationPolicyHandler.inchesToPoints(bounds.left));
                float top = logicalToPixels(ActivationPolicyHandler.inchesToPoints(bounds.top));
                float frameLeft = rect.left;
                float frameTop = rect.top;
                float width = rect.width();
                float height = rect.height();
                rect.left = left + frameLeft;
                rect.top = top + frameTop;
                rect.right = rect.left + width;
                rect.bottom = rect.top + height;
            }
        }
        return rect;
    }

    /**
     * Draws layout debugging information.
     */
    void drawPageNumber(Canvas canvas) {
        int lineCount = pageModel.lines.size();
        for (int i = 0; i < lineCount; i++) {
            drawDebugLayout(pageModel.lines.get(i), canvas);
        }

        // The caret's document offset is printed at a fixed pixel position near the top.
        String text = Integer.toString(getDocumentController().getCaret().getOffset());
        Paint paint = ActivationPolicyHandler.obtainFillPaint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(11.0F);
        canvas.drawText(text, 300.0F, 20.0F, paint);

        // Anchored floating items are filled in yellow over their computed bounds.
        int anchorCount = pageModel.anchors.size();
        for (int i = 0; i < anchorCount; i++) {
            FloatRectHelper r = toPixelFrame(pageModel.anchors.get(i).computeBounds(pageModel, false));
            paint.setColor(Color.YELLOW);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(r, paint);
        }
    }

    /**
     * Draws a marker at the end of a section.
     */
    void drawSectionLabel(TabStopLayer line, Canvas canvas) {
        TextCursor cursor = line.startPosition;
        if (cursor == null) {
            return;
        }

        ParagraphList section = cursor.findContainer();
        if (section == null) {
            return;
        }

        int sectionEnd = section.getEnd();
        int maxIndex = getDocumentController().activeEngine().getLength();
        LayoutElement item = ActivationPolicyHandler.last(line.getElements());
        int id = cursor.getOffset();

        // Items at the start or end of the document are not marked.
        if (id != 0 && id != maxIndex && id == sectionEnd && item instanceof PageCursor) {
            PageCursor lastItem = (PageCursor) item;
            FloatRect lastLineBounds = LayoutEngine.getLineRect(lastItem,
                    TextLayout.getLines(lastItem.getViewHolder()).size() - 1);
            FloatRect itemBounds = lastItem.getBounds();
            float endX = itemBounds.left + itemBounds.width();
            // The marker starts 6 units past the end of the block's last text line and runs to the
            // block's right edge; for right-to-left text it runs from 6 units inside the block's
            // left edge to the line's left.
            float startX = lastLineBounds.left + lastLineBounds.width() + 6.0F;
            if (cursor.getCachedRun().isRightToLeft()) {
                endX = lastLineBounds.left;
                startX = itemBounds.left + 6.0F;
            }
            // A continuous section break gets its own label; every other break type uses the
            // next-page label.
            String text = ((PageLayout) section).getBreakType()
                    == com.valroro.o2.formula.PresentationTypes.SectionBreakType._sbt_continuous ? continuousSectionLabel
                            : nextPageSectionLabel;
            drawBreakMarker(text,
                    toPixelFrame(FloatRect.of(startX, lastLineBounds.top, endX - startX, lastLineBounds.height())),
                    false, toTextUnits(1.0F), canvas);
        }
    }

    /**
     * Renders a non-picture shape into a bitmap once, by building a temporary ShapeContainer at
     * the shape's pixel size with this view as listener, attaching it, creating the shape's frame
     * and drawing the container into the bitmap. When the frame reports padding, the container is
     * rebuilt with its size grown by that padding. Afterwards the container is detached and
     * emptied; only the bitmap stays on the entry.
     */
    void renderShapeBitmap(HeaderFooterSelection selection) {
        ShapeObject object = selection.page;
        ShapeNode3 shape = object.getShape();
        if (selection.pageBitmap != null) {
            return;
        }
        int width = Math.round(logicalToPixels(object.getWidth()));
        int height = Math.round(logicalToPixels(object.getHeight()));
        width = Math.max(1, width);
        height = Math.max(1, height);

        // render the shape in a temporary container
        FloatRectHelper frameRect = FloatRectHelper.create(0.0F, 0.0F, width, height);
        ShapeContainer container = new ShapeContainer(getContext());
        container.setFrame(frameRect);
        container.listener = this;
        container.parentHolder = parentHolder;
        container.setPixelsPerLogicalUnit_(getPixelsPerLogicalUnit_());
        addChild(container);
        container.setParentFrame(this);
        FrameView shapeFrame = container.createShapeFor(shape);
        container.layoutChildren();
        int padding = shapeFrame.getPaddingFor(shape);
        Bitmap bitmap;
        if (padding != 0) {
            // recreate the container with room for the border
            container.clearChildren();
            detachChild(container);
            FloatRectHelper paddedRect = FloatRectHelper.create(0.0F, 0.0F, width + padding, height + padding);
            bitmap = Bitmap.createBitmap((int) paddedRect.width(), (int) paddedRect.height(),
                    Bitmap.Config.ARGB_8888);
            container = new ShapeContainer(getContext());
            container.setFrame(paddedRect);
            container.listener = this;
            container.parentHolder = parentHolder;
            container.setPixelsPerLogicalUnit_(getPixelsPerLogicalUnit_());
            addChild(container);
            container.setParentFrame(this);
            container.createShapeFor(shape);
            container.layoutChildren();
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        container.draw(new Canvas(bitmap));
        selection.pageBitmap = bitmap;
        detachChild(container);
        container.clearChildren();
    }

    /**
     * Draws a page break label for each entry from getShapes at its range start. The vertical slot
     * is the last text line of the page's last block; the label runs from the break's caret x to
     * the block's right edge, or from the block's left edge to the caret x in right-to-left text.
     * An invalid caret point is retried with forward false, and an entry is skipped when the last
     * line has no text block.
     */
    void drawPageBreaks(Canvas canvas) {
        ArrayList<RangeHolder> items = pageModel.getShapes();
        int len = items.size();
        for (int i = 0; i < len; i++) {
            RangeHolder item = items.get(i);
            TextCursor cursor = getDocumentController().activeEngine().getFirstCursor();
            cursor.setOffset(item.range.getStart());
            FloatPoint point = LayoutEngine.getCaretPoint(cursor, pageModel, true);
            if (!ActivationPolicyHandler.isValid(point)) {
                point = LayoutEngine.getCaretPoint(cursor, pageModel, false);
            }

            TabStopLayer lastLine = ActivationPolicyHandler.last(pageModel.lines);
            PageCursor currentText = pageModel.getLastBlock(lastLine);
            if (!ActivationPolicyHandler.isNotNull(currentText)) {
                continue;
            }
            FloatRect lineBounds = LayoutEngine.getLineRect(currentText,
                    TextLayout.getLines(currentText.getViewHolder()).size() - 1);
            FloatRect breakRect;
            if (cursor.getCachedRun().isRightToLeft()) {
                FloatRect rect = currentText.getBounds();
                breakRect = FloatRect.of(rect.left, lineBounds.top, point.x - rect.left, lineBounds.height());
            } else {
                breakRect = FloatRect.of(point.x, lineBounds.top,
                        currentText.getBounds().left + currentText.getBounds().width() - point.x,
                        lineBounds.height());
            }
            drawBreakMarker(pageBreakLabel, toPixelFrame(breakRect), false, toTextUnits(1.0F), canvas);
        }
    }

    /**
     * Returns the horizontal center of the text area and the vertical position below the top margin where new
     * items of the given size are placed.
     */
    Point2F getAnchorPoint(FloatRectHelper rect) {
        float leftMargin = pageModel.getLeftMargin();
        // Example: margins of 1 each and a getFullHeight of 8.5 give a centre at 1 + 6.5 / 2 =
        // 4.25 before conversion to pixels.
        return Point2F.of(
                logicalToPixels(leftMargin
                        + (pageModel.getFullHeight() - leftMargin - pageModel.getRightMargin()) / 2.0F),
                logicalToPixels(pageModel.getTopMargin()) + rect.height() / 2.0F);
    }

    /**
     * Same drawing as drawPageBreaks for each entry from getFields, except that the line used is
     * the one found at the break offset rather than the page's last line.
     */
    void drawColumnBreaks(Canvas canvas) {
        ArrayList<DocumentHolder> items = pageModel.getFields();
        int len = items.size();
        for (int i = 0; i < len; i++) {
            DocumentHolder item = items.get(i);
            TextCursor cursor = getDocumentController().activeEngine().getFirstCursor();
            int breakOffset = item.content.getStart();
            cursor.setOffset(breakOffset);
            FloatPoint point = LayoutEngine.getCaretPoint(cursor, pageModel, true);
            if (!ActivationPolicyHandler.isValid(point)) {
                point = LayoutEngine.getCaretPoint(cursor, pageModel, false);
            }

            TabStopLayer line = pageModel.findLineAtPosition(breakOffset, false);
            PageCursor currentText = pageModel.getLastBlock(line);
            if (!ActivationPolicyHandler.isNotNull(currentText)) {
                continue;
            }
            FloatRect lineBounds = LayoutEngine.getLineRect(currentText,
                    TextLayout.getLines(currentText.getViewHolder()).size() - 1);
            FloatRect breakRect;
            if (cursor.getCachedRun().isRightToLeft()) {
                FloatRect rect = currentText.getBounds();
                breakRect = FloatRect.of(rect.left, lineBounds.top, point.x - rect.left, lineBounds.height());
            } else {
                breakRect = FloatRect.of(point.x, lineBounds.top,
                        currentText.getBounds().left + currentText.getBounds().width() - point.x,
                        lineBounds.height());
            }
            drawBreakMarker(columnBreakLabel, toPixelFrame(breakRect), false, toTextUnits(1.0F), canvas);
        }
    }

    /**
     * After the superclass detaches the frame, its view is moved among this view's children: a
     * locked frame on the content layer is re-added just below the content view, and a frame on
     * the header-footer layer is re-added below the content view, or below that layer when locked.
     */
    @Override
    public void detachChild(FrameView frame) {
        super.detachChild(frame);

        ShapeNode3 model = frame.getModel();
        View view = getGroupView(frame);
        int index = indexOfChild(contentView);
        if (view == contentView) {
            // locked shapes are kept behind the content
            if (model.isLocked()) {
                removeView(frame);
                addView(frame, index);
            }
        } else if (view == shadowView) {
            removeView(frame);
            if (model.isLocked()) {
                index = indexOfChild(shadowView);
            }
            addView(frame, index);
        }

        // disable floating frames until the next refresh
        com.valroro.collect.RefCounted root = model.getRoot();
        ShapePositioner item = findEntry(root instanceof FloatingShape ? ((FloatingShape) root).getShape() : model);
        if (item != null && item.isFloating) {
            frame.setEnabled(false);
        }
    }

    /**
     * Clips each child to the page bounds, except in a ShapeTextView and except for the comments
     * pane, whose rectangle from getTrackChangesRect can reach past the page's right edge.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (!(scrollView instanceof ShapeTextView) && child != commentsPane) {
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(0, 0, getWidth(), getHeight());
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected Point2F getHandleCenter(FrameView frame) {
        return Point2F.of(0.0F, 0.0F);
    }

    /**
     * Picks the selection look from the scroll view's state: the union of touched element bounds
     * while extending, an orange fill when the cursor is at a block, a blue fill from the start
     * cursor to its line end when at a block end, and a blue fill over the range otherwise.
     */
    void drawSelection(Canvas canvas) {
        CursorRange selection = getDocumentController().getSelection();
        if (selection.isEmpty()) {
            return;
        }

        if (scrollView.extendingSelection) {
            drawSelectionBounds(selection, canvas);
        } else if (scrollView.isCursorAtBlock()) {
            BorderSpec selectionBorder = new BorderSpec();
            selectionBorder.fillColor = Color.argb(76, 255, 127, 0);
            selectionBorder.strokeColor = 0;
            selectionBorder.style = UnderlineStyle._pvus_none;
            selectionBorder.width = 1.0F;
            drawRangeHighlight(selection, canvas, selectionBorder);
        } else if (scrollView.isCursorAtBlockEnd()) {
            BorderSpec selectionBorder = new BorderSpec();
            selectionBorder.fillColor = Color.argb(76, 25, 127, 229);
            selectionBorder.strokeColor = 0;
            selectionBorder.style = UnderlineStyle._pvus_none;
            selectionBorder.width = 1.0F;
            TextCursor cursor = selection.getStart();
            int lineIndex = getOffsetForPosition(cursor, true);
            if (lineIndex != Integer.MAX_VALUE) {
                // A null end cursor lets drawLineRange run to the end of the line.
                drawLineRange(lineIndex, cursor, null, canvas, selectionBorder);
            }
        } else {
            BorderSpec selectionBorder = new BorderSpec();
            selectionBorder.fillColor = Color.argb(76, 25, 127, 229);
            selectionBorder.strokeColor = 0;
            selectionBorder.style = UnderlineStyle._pvus_none;
            selectionBorder.width = 1.0F;
            drawRangeHighlight(selection, canvas, selectionBorder);
        }

        // outline floating items anchored inside the selection
        int size = pageModel.anchors.size();
        for (int i = 0; i < size; i++) {
            ShapePositioner floatingItem = pageModel.anchors.get(i);
            int index = floatingItem.shape.getParent().getStart();
            // An item counts as selected when its anchor offset lies in the half-open range
            // [start, end).
            if (selection.getStart().getOffset() <= index && selection.getEnd().getOffset() > index) {
                canvas.drawRect(toPixelFrame(floatingItem.computeBounds(pageModel, false)),
                        ActivationPolicyHandler.obtainStrokePaint(Color.BLUE, 5.0F));
            }
        }
    }

    @Override
    public boolean canHandleTouch() {
        return false;
    }

    /**
     * Inserts a new floating shape from a model: its size is fitted into a 2 by 2 box keeping its
     * aspect, centred on the anchor point and anchored at the block under its top-left point.
     * Example: 300 by 150 gives 2 by 1, 100 by 200 gives 1 by 2, equal sides give 2 by 2. Returns
     * the new frame, made active, or null when layout is disabled or nothing was inserted.
     */
    @Override
    protected FrameView createUnknownShape(ShapeNode3 model) {
        if (!getDocumentController().layoutEnabled) {
            // do not allow shapes to be inserted if layout is disabled
            return null;
        }

        float itemWidth = (float) model.getX();
        float itemHeight = (float) model.getY();
        float width;
        float height;
        if (itemHeight != itemWidth) {
            float ratio = itemWidth / itemHeight;
            if (ratio > 1.0F) {
                height = 2.0F / ratio;
                width = 2.0F;
            } else {
                width = ratio * 2.0F;
                height = 2.0F;
            }
        } else {
            width = 2.0F;
            height = 2.0F;
        }

        double logicalWidth = width;
        float pixelWidth = logicalToPixels(logicalWidth);
        double logicalHeight = height;
        Point2F placement = getAnchorPoint(
                FloatRectHelper.create(0.0F, 0.0F, pixelWidth, logicalToPixels(logicalHeight)));
        float logicalImageX = fromTextUnits(placement.x) - width / 2.0F;
        float logicalCenterY = fromTextUnits(placement.y);
        float halfHeight = height / 2.0F;
        // The top stays at least half the height from the page top: a centre of 0.8 with height 2
        // gives max(-0.2, 1) = 1.
        float logicalImageY = Math.max(logicalCenterY - halfHeight, halfHeight);

        FloatPoint point = ActivationPolicyHandler.toPoint(com.valroro.iphone.FloatPointBuilder.create(logicalImageX, logicalImageY));
        PageCursor anchor = pageModel.getBlockAtPoint(point, true);
        FloatRect anchorRect = anchor.getBounds();
        TextCursor innerPosition = anchor.getStartRange();

        // the shape is positioned relative to its anchor
        float relativeLeft = logicalImageX - anchorRect.left;
        float relativeTop = logicalImageY - anchorRect.top;
        double relativeX = relativeLeft;
        double relativeY = relativeTop;
        // Bounds are stored relative to the anchor block's top-left corner.
        model.setBounds(relativeX, relativeY, relativeLeft + width, relativeTop + height);

        TextDocument document = getDocumentController().activeEngine();
        com.valroro.o2.formula.PresentationTypes.LegacyShapeType shapeKind = ShapeNode3.typeOf(model);
        // The clipboard listener is notified before the insertion and again after a successful
        // one.
        scrollView.notifyClipboardRequest();
        FloatingShape inserted = document.insertFloating(shapeKind, innerPosition, relativeX, relativeY, logicalWidth,
                logicalHeight);
        SequenceField sequence = inserted != null ? inserted.parent : null;
        FrameView frame;
        if (sequence != null) {
            FloatingShape floatingShape = sequence.getSequence();
            floatingShape.ensureIndex();
            Shape srcShape = (Shape) model;
            ((Shape) floatingShape.getShape()).copyFrom(srcShape, -4);
            scrollView.invalidatePages();
            getScrollView().onPageContentChanged(this);
            frame = findFrameFor(sequence);
            setActiveFrame(frame);
            scrollView.notifyClipboardRequest();
        } else {
            frame = null;
        }
        return frame;
    }

    /**
     * Draws the page's note areas from getFloats that meet the dirty region, and nothing when text
     * wraps to the screen. A black separator half the area's width, 2 units above it, is drawn
     * over the first drawn area only, and only when the page has body lines or is continued.
     */
    void drawFootnotes(Canvas canvas) {
        float scale = getPixelsPerTextUnit_();
        boolean drawSeparator = pageModel.lines.size() > 0 || pageModel.continued;
        if (getDocumentController().isWrapToScreen()) {
            return;
        }

        ArrayList<PageInfo> items = pageModel.getFloats();
        int len = items.size();
        for (int i = 0; i < len; i++) {
            PageInfo info = items.get(i);
            FloatRect bounds = info.getBounds();
            if (!isOutsideDirtyRegion(bounds)) {
                info.pageView.draw(canvas, scale, scrollView.drawsParagraphMarkers());
                if (drawSeparator) {
                    // separator line above the first area
                    float left = bounds.left;
                    float right = bounds.width() / 2.0F + left;
                    float y = bounds.top - 2.0F;
                    Paint paint = ActivationPolicyHandler.obtainStrokePaint(Color.BLACK, scale);
                    float lineY = y * scale;
                    canvas.drawLine(left * scale, lineY, right * scale, lineY, paint);
                    drawSeparator = false;
                }
            }
        }
    }

    /**
     * Records the frame's last touch in scroll view coordinates, adding the frame's offset and the
     * scroll position, then zeroes the frame's touch point before updateFrame, so the page lookup
     * there uses only the frame's own offset. The selection handles are updated last.
     */
    @Override
    public void arrangeChild(FrameView frame) {
        super.arrangeChild(frame);
        Point2F lastPointTouched = frame.getLastPointTouched();
        scrollView.setLastTouchPoint(new Point2F(
                lastPointTouched.x + DisplayUtils.getOffsetX(frame, scrollView) + scrollView.getScrollX(),
                lastPointTouched.y + DisplayUtils.getOffsetY(frame, scrollView) + scrollView.getScrollY()));
        frame.getLastPointTouched().set(0.0f, 0.0f);
        updateFrame(frame, false);
        scrollView.updateSelectionHandles();
    }

    /**
     * Like drawFootnotes over the same list, but continued areas are skipped and the separator
     * does not depend on the page having lines; drawPage calls it only for a non-empty list, just
     * before drawFootnotes.
     */
    void drawEndnotes(Canvas canvas) {
        float scale = getPixelsPerTextUnit_();
        LayoutEngine.getBodyRect(pageModel).height();
        boolean wrapToScreen = getDocumentController().isWrapToScreen();
        ArrayList<PageInfo> items = pageModel.getFloats();
        int len = items.size();
        boolean drawSeparator = true;
        for (int i = 0; i < len; i++) {
            PageInfo info = items.get(i);
            if (info.isContinued() || wrapToScreen) {
                continue;
            }
            FloatRect bounds = info.getBounds();
            if (!isOutsideDirtyRegion(bounds)) {
                info.pageView.draw(canvas, scale, scrollView.drawsParagraphMarkers());
                if (drawSeparator) {
                    // separator line above the first area
                    float left = bounds.left;
                    float right = bounds.width() / 2.0F + left;
                    float y = bounds.top - 2.0F;
                    Paint paint = ActivationPolicyHandler.obtainStrokePaint(Color.BLACK, scale);
                    float lineY = y * scale;
                    canvas.drawLine(left * scale, lineY, right * scale, lineY, paint);
                    drawSeparator = false;
                }
            }
        }
    }

    @Override
    public FormatEnums.ParentDocumentType getDocumentParentType() {
        return FormatEnums.ParentDocumentType._ed_parent_document;
    }

    /**
     * Null until an offscreen draw has run, and again after the bitmap is freed.
     */
    public Bitmap getOffscreenBitmap() {
        return offscreenBitmap;
    }

    /**
     * Returns the comments pane area in view pixels, starting 10 pixels right of where the right
     * margin begins and reaching past the view by the share the page scale leaves. Example: a view
     * 800 wide, a right margin of 0.1 of the page and page scale 0.8 give left 730 and width 270.
     */
    public FloatRectHelper getTrackChangesRect() {
        // without a comments pane there is no area for the change bubbles
        if (commentsPane == null) {
            return null;
        }

        PageSection model = pageModel;
        if (ActivationPolicyHandler.isNotNull(model)) {
            float pageWidth = model.getFullHeight();
            float marginRatio = pageWidth != 0 ? model.getRightMargin() / pageWidth : 0;
            float extraRatio = 1.0F / scrollView.getPageScale() - 1.0F;
            float marginWidth = getWidth() * marginRatio;
            return FloatRectHelper.create(getWidth() - marginWidth + 10.0F, 0.0F,
                    getWidth() * extraRatio + marginWidth - 10.0F, getHeight());
        }
        return null;
    }

    CoreTextScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Underlines the current search match in translucent blue, 3 text units wide, only while
     * nothing is selected.
     */
    void drawSearchHighlight(Canvas canvas) {
        CursorRange range = scrollView.getSearchRange();
        CursorRange selection = getDocumentController().getSelection();
        if (range != null && (selection == null || selection.isEmpty())) {
            TextCursor start = range.getStart();
            TextCursor end = range.getEnd();
            int startIndex = getOffsetForPosition(start, true);
            int endIndex = getOffsetForPosition(end, true);
            if (!range.isEmpty() && startIndex != Integer.MAX_VALUE || endIndex != Integer.MAX_VALUE) {
                BorderSpec border = new BorderSpec();
                border.fillColor = 0;
                border.strokeColor = Color.argb(127, 0, 0, 255);
                border.style = UnderlineStyle._pvus_solid_under;
                border.width = toTextUnits(3.0F);
                drawRangeHighlight(range, canvas, border);
            }
        }
    }

    void refreshCommentsPane() {
        if (commentsPane != null) {
            commentsPane.refresh();
        }
    }

    /**
     * Marks each comment range on the page: inactive ones with a thin dashed line, the active one
     * with a fill. A dashed style without fill makes drawRangeHighlight skip pages lying wholly
     * inside the range.
     */
    void drawTrackRanges(Canvas canvas) {
        ArrayList<CursorRange> ranges = pageModel.getRangeMarks();
        int rangesSize = ranges.size();
        for (int i = 0; i < rangesSize; i++) {
            CursorRange range = ranges.get(i);
            BorderSpec selectionBorder;
            if (range != pageModel.getActiveComment()) {
                // comment outline
                selectionBorder = new BorderSpec();
                selectionBorder.fillColor = 0;
                selectionBorder.strokeColor = Color.argb(76, 204, 25, 102);
                selectionBorder.style = UnderlineStyle._pvus_dashed;
                selectionBorder.width = toTextUnits(1.2F);
            } else {
                // selected comment
                selectionBorder = new BorderSpec();
                selectionBorder.fillColor = Color.argb(76, 204, 25, 102);
                selectionBorder.strokeColor = 0;
                selectionBorder.style = UnderlineStyle._pvus_none;
            }
            drawRangeHighlight(range, canvas, selectionBorder);
        }
    }

    @Override
    public void onItemResized(FrameView frame) {
        updateFrame(frame, false);
    }

    /**
     * Clipped children are not invalidated by the parent, so they are invalidated here.
     */
    @Override
    public void invalidate() {
        if (shadowView != null) {
            shadowView.invalidate();
        }
        contentView.invalidate();

        super.invalidate();

        // Recorded so the next offscreen draw notifies the delegate.
        needsRedraw = true;
    }

    /**
     * Returns the child frame showing exactly this model, compared by identity, or null.
     */
    public FrameView findFrameOf(ShapeNode3 shape) {
        int len = childFrames.size();
        for (int i = 0; i < len; i++) {
            FrameView item = childFrames.get(i);
            if (item.getModel() == shape) {
                return item;
            }
        }
        return null;
    }

    /**
     * Moves the pane into the area from getTrackChangesRect and refreshes it; nothing happens
     * without a pane or an area.
     */
    void layoutCommentsPane() {
        if (commentsPane != null) {
            FloatRectHelper trackChangesRect = getTrackChangesRect();
            if (trackChangesRect != null) {
                commentsPane.setFrame(trackChangesRect);
                commentsPane.refresh();
            }
        }
    }

    /**
     * Fills the range of the page's active change when that change has a change object.
     */
    void drawBubbleHighlight(Canvas canvas) {
        TrackChangeBubble activeChange = pageModel.getActiveChange();
        getDocumentController().isMarkupEditable();
        if (activeChange != null && ActivationPolicyHandler.isNotNull(activeChange.trackChange)) {
            CursorRange range = activeChange.trackChange.getRangeRef();
            BorderSpec selectionBorder = new BorderSpec();
            selectionBorder.fillColor = Color.argb(76, 204, 25, 102);
            selectionBorder.strokeColor = 0;
            selectionBorder.style = UnderlineStyle._pvus_none;
            drawRangeHighlight(range, canvas, selectionBorder);
        }
    }

    /**
     * Only active frames can be moved.
     */
    @Override
    public boolean isItemMovable(FrameView frame) {
        return activeFrames.contains(frame);
    }

    /**
     * Maps a shape to this page's anchor entry through its nearest floating ancestor, compared by
     * identity; returns null without a page or when the shape is not anchored here. acceptsChild,
     * getGroupView and the frame callbacks depend on this lookup.
     */
    ShapePositioner findEntry(ShapeNode3 shape) {
        if (pageModel != null) {
            FloatingShape floating = getFloatingAncestor(shape);
            int size = pageModel.anchors.size();
            for (int i = 0; i < size; i++) {
                ShapePositioner entry = pageModel.anchors.get(i);
                if (entry.shape == floating) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Re-syncs child frames with the page's anchors in order: note the active frames, commit
     * frames still anchored here, detach the others unless they show the active frame's model,
     * create frames for anchors lacking one that are not the active model, then reactivate the
     * noted models and refresh the comments pane. Does nothing without a page.
     */
    public void refreshFrames() {
        if (pageModel == null) {
            return;
        }
        saveFrameState(childFrames);

        // refresh frames still on this page and collect the others
        ArrayList<FrameView> staleFrames = new ArrayList<>();
        int size = childFrames.size();
        for (int i = 0; i < size; i++) {
            FrameView frame = childFrames.get(i);
            if (findEntry(frame.getModel()) != null) {
                frame.commitFrame();
            } else {
                staleFrames.add(frame);
            }
        }

        // the active frame is kept even if it left this page
        FrameView activeFrame = scrollView.getActiveFrame();
        int staleCount = staleFrames.size();
        for (int i = 0; i < staleCount; i++) {
            ShapeNode3 activeModel = null;
            FrameView frame = staleFrames.get(i);
            ShapeNode3 model = frame.getModel();
            if (activeFrame != null) {
                activeModel = activeFrame.getModel();
            }
            if (model != activeModel) {
                detachChild(frame);
            }
        }

        // create frames for new floating items
        ArrayList<ShapePositioner> entries = new ArrayList<>();
        entries.addAll(pageModel.anchors);
        int entryCount = entries.size();
        for (int i = 0; i < entryCount; i++) {
            ShapeNode3 shape = entries.get(i).shape.getShape();
            FrameView current = scrollView.getActiveFrame();
            if (shape != (current != null ? current.getModel() : null) && findFrameOf(shape) == null) {
                createShapeFor(shape);
                invalidate();
            }
        }
        entries.clear();
        restoreFrameState(childFrames);
        refreshCommentsPane();
    }

    /**
     * Draws markup for each tracked change: a dotted underline for insertions when markup is
     * editable, a strikethrough for insertions otherwise, and for other changes a dotted leader to
     * the page's right edge with an arrow head when balloons are shown. A range context then gets
     * a translucent fill in its highlight color, and any other change a black bar 15 units left of
     * its block over the caret line's height.
     */
    void drawTrackChangeMarkers(Canvas canvas) {
        ArrayList<TrackChangeBubble> changes = pageModel.getTrackChanges();
        float rightEdge;
        float arrowWidth;
        float arrowHeight;
        if (changes.size() > 0) {
            rightEdge = logicalToPixels(pageModel.getFullHeight());
            // The arrow head is 0.04 logical units wide and tall, converted to pixels.
            arrowWidth = logicalToPixels(0.04);
            arrowHeight = logicalToPixels(0.04);
        } else {
            rightEdge = 0.0F;
            arrowHeight = 0.0F;
            arrowWidth = 0.0F;
        }

        int len = changes.size();
        Paint paint;
        if (len > 0) {
            paint = ActivationPolicyHandler.obtainFillPaint();
            paint.setAntiAlias(!ActivationPolicyHandler.isLowEndDevice());
        } else {
            paint = null;
        }

        boolean editable = getDocumentController().isMarkupEditable();
        for (int i = 0; i < len; i++) {
            TrackChangeBubble item = changes.get(i);
            TextCursor cursor = item.trackChange.getRangeRef().getStart();
            FloatPoint point = LayoutEngine.getCaretPoint(cursor, pageModel, true);
            // minimumTop and maximumBottom are the top and bottom of the caret line at the change
            // start.
            float minimumTop = point.y;
            point.y += LayoutEngine.getLineHeight(cursor, pageModel, true);
            float maximumBottom = point.y;
            Point2F pt = scrollView.toScreenPoint(point);
            int bubbleColor = item.getBorderColor();
            int highlightColor = item.getFillColor();

            BorderSpec selectionBorder = new BorderSpec();
            selectionBorder.fillColor = 0;
            selectionBorder.strokeColor = bubbleColor;
            if (editable && item.changeType == ChangeType._tc_insert_text) {
                selectionBorder.style = UnderlineStyle._pvus_dotted;
                selectionBorder.width = 1.0F;
                drawRangeHighlight(item.trackChange.getRangeRef(), canvas, selectionBorder);
            } else if (editable || item.changeType != ChangeType._tc_insert_text) {
                if (scrollView.showsChangeBalloons()) {
                    // dotted leader from the change to the page edge
                    paint.setColor(bubbleColor);
                    paint.setStyle(Paint.Style.STROKE);
                    Path path = ActivationPolicyHandler.obtainPath();
                    ActivationPolicyHandler.moveTo(path, pt.x, pt.y - 2.0F);
                    ActivationPolicyHandler.lineTo(path, pt.x, pt.y);
                    ActivationPolicyHandler.lineTo(path, rightEdge, pt.y);
                    float dashSize = toTextUnits(2.0F);
                    paint.setStrokeWidth(dashSize);
                    paint.setPathEffect(new DashPathEffect(new float[]{dashSize, dashSize}, 0.0F));
                    canvas.drawPath(path, paint);

                    // arrow head at the change position
                    path.reset();
                    float x = pt.x;
                    float halfWidth = arrowWidth / 2.0F;
                    ActivationPolicyHandler.moveTo(path, x + halfWidth, pt.y);
                    ActivationPolicyHandler.lineTo(path, pt.x - halfWidth, pt.y);
                    ActivationPolicyHandler.lineTo(path, pt.x, pt.y - arrowHeight);
                    paint.setStyle(Paint.Style.FILL);
                    path.close();
                    canvas.drawPath(path, paint);
                }
            } else {
                selectionBorder.style = UnderlineStyle._pvus_solid_strikethrough;
                selectionBorder.width = 1.0F;
                drawRangeHighlight(item.trackChange.getRangeRef(), canvas, selectionBorder);
            }

            if (item.trackChange instanceof RangeContext) {
                BorderSpec rangeBorder = new BorderSpec();
                // Alpha 76 of 255, about 30 percent, over the change's fill color.
                rangeBorder.fillColor = Color.argb(76, Color.red(highlightColor), Color.green(highlightColor),
                        Color.blue(highlightColor));
                rangeBorder.strokeColor = 0;
                rangeBorder.style = UnderlineStyle._pvus_none;
                rangeBorder.width = 1.0F;
                drawRangeHighlight(item.trackChange.getRangeRef(), canvas, rangeBorder);
            } else {
                // vertical bar beside the changed lines
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                PageCursor lineItem = pageModel.findBlockAt(cursor, true);
                if (lineItem != null) {
                    float left = toTextUnits(lineItem.getBounds().left - 15.0F);
                    float top = toTextUnits(minimumTop);
                    float bottom = toTextUnits(maximumBottom);
                    Path verticalLinePath = ActivationPolicyHandler.obtainPath();
                    ActivationPolicyHandler.moveTo(verticalLinePath, left, top);
                    ActivationPolicyHandler.lineTo(verticalLinePath, left, bottom);
                    paint.setPathEffect(null);
                    canvas.drawPath(verticalLinePath, paint);
                }
            }
        }
    }

    /**
     * Paste is allowed when there is no parent holder or when it has a selection.
     */
    @Override
    public boolean isPasteEnabled() {
        return parentHolder == null || parentHolder.hasSelection();
    }

    com.valroro.wordprocessor.TextLayout getDocumentController() {
        return scrollView.controller;
    }

    /**
     * Draws the page contents.
     */
    protected void drawPage(Canvas canvas) {
        updateDirtyRegion(canvas);
        // The camera matrix applies only to on-screen drawing; the offscreen pass sets
        // suppressOverlays and skips it.
        if (cameraMatrix != null && !suppressOverlays) {
            canvas.save();
            canvas.concat(cameraMatrix);
        }

        if (hasDocument()) {
            boolean drawMarkers = scrollView.drawsParagraphMarkers();
            if (!getDocumentController().isWrapToScreen()) {
                drawPageBorders(canvas);
                drawColumnRules(canvas);
            }

            // Order matters: body text first, inline shapes over it, then break markers and note
            // areas, with the overlays last so they lie on top.
            drawBody(canvas, drawMarkers);
            drawInlineShapes(canvas, false, false);

            if (drawMarkers) {
                drawPageBreaks(canvas);
                drawColumnBreaks(canvas);
            }

            if (pageModel.getFloats().size() > 0) {
                drawEndnotes(canvas);
            }

            drawFootnotes(canvas);

            // Selection, comment, bubble and search highlights are left out while zooming and from
            // the offscreen bitmap.
            if (!CoreTextScrollView.isZooming() && !suppressOverlays) {
                drawSelection(canvas);
                drawTrackRanges(canvas);
                drawBubbleHighlight(canvas);
                drawSearchHighlight(canvas);
            }

            // Change markers appear only in paginated editing and not while zooming.
            if (getDocumentController().isEditingPaginated() && !CoreTextScrollView.isZooming()) {
                drawTrackChangeMarkers(canvas);
            }
        }

        if (cameraMatrix != null && !suppressOverlays) {
            canvas.restore();
        }
    }

    /**
     * Deletes the shape behind a frame: active frames are cleared and the floating shape is
     * deleted between two clipboard notifications; every page is invalidated even when no entry
     * was found, in which case an error is logged.
     */
    @Override
    public void onItemDeleted(FrameView frame) {
        activeFrames.clear();
        ShapePositioner item = findEntry(frame.getModel());
        if (item == null) {
            O2Log.e("CoreTextPageView", "Unable to delete shape, null floating item info");
        } else {
            scrollView.notifyClipboardRequest();
            item.shape.delete();
            scrollView.notifyClipboardRequest();
        }
        scrollView.invalidatePages();
        invalidate();
    }

    @Override
    public void onItemGrouped(FrameView frame) {
    }

    /**
     * Sum of countLines over the page's lines, so lines in table cells count too;
     * drawRangeHighlight uses it as the bound of page-line indexes.
     */
    int getTotalLineCount() {
        int len = pageModel.lines.size();
        int result = 0;
        for (int i = 0; i < len; i++) {
            result += countLines(pageModel.lines.get(i));
        }
        return result;
    }

    /**
     * Makes the tapped frame the scroll view's selected frame after calling clearSelection.
     */
    @Override
    public void onItemTapped(FrameView frame) {
        clearSelection();
        scrollView.setSelectedFrame(frame);
    }

    /**
     * Works only in offscreen mode with a canvas of positive size: the bitmap is reused or
     * replaced to match the canvas, the header-footer layer is drawn on the view's canvas and the
     * content layer into the bitmap with overlays suppressed. A pending redraw then notifies the
     * delegate once.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!offscreenMode || canvas == null || canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            return;
        }

        // allocate a new bitmap if the size has changed
        offscreenBitmap = BitmapUtils.obtainBitmap(offscreenBitmap, canvas.getWidth(), canvas.getHeight());

        // render page onto bitmap
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        // Set only around the content draw, so later on-screen draws keep the camera transform and
        // overlays.
        suppressOverlays = true;

        if (shadowView != null) {
            shadowView.draw(canvas);
        }

        contentView.draw(offscreenCanvas);
        suppressOverlays = false;

        if (needsRedraw) {
            needsRedraw = false;
            notifyDelegateChanged();
        }
    }

    /**
     * Frees the offscreen bitmap when the size changes so onDraw allocates a new one, gives both
     * layers the full view size, and marks a delegate notification for the next offscreen draw.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        // release bitmap if the size has changed
        if (offscreenBitmap != null
                && (offscreenBitmap.getHeight() != height || offscreenBitmap.getWidth() != width)) {
            BitmapUtils.recycle(offscreenBitmap);
            offscreenBitmap = null;
        }

        if (shadowView != null) {
            shadowView.layout(0, 0, width, height);
        }

        contentView.layout(0, 0, width, height);

        super.onLayout(changed, l, t, r, b);

        needsRedraw = true;
    }

    /**
     * Touches go only to the comments pane; without a pane the event is not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = commentsPane != null ? commentsPane.onTouchEvent(event) : false;
        event.getAction();
        return result;
    }

    @Override
    public void onItemSelected(FrameView frame) {
        clearSelection();
        scrollView.setSelectedFrame(frame);
    }

    /**
     * @return whether the document is still available
     */
    boolean hasDocument() {
        return ActivationPolicyHandler.isNotNull(scrollView.controller.getModel());
    }

    public void clearSelection() {
    }

    /**
     * After a release the frame is re-arranged and written back only when a handle was active or
     * the frame was moved by a translation.
     */
    @Override
    public void onItemReleased(FrameView frame) {
        scrollView.setSelectedFrame((FrameView) null);
        boolean translated = frame.getTranslationX() != 0.0F || frame.getTranslationY() != 0.0F;
        if (frame.hasActiveHandle() || translated) {
            refreshFrame(frame);
        }
    }

    public void releaseBitmap() {
        if (offscreenBitmap != null) {
            BitmapUtils.recycle(offscreenBitmap);
            offscreenBitmap = null;
        }
    }

    /**
     * Hides the context menu and cancels an active format painter before a frame becomes active.
     */
    @Override
    public void setActiveFrame(FrameView frame) {
        CoreTextScrollView view = getScrollView();
        view.hideContextMenu();
        if (view.isFormatPainterActive()) {
            view.cancelFormatPainter();
        }
        super.setActiveFrame(frame);
    }

    @Override
    public void setFrame(FloatRectHelper frame) {
        super.setFrame(frame);
    }

    /**
     * Turning offscreen mode off frees the bitmap; turning it on allocates nothing until the next
     * onDraw.
     */
    public void setOffscreenMode(boolean offscreen) {
        offscreenMode = offscreen;

        if (!offscreen) {
            // free bitmap
            BitmapUtils.recycle(offscreenBitmap);
            offscreenBitmap = null;
        }
    }

    /**
     * Binds a page to this view. The header-footer layer is created the first time a page has a
     * non-empty header or footer and kept for later pages; an existing comments pane is rebuilt
     * when the scroll view shows comments.
     */
    void setPageInfo(PageSection item) {
        pageModel = item;

        if ((pageModel.header != null && !pageModel.header.isEmptyDocument()
                || pageModel.footer != null && !pageModel.footer.isEmptyDocument()) && shadowView == null) {
            // floating items of a visible header or footer are drawn on a separate layer
            shadowView = new CanvasOverlayView(getContext(), this);
            addView(shadowView, 0);
        }

        if (scrollView.isCommentsPaneShown() && item != null && commentsPane != null) {
            setCommentsPaneVisible(true);
        }
    }

    public void setPageShadow(boolean showShadow) {
    }

    @Override
    protected boolean onChildSelected(FrameView frame) {
        return frame.getModel().isLocked();
    }

    /**
     * Floating entries go on the header-footer layer and everything else on the content layer; a
     * floating entry gets null while that layer has not been created.
     */
    @Override
    protected View getGroupView(FrameView frame) {
        View view = contentView;
        ShapePositioner item = findEntry(frame.getModel());
        return item != null && item.isFloating ? shadowView : view;
    }

    /**
     * A frame belongs to this page only while its shape is anchored here.
     */
    @Override
    protected boolean acceptsChild(FrameView frame) {
        return findEntry(frame.getModel()) != null;
    }

    /**
     * Adds the anchored item's position, converted from inches to points and then pixels, plus the
     * frame's own origin, to the superclass offset.
     */
    @Override
    public Point2F getOffsetFor(FrameView frame) {
        Point2F origin = super.getOffsetFor(frame);
        FloatRectHelper rect = frame.getFrame();
        ShapePositioner item = findEntry(frame.getModel());
        if (item != null) {
            FloatRect bounds = item.computeBounds(pageModel, false);
            float left = logicalToPixels(ActivationPolicyHandler.inchesToPoints(bounds.left));
            float top = logicalToPixels(ActivationPolicyHandler.inchesToPoints(bounds.top));
            origin.offset(left + rect.left, top + rect.top);
        }
        return origin;
    }

    /**
     * Shows a shape that has just become floating: the page takes it among its anchored shapes,
     * its frame is created, and that frame becomes the active one.
     */
    void addFloatingShape(FloatingShape shape) {
        pageModel.getAnchor(shape);
        refreshFrames();
        setActiveFrame(findFrameFor(shape.parent));
        invalidate();
    }

    /** The models of the frames that were active when the frames were last saved. */
    private final ArrayList<ShapeNode3> savedActiveModels = new ArrayList<>();

    /**
     * Keeps which of the frames are active (by their models), so the selection survives the
     * frames being refreshed, removed or created.
     */
    private void saveFrameState(ArrayList<FrameView> frames) {
        savedActiveModels.clear();
        for (FrameView frame : getActiveFrames()) {
            // Only frames from the given list are recorded.
            if (frames.contains(frame)) {
                savedActiveModels.add(frame.getModel());
            }
        }
    }

    /**
     * Makes active again the frames now showing the models that were active when saved.
     */
    private void restoreFrameState(ArrayList<FrameView> frames) {
        for (ShapeNode3 model : savedActiveModels) {
            FrameView frame = findFrameOf(model);
            // Frames that are already active are not activated again, and the saved list is
            // emptied afterwards.
            if (frame != null && frames.contains(frame) && !getActiveFrames().contains(frame)) {
                setActiveFrame(frame);
            }
        }
        savedActiveModels.clear();
    }
}
