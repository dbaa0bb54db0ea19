package com.valroro.wordprocessor;

import android.graphics.PointF;

import com.valroro.collect.BooleanHolder;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.iphone.FloatPoint;
import com.valroro.iphone.FloatRect;
import com.valroro.layout.Line;
import com.valroro.layout.Run;
import com.valroro.o2.formula.TextCursor;
import com.valroro.wordprocessor.border.CellBorderMetrics;

import java.util.ArrayList;

/**
 * Geometry of laid-out pages: where a text position sits on a page, and the rectangles of the
 * lines and of the page body. Positions are in page points; a position that no block of the page
 * holds gives the point (-1, -1), which ActivationPolicyHandler.isValid rejects.
 */
final class LayoutEngine {

    private LayoutEngine() {
    }

    /**
     * Rectangle of line {@code index} of a text block on the page (blocks are laid out in page
     * points, as the page view draws them).
     */
    static FloatRect getLineRect(PageCursor item, int index) {
        Line line = com.valroro.layout.TextLayout.getLines(item.getViewHolder()).get(index);
        return FloatRect.of(line.bounds.left, line.bounds.top, line.bounds.width(), line.bounds.height());
    }

    /**
     * The page body: the text width inside the margins and the page content height.
     */
    static FloatRect getBodyRect(PageSection page) {
        return FloatRect.of(ActivationPolicyHandler.inchesToPoints(page.getLeftMargin()),
                ActivationPolicyHandler.inchesToPoints(page.getTopMargin()),
                ActivationPolicyHandler.inchesToPoints(page.getTextWidth()),
                ActivationPolicyHandler.inchesToPoints(page.getContentHeight()));
    }

    /**
     * Top of the caret at the position: the x of the character in its line and the line top.
     */
    static FloatPoint getCaretPoint(TextCursor cursor, PageSection page, boolean forward) {
        PageCursor block = page != null ? page.findBlockAt(cursor, forward) : null;
        if (block == null) {
            return FloatPoint.of(-1, -1);
        }
        int index = block.startRange.distanceTo(cursor);
        int lineIndex = lineIndexOf(block, index, forward);
        if (lineIndex < 0) {
            return FloatPoint.of(-1, -1);
        }
        Line line = com.valroro.layout.TextLayout.getLines(block.getViewHolder()).get(lineIndex);
        FloatRect rect = getLineRect(block, lineIndex);
        return FloatPoint.of(rect.left + line.xOfChar(index), rect.top);
    }

    /**
     * Height of the line holding the position; 0 when the page does not hold it.
     */
    static float getLineHeight(TextCursor cursor, PageSection page, boolean forward) {
        PageCursor block = page.findBlockAt(cursor, forward);
        if (block == null) {
            return 0f;
        }
        int lineIndex = lineIndexOf(block, block.startRange.distanceTo(cursor), forward);
        return lineIndex < 0 ? 0f : getLineRect(block, lineIndex).height();
    }

    /**
     * Index of the line holding the position within its block; 0 when the page does not hold it.
     */
    static int getLineIndex(TextCursor cursor, PageSection page, boolean forward) {
        PageCursor block = page.findBlockAt(cursor, forward);
        if (block == null) {
            return 0;
        }
        return Math.max(0, lineIndexOf(block, block.startRange.distanceTo(cursor), forward));
    }

    /**
     * The line whose character range holds the offset. An offset on the boundary of two lines
     * belongs to the later line going forward and to the earlier one otherwise; past the last
     * line it belongs to the last line. -1 for a block without lines.
     */
    private static int lineIndexOf(PageCursor block, int offset, boolean forward) {
        ArrayList<Line> lines = com.valroro.layout.TextLayout.getLines(block.getViewHolder());
        int count = lines.size();
        for (int i = 0; i < count; i++) {
            Line line = lines.get(i);
            int start = line.charRange.start;
            int end = start + line.charRange.length;
            if (offset >= start && (offset < end || (!forward && offset == end))) {
                return i;
            }
        }
        return count - 1;
    }

    /**
     * Text offset under a point of the page: the nearest block and, in it, the line whose bottom
     * is below the point (else the last line), then the character under x. A page without blocks
     * gives its start offset.
     */
    static int offsetAtPoint(FloatPoint point, PageSection page, BooleanHolder holder) {
        PageCursor block = page.getBlockAtPoint(point, true);
        if (block == null) {
            return page.getStartCursor(page.document).getOffset();
        }
        ArrayList<Line> lines = com.valroro.layout.TextLayout.getLines(block.getViewHolder());
        int count = lines.size();
        if (count == 0) {
            return block.startRange.getOffset();
        }
        int lineIndex = count - 1;
        for (int i = 0; i < count; i++) {
            if (point.y < getLineRect(block, i).bottom) {
                lineIndex = i;
                break;
            }
        }
        FloatRect rect = getLineRect(block, lineIndex);
        int index = lines.get(lineIndex).indexAtPoint(new PointF(point.x - rect.left, point.y - rect.top));
        return block.startRange.getOffset() + index;
    }

    /**
     * The run of the line that holds the position (the character after it going forward, the one
     * before it otherwise); null when the page does not hold the position.
     */
    static Run findLineItem(TextCursor cursor, PageSection page, boolean forward) {
        PageCursor block = page != null ? page.findBlockAt(cursor, forward) : null;
        if (block == null) {
            return null;
        }
        int index = block.startRange.distanceTo(cursor);
        int lineIndex = lineIndexOf(block, index, forward);
        if (lineIndex < 0) {
            return null;
        }
        ArrayList<Run> runs = com.valroro.layout.TextLayout.getLines(block.getViewHolder()).get(lineIndex).getRuns();
        Run found = null;
        for (int i = 0, n = runs.size(); i < n; i++) {
            Run run = runs.get(i);
            int start = run.getStart();
            int end = start + run.getLength();
            if (forward ? (index >= start && index < end) : (index > start && index <= end)) {
                return run;
            }
            found = run;
        }
        return found;
    }

    /**
     * Puts the caret on the text offset under the point of the page.
     */
    static void moveCaret(TextCursor caret, FloatPoint point, PageSection page, BooleanHolder redraw) {
        caret.setOffset(offsetAtPoint(point, page, redraw));
    }

    /**
     * Descent of the line holding the position, below its baseline; 0 when the page does not hold
     * it.
     */
    static float getDescent(TextCursor cursor, PageSection page, boolean forward) {
        PageCursor block = page.findBlockAt(cursor, forward);
        if (block == null) {
            return 0f;
        }
        int lineIndex = lineIndexOf(block, block.startRange.distanceTo(cursor), forward);
        return lineIndex < 0 ? 0f
                : com.valroro.layout.TextLayout.getLines(block.getViewHolder()).get(lineIndex).getDescent();
    }

    /**
     * The line holding the position; null when the page does not hold it.
     */
    private static Line findLine(TextCursor cursor, PageSection page, boolean forward) {
        PageCursor block = page != null ? page.findBlockAt(cursor, forward) : null;
        if (block == null) {
            return null;
        }
        int lineIndex = lineIndexOf(block, block.startRange.distanceTo(cursor), forward);
        return lineIndex < 0 ? null : com.valroro.layout.TextLayout.getLines(block.getViewHolder()).get(lineIndex);
    }

    /**
     * Height of the caret at the position: from the ascent to the descent of the run there (runs
     * keep them in their left and right edges); 0 when the page does not hold it.
     */
    static float getLineOffset(TextCursor cursor, PageSection page, boolean forward) {
        Run run = findLineItem(cursor, page, forward);
        return run == null ? 0f : run.getRightEdge() - run.getLeftEdge();
    }

    /**
     * Descent of the run at the position, below the baseline; 0 when the page does not hold it.
     */
    static float getLineEnd(TextCursor cursor, PageSection page, boolean forward) {
        Run run = findLineItem(cursor, page, forward);
        return run == null ? 0f : run.getRightEdge();
    }

    /**
     * Height of the line holding the position, top to bottom; 0 when the page does not hold it.
     */
    static float getLineMargin(TextCursor cursor, PageSection page, boolean forward) {
        Line line = findLine(cursor, page, forward);
        return line == null ? 0f : line.getHeight();
    }

    /**
     * Descent of the line holding the position: its bottom less this is its baseline; 0 when the
     * page does not hold it.
     */
    static float getLineExtent(TextCursor cursor, PageSection page, boolean forward) {
        Line line = findLine(cursor, page, forward);
        return line == null ? 0f : line.getDescent();
    }

    /**
     * Whether the space above an element is dropped: the first element of a page that does not
     * start the document (the text ran on from the page before) loses its space before, outside
     * tables.
     */
    static boolean shouldSkipSpacing(CellBorderMetrics metrics, TextCursor cursor, PageSection page, TabStopLayer layer) {
        if (page.lines.isEmpty() || page.lines.get(0) != layer
                || (!layer.elements.isEmpty() && layer.elements.get(0).getStartRange() != cursor)) {
            return false;
        }
        return !cursor.isAtDocumentStart() && !metrics.isInTable();
    }

    /**
     * Caret height at the position: the height of the line holding it; 0 without a page.
     */
    static float measureCaret(TextCursor cursor, PageSection page, boolean forward) {
        return page == null ? 0f : getLineHeight(cursor, page, forward);
    }

    /**
     * Whether an edit of the given length at the position needs the pages laid out again. Blocks
     * keep the line breaks they were laid out with, so an edit that changes the text (a length
     * other than 0) needs it, and so does a position that no block of the page holds.
     */
    static boolean needsRelayout(TextCursor cursor, PageSection page, int length, TextLayout layout) {
        return length != 0 || page == null || page.findBlockAt(cursor, true) == null;
    }

    /**
     * The page at index, laid out. Pages are laid out in order, each starting where the page
     * before it stopped, so the pages before index are laid out first. Past the page where the
     * text ends, that last page is returned, and pages left over from a longer text are dropped.
     */
    static PageSection ensurePage(int index, TextLayout layout) {
        PageSection page = null;
        for (int i = 0; i <= index; i++) {
            PageSection previous = page;
            if (previous != null && previous.isLastPage) {
                break;
            }
            page = i < layout.pages.size() ? layout.pages.get(i) : layout.addPage();
            if (!page.laidOut) {
                layoutPage(page, previous, layout);
            }
        }
        if (page != null && page.isLastPage) {
            while (layout.pages.size() > page.index + 1) {
                layout.pages.remove(layout.pages.size() - 1);
            }
        }
        return page;
    }

    /**
     * Lays out one page: its geometry comes from the section at its start, and its body is filled
     * from where the previous page stopped (the document start for the first page).
     */
    private static void layoutPage(PageSection page, PageSection previous, TextLayout layout) {
        com.valroro.o2.formula.TextDocument document = layout.activeEngine();
        TabStop start = new TabStop();
        if (previous != null && !previous.layoutCache.isEmpty()) {
            start.copyFrom(previous.layoutCache);
        } else {
            start.primaryRange = document.getFirstCursor();
        }
        TextCursor first = start.getStartRange();
        page.reset(true);
        page.addFrame(new PageGeometry(first.getContainer()));
        page.continued = previous != null && (start.secondaryRange != null || !first.isAtParagraphStart());
        TabStopLayer body = page.addLine();
        body.bounds = FloatRect.of(page.getLeftMargin(), page.getTopMargin(), page.getTextWidth(),
                page.getContentHeight());
        TabStop result = new TabStop();
        layoutCellContent(body, 0, start, document.getCursorAt(document.getLength()), layout, page, result, null);
        page.layoutCache.reset();
        page.layoutCache.copyFrom(result);
        TextCursor stop = result.getStartRange();
        page.setBounds(first, stop);
        page.isLastPage = result.secondaryRange == null && stop.getAbsolutePosition() >= document.getLength();
        page.laidOut = true;
    }

    /**
     * Fills a layer with the text from start up to end, paragraph by paragraph, each laid out in
     * lines across the layer from where the one before ended, until the text or the layer's height
     * runs out; a table is laid out by TableLayout2. The layer's bounds give the area in inches
     * and become the area used, in points. Where the flow stopped goes in result: its cursor, or
     * the table state to resume a table that did not fit.
     */
    static void layoutCellContent(TabStopLayer layer, int patchType, TabStop start, TextCursor end,
            TextLayout layout, PageSection page, TabStop result, TabStop resume) {
        com.valroro.o2.formula.TextDocument document = layout.activeEngine();
        FloatRect area = layer.bounds;
        float left = ActivationPolicyHandler.inchesToPoints(area.left);
        float top = ActivationPolicyHandler.inchesToPoints(area.top);
        float width = ActivationPolicyHandler.inchesToPoints(area.width());
        float bottom = top + ActivationPolicyHandler.inchesToPoints(area.height());
        layer.bounds = FloatRect.of(left, top, width, bottom - top);
        int endPosition = end.getAbsolutePosition();
        TabStop state = new TabStop();
        state.copyFrom(start);
        TextCursor first = state.getStartRange();
        layer.startPosition = first.duplicate();
        // A cell's own paragraphs sit in the cell; a page's sit in their section.
        com.valroro.o2.formula.ScoreItem container = !layer.topLevel && first.getCachedRun() != null
                ? first.getCachedRun().getParent() : null;
        float y = top;
        boolean stopped = false;
        while (!stopped) {
            com.valroro.o2.formula.Table table = null;
            TextCursor cursor = state.primaryRange;
            if (state.secondaryRange == null) {
                // An empty layer always takes its first paragraph, so the text moves on even
                // where the area has no room.
                if (cursor == null || cursor.getAbsolutePosition() >= endPosition
                        || (y >= bottom && !layer.elements.isEmpty())) {
                    break;
                }
                com.valroro.o2.formula.Paragraph paragraph = cursor.getCachedRun();
                if (paragraph == null) {
                    // A position outside any paragraph (a container's end marker) is stepped
                    // over.
                    state.primaryRange = document.getCursorAt(cursor.getAbsolutePosition() + 1);
                    continue;
                }
                table = tableAt(paragraph, container);
                if (table == null) {
                    int from = cursor.getAbsolutePosition();
                    int paragraphEnd = Math.min(paragraph.getStart() + paragraph.getLength(), endPosition);
                    CellBorderMetrics metrics = new CellBorderMetrics(paragraph, page.story);
                    if (!shouldSkipSpacing(metrics, cursor, page, layer)) {
                        y += metrics.totalLeft();
                    }
                    BooleanHolder pageBreak = new BooleanHolder(false);
                    com.valroro.layout.TextLayout frame = layoutParagraph(layout, page,
                            new com.valroro.o2.formula.CursorRange(cursor, document.getCursorAt(paragraphEnd)),
                            FloatRect.of(left, y, width, bottom - y), pageBreak);
                    ArrayList<Line> lines = com.valroro.layout.TextLayout.getLines(frame);
                    if (lines.isEmpty() && !layer.elements.isEmpty()) {
                        // No line fits below what is already on the page: the paragraph starts
                        // on the next one.
                        break;
                    }
                    if (lines.isEmpty()) {
                        // Not even one line fits in the empty layer: it is placed anyway, so the
                        // text always moves on.
                        frame = layoutParagraph(layout, page,
                                new com.valroro.o2.formula.CursorRange(cursor, document.getCursorAt(paragraphEnd)),
                                FloatRect.of(left, y, width, Float.MAX_VALUE / 4), pageBreak);
                        lines = com.valroro.layout.TextLayout.getLines(frame);
                    }
                    int textLength = textLengthOf(frame);
                    com.valroro.layout.TextRange placed = frame.getTextRange();
                    int placedLength = placed.start < 0 ? 0 : placed.length;
                    int consumed = placedLength < textLength ? placedLength
                            : pageBreak.getValue() ? textLength : paragraphEnd - from;
                    if (consumed <= 0) {
                        // A position no paragraph text covers is stepped over.
                        state.primaryRange = document.getCursorAt(from + 1);
                        continue;
                    }
                    float height = lines.isEmpty() ? 0f : ActivationPolicyHandler.last(lines).bounds.bottom - y;
                    PageCursor block = new PageCursor(layer, frame, cursor);
                    FloatRect blockBounds = FloatRect.of(left, y, width, height);
                    block.setPaneView(blockBounds);
                    block.setSecondaryView(blockBounds);
                    block.setEndOffset(consumed);
                    layer.addElement(block);
                    y += height;
                    state.primaryRange = document.getCursorAt(from + consumed);
                    if (from + consumed < paragraphEnd && !pageBreak.getValue()) {
                        // The rest of the paragraph goes to the next page.
                        break;
                    }
                    y += metrics.totalTop();
                    if (pageBreak.getValue()) {
                        break;
                    }
                    continue;
                }
            } else {
                table = state.secondaryRange.paragraph;
            }
            // A table, from its first row or from the row a previous page stopped at.
            com.valroro.iphone.ObjectHolder holder = new com.valroro.iphone.ObjectHolder(FloatRect.of(left, y, width, bottom - y));
            TabStop tableResult = new TabStop();
            boolean fits = TableLayout2.layoutTableRows(layer, holder, state, table, patchType, layout, page, tableResult);
            y = Math.max(y, holder.getValue().top);
            state = tableResult;
            if (!fits) {
                stopped = true;
            }
        }
        result.reset();
        result.copyFrom(state);
        layer.endPosition = state.getStartRange() != null ? state.getStartRange().duplicate() : end.duplicate();
        layer.layoutBounds(page);
    }

    /**
     * The table, directly inside the container (a cell, or for a page its section), that holds
     * the paragraph; null for the container's own paragraphs.
     */
    private static com.valroro.o2.formula.Table tableAt(com.valroro.o2.formula.Paragraph paragraph,
            com.valroro.o2.formula.ScoreItem container) {
        com.valroro.o2.formula.ScoreItem node = paragraph;
        while (node != null) {
            com.valroro.o2.formula.ScoreItem parent = node.getParent();
            if (container != null ? parent == container : parent instanceof com.valroro.o2.formula.PageLayout) {
                break;
            }
            node = parent;
        }
        return node instanceof com.valroro.o2.formula.Table ? (com.valroro.o2.formula.Table) node : null;
    }

    /**
     * The range of the paragraph built into styled text and laid out in lines inside the area (in
     * page points), with the page's wrapping shapes kept clear. pageBreak is set when the range
     * ends at a page break.
     */
    private static com.valroro.layout.TextLayout layoutParagraph(TextLayout layout, PageSection page,
            com.valroro.o2.formula.CursorRange range, FloatRect area, BooleanHolder pageBreak) {
        com.valroro.layout.RichText text = layout.layoutRange(range, page, area, pageBreak, new BooleanHolder(false),
                false);
        android.graphics.Path path = new android.graphics.Path();
        path.addRect(new android.graphics.RectF(area.left, area.top, area.right, area.bottom),
                android.graphics.Path.Direction.CW);
        com.valroro.layout.TextLayout frame = com.valroro.layout.LayoutFactory.create(text)
                .createLayout(0, text.getText().length(), path);
        page.applyWrapExclusions(frame, area);
        frame.layoutLines();
        return frame;
    }

    private static int textLengthOf(com.valroro.layout.TextLayout frame) {
        return com.valroro.layout.RichText.lengthOf(frame.getSource());
    }
}
