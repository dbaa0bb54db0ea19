/*
 * Tracks one laid-out block of a paragraph: start and end cursors, the line layout holding its
 * lines, and two frames. The constructor reads the paragraph under the start cursor. Only for a
 * block outside any table row or cell, and without ResultSink or RefRecord children, does it read
 * the page flags and merge flag. Those flags and the line count drive isRemovable and
 * computeHandleOffset.
 */
package com.valroro.wordprocessor;

import com.valroro.iphone.EngineUtil;
import com.valroro.iphone.FloatRect;
import com.valroro.layout.TabSet;
import com.valroro.o2.formula.OffsetParagraphList;
import com.valroro.o2.formula.Paragraph;
import com.valroro.o2.formula.Paragraph2;
import com.valroro.o2.formula.RefRecord;
import com.valroro.o2.formula.ResultSink;
import com.valroro.o2.formula.ScoreItem;
import com.valroro.o2.formula.TextCursor;
import com.valroro.wordprocessor.border.CellBorderMetrics;

public class PageCursor extends LayoutElement {

    com.valroro.layout.TextLayout viewHolder;

    FloatRect pageView;
    /**
     * Starts at the paragraph's end position and moves with advance. isCurrentPage compares it
     * with the end cursor.
     */
    private int pageIndex;
    private final Paragraph document;
    public boolean hasNextPage;
    public boolean hasPreviousPage;
    /**
     * True when findTable gives different results for this paragraph and the next, which rules out
     * merging with the next.
     */
    private final boolean sameFormat;
    public boolean hasSelection;
    public boolean mergesWithNext;

    public PageCursor(TabStopLayer selection, com.valroro.layout.TextLayout viewHolder, TextCursor key) {
        super(selection);
        this.viewHolder = viewHolder;
        startRange = key.duplicate();
        document = startRange.getCachedRun();
        pageIndex = document.getEndPosition();
        OffsetParagraphList row = CellBorderMetrics.findRow(document);
        // Starts true only outside table rows and cells. The child loop below can still clear it.
        hasSelection = row == null && CellBorderMetrics.findCell(document) == null;
        sameFormat = CellBorderMetrics.findTable(document) != CellBorderMetrics.findTable(document.getNext());
        if (hasSelection) {
            int count = document.childCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    ScoreItem childAt = document.getChildAtIndex(i);
                    // Such a child clears the flag and returns early, leaving both page flags and
                    // mergesWithNext false.
                    if (childAt instanceof ResultSink || childAt instanceof RefRecord) {
                        hasSelection = false;
                        return;
                    }
                }
            }
            Paragraph2 pageRecord = document.getProperties();
            hasPreviousPage = EngineUtil.hasPreviousPage(pageRecord);
            hasNextPage = EngineUtil.hasNextPage(pageRecord);
            Paragraph succ = document.getNext();
            // Merging needs a different table result from the next paragraph, a mergeable style,
            // an existing next paragraph, and a next paragraph that does not start a new page.
            mergesWithNext = !sameFormat && EngineUtil.isMergeable(pageRecord) && succ != null
                    && !EngineUtil.startsNewPage(succ.getProperties());
        }
    }

    void advance(int delta) {
        // Both cursors and the stored end position move by the same delta, so they stay in step
        // for isCurrentPage.
        startRange.moveBy(delta);
        endRange.moveBy(delta);
        pageIndex += delta;
    }

    void setViewHolder(com.valroro.layout.TextLayout lines) {
        if (viewHolder != null) {
            viewHolder = null;
        }
        viewHolder = lines;
    }

    void setPaneView(FloatRect frame) {
        bounds = frame;
    }

    public boolean isSingleSelected() {
        Paragraph succ = document.getNext();
        return (isCurrentPage() && succ != null && EngineUtil.startsNewPage(succ.getProperties()));
    }

    /*
     * mark is between primary and secondary cursors?
     */
    boolean isBetween(TextCursor mark, boolean reverse) {
        // Going backward, the start is included and the end excluded; going forward, it is the
        // other way round. A mark equal to the start counts only when reverse is true.
        return ((startRange.distanceTo(mark) >= 0 &&//
                endRange.distanceTo(mark) < 0) && reverse//
                ||
                (startRange.distanceTo(mark) > 0 &&//
                        endRange.distanceTo(mark) <= 0) && !reverse);
    }

    @Override
    public boolean isRemovable() {
        // Inside the if, hasPreviousPage is the local line-start test, and the field is reached as
        // this.hasPreviousPage. The block is removable with a next-page flag, a line start, the
        // current page and fewer than two lines. It is also removable with a previous-page flag
        // while shouldRelayout holds.
        boolean shouldRelayout = false;
        if (hasNextPage || hasPreviousPage) {
            boolean hasPreviousPage = hasPreviousPageFlag();
            boolean isCurrentPage = isCurrentPage();
            if (hasNextPage && !hasPreviousPage && isCurrentPage && countViews() < 2
                    || this.hasPreviousPage && shouldRelayout()) {
                shouldRelayout = true;
            }
        }
        return shouldRelayout;
    }

    /**
     * Returns the line holder of this cursor.
     *
     * @return line holder
     */
    public com.valroro.layout.TextLayout getViewHolder() {
        return viewHolder;
    }

    void setSecondaryView(FloatRect frame) {
        pageView = frame;
    }

    boolean hasPreviousPageFlag() {
        return startRange.isAtLineStart();
    }

    /**
     * The list number's room before the first line's text: from where the number starts to where
     * the text starts. Null when the lines carry no paragraph metrics.
     */
    public com.valroro.layout.ListIndent getIndent() {
        TabSet tabs = getFirstHandle();
        return tabs == null ? null : new com.valroro.layout.ListIndent(tabs.startOffset - tabs.numberStart);
    }

    public TabSet getFirstHandle() {
        return viewHolder.getSource().objectAt(0);
    }

    /**
     * Count of lines held by the line holder
     *
     * @return count of text lines
     */
    int countViews() {
        return com.valroro.layout.TextLayout.getLines(getViewHolder()).size();
    }

    public boolean shouldRelayout() {
        // True for a paragraph longer than one character when the block either does not start a
        // line or does not end at the stored end.
        return !isSinglePage() && (!hasPreviousPageFlag() || !isCurrentPage());
    }

    /**
     * Gives 0, 1 or 2. perView is 1, or 2 with a next-page flag, and becomes 2×perView−1 when the
     * block starts a line and is the current page. With a next-page flag, that split, 4 lines and
     * no previous-page flag, perView is 3; since 4 > 3, the result is 2.
     */
    public int computeHandleOffset() {
        int viewsCount = countViews();
        boolean hasPreviousPage = hasPreviousPageFlag();
        int handles = 0;
        boolean splitsView = hasPreviousPage && isCurrentPage();
        int perView;
        if (hasNextPage)
            perView = 2;
        else
            perView = 1;
        if (splitsView)
            perView = 2 * perView - 1;
        if (!this.hasPreviousPage && viewsCount > perView) {
            if (hasNextPage && splitsView) {
                handles = 2;
            } else {
                handles = 1;
            }
        }
        return handles;
    }

    public boolean isCurrentPage() {
        // Until advance is called, the stored value is the paragraph's end position.
        return pageIndex == endRange.getAbsolutePosition();
    }

    @Override
    public FloatRect getBounds() {
        return bounds;
    }

    @Override
    public FloatRect getDisplayBounds() {
        return pageView;
    }

    boolean isSinglePage() {
        return document.getLength() <= 1;
    }

    /**
     * Number of characters from the block's start to its end; 0 before the end is set.
     */
    public int getLength() {
        return endRange != null ? startRange.distanceTo(endRange) : 0;
    }

    /**
     * Whether the block holds the position: going forward from its start up to before its end,
     * going backward from after its start up to its end.
     */
    public boolean containsCursor(TextCursor cursor, boolean forward) {
        int position = cursor.getAbsolutePosition();
        int start = startRange.getAbsolutePosition();
        int end = endRange != null ? endRange.getAbsolutePosition() : start;
        return forward ? start <= position && position < end : start < position && position <= end;
    }

    /** Whether the block starts its paragraph and the paragraph is a list item (bullet or number). */
    public boolean hasBullet() {
        com.valroro.o2.formula.Paragraph2 props = document.getProperties();
        return startRange.getAbsolutePosition() == document.getStart() && props != null
                && props.getListType() != com.valroro.o2.formula.FormatEnums.ParagraphListType._pls_none;
    }
}
