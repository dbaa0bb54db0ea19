package com.valroro.wordprocessor;

import com.valroro.iphone.FloatRectBuilder;
import com.valroro.o2.formula.OffsetParagraphList;
import com.valroro.o2.formula.PageLayout;

/**
 * Reads the margins and content area of a page layout. All values are zero without a layout.
 */
public class PageGeometry {
    public PageLayout layout;

    public PageGeometry(PageLayout layout) {
        this.layout = layout;
    }

    public float getLeftMargin() {
        float floatValue = 0;
        if (layout != null) {
            floatValue = (float) layout.getTrailFrameCopy().getSpaceBeforeInherited();
        }
        return floatValue;
    }

    public float getContentHeight() {
        float fHeight = 0;
        if (layout != null) {
            fHeight = (float) layout.getLeadFrameCopy().getHeight();
        }
        return fHeight;
    }

    public float getTopMargin() {
        float floatValue = 0;
        if (layout != null) {
            floatValue = (float) layout.getTrailFrameCopy().getLineSpacingInPoints();
        }
        return floatValue;
    }

    public float getBottomMargin() {
        float floatValue = 0;
        if (layout != null) {
            floatValue = (float) layout.getTrailFrameCopy().getIndentInPoints();
        }
        return floatValue;
    }

    public FloatRectBuilder getCellRect(int x) {
        float left, right, top, bottom, paddingRight, paddingBottom;
        paddingRight = getContentWidth();
        if (layout != null) {
            top = (float) layout.getTopMargin();
        } else {
            top = 0;
        }
        paddingBottom = getRightMargin();
        // Right edge is the content width minus the top margin.
        right = paddingRight - getTopMargin();
        left = getLeftMargin();
        bottom = paddingBottom;
        // Height is right margin minus layout top margin, with width derived the same way as in
        // getCellOffset.
        return FloatRectBuilder.create(left, top, right - left, bottom - top);
    }

    public float getContentWidth() {
        float fWidth = 0;
        if (layout != null) {
            fWidth = (float) layout.getLeadFrameCopy().getWidth();
        }
        return fWidth;
    }

    public float getRightMargin() {
        float floatValue = 0;
        if (layout != null) {
            floatValue = (float) layout.getTrailFrameCopy().getSpaceAfterInherited();
        }
        return floatValue;
    }

    /**
     * Returns the record at the given x,y coordinates.
     *
     * @param x, y coordinates
     * @return record at this location in the page space, or null without a layout
     */
    public OffsetParagraphList findItemAt(int x, int y) {
        return layout != null ? layout.selectLeftPage(x, y) : null;
    }

    public FloatRectBuilder getCellOffset(int x) {
        float left, right, top, bottom, paddingLeft, paddingTop;
        paddingLeft = getContentWidth();
        paddingTop = getContentHeight();
        // The top edge is the content height less the trail frame's bottom, and the bottom edge is
        // the content height less the layout's bottom margin.
        top = paddingTop - getBottomMargin();
        bottom = (float) (paddingTop - (layout != null ? layout.getBottomMargin() : 0.0));
        right = paddingLeft - getTopMargin();
        left = getLeftMargin();
        return FloatRectBuilder.create(left, top, right - left, bottom - top);
    }

    /**
     * Returns the record at given x and y position in page space
     *
     * @param x
     * @param y
     * @return record at this location, or null without a layout
     */
    public OffsetParagraphList findItemAtOffset(int x, int y) {
        return layout != null ? layout.selectRightPage(x, y) : null;
    }
}
