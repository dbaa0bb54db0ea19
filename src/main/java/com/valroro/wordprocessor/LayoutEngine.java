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
     * Rectangle of line {@code index} of a text block, moved from the block's origin to the page.
     */
    static FloatRect getLineRect(PageCursor item, int index) {
        Line line = com.valroro.layout.TextLayout.getLines(item.getViewHolder()).get(index);
        FloatRect block = item.getBounds();
        return FloatRect.of(block.left + line.bounds.left, block.top + line.bounds.top,
                line.bounds.width(), line.bounds.height());
    }

    /**
     * The page body: the text width inside the margins and the page content height.
     */
    static FloatRect getBodyRect(PageSection page) {
        return FloatRect.of(page.getLeftMargin(), page.getTopMargin(), page.getTextWidth(),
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
        if (page.lines.isEmpty() || page.lines.get(0) != layer || layer.elements.isEmpty()
                || layer.elements.get(0).getStartRange() != cursor) {
            return false;
        }
        return !cursor.isAtDocumentStart() && !metrics.isInTable();
    }
}
