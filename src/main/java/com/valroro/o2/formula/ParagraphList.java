/*
 * Holds paragraph and table children. While autoStyle is true it keeps at least one paragraph:
 * childCount and getChildAtIndex call ensureDefaults first, which attaches an empty paragraph when
 * there are no children. New children are attached at a given index, and the local reference is
 * released right after attachChild. A retained BodyContainer is released on dealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorValue;

public class ParagraphList extends ScoreItem {
    public ParagraphList() {
        autoStyle = true;
        paragraphRun = null;
    }

    @Override
    public RefCounted getPlaceholder() {
        return paragraphRun != null ? paragraphRun.retain() : null;
    }

    @Override
    public ScoreItem getChildAtIndex(int index) {
        ensureDefaults();

        return super.getChildAtIndex(index);
    }

    // Only paragraphs overlapping the range contribute to the result
    @Override
    public int deleteRange(int start, int length, ObjectVector out) {
        // Children are visited in order. Those ending at or before start are skipped, and the loop
        // stops at the first child starting at or after limit, or once count reaches length.
        // Example with start 5 and length 10: a child at 0 of length 5 ends at 5 and is skipped,
        // and a child starting at 15 ends the loop.
        int limit = start + length;
        int count = 0;
        int numNodes = childCount();

        for(int i = 0; (i < numNodes && count < length); ++i) {
            // Every child must be a ListLevelHolder or the cast throws.
            ListLevelHolder node = (ListLevelHolder) getChildAtOffset(i);
            int nodeStart = node.getStart();

            if ((nodeStart + node.getLength()) > start) {
                if (nodeStart >= limit) {
                    break;
                }

                if (node instanceof Paragraph) {
                    count += node.deleteRange(start, length, out);
                }
            }
        }

        return count;
    }

    @Override
    public int childCount() {
        ensureDefaults();

        return super.childCount();
    }

    public void ensureDefaults() {
        applyDefaults(true);
    }

    // Adds an empty paragraph when the list has no children
    public void applyDefaults(boolean addEmpty) {
        if (autoStyle && (BinaryIo.countOf(children) == 0)) {
            createParagraphItem(0, addEmpty);
        }
    }

    /**
     * The returned paragraph has already had its local reference released after being attached.
     */
    public Paragraph createParagraphItem(int start, boolean needPadding) {
        Paragraph result = new Paragraph(needPadding);

        attachChild(result, start);
        result.release();

        return result;
    }

    /**
     * Each border gets its own ColorValue set to 255, released here once handed to setColor2.
     */
    public Border createBorder(BorderStyle style) {
        Border newBorder = new Border(style);
        ColorValue color = new ColorValue();

        color.setValue(255);
        newBorder.setColor2(color);
        color.release();

        return newBorder;
    }

    public Paragraph addParagraphItem(int start) {
        return createParagraphItem(start, true);
    }

    /**
     * Builds one BorderStyle whose six edges each get a fresh border, released after being set on
     * the style. The style is placed into a DrawingAnchor that becomes the table's region, and the
     * table is attached at start. The returned table is not released here.
     */
    public Table buildParagraphList(int start) {
        Table newBorders = new Table();
        BorderStyle style = new BorderStyle();
        Border border = this.createBorder(style);

        style.setTopBorder(border);
        if (border != null) {
            border.release();
        }

        border = this.createBorder(style);
        style.setLeftBorder(border);
        if (border != null) {
            border.release();
        }

        border = this.createBorder(style);
        style.setBottomBorder(border);
        if (border != null) {
            border.release();
        }

        border = this.createBorder(style);
        style.setRightBorder(border);
        if (border != null) {
            border.release();
        }

        border = this.createBorder(style);
        style.setLeftLink(border);
        if (border != null) {
            border.release();
        }

        border = this.createBorder(style);
        style.setRightLink(border);
        if (border != null) {
            border.release();
        }

        DrawingAnchor holder = new DrawingAnchor();
        holder.setHyperlink(style);
        newBorders.setRegion((DrawingAnchor) holder.asSelf());
        holder.release();
        attachChild((ScoreItem) newBorders.asSelf(), start);

        return newBorders;
    }

    @Override
    public void onDealloc() {
        if (paragraphRun != null) {
            paragraphRun.release();
            paragraphRun = null;
        }
    }

    public boolean autoStyle;
    public BodyContainer paragraphRun;

    /** The number of paragraphs (and tables) the list holds. */
    public int getCount() {
        return childCount();
    }

    /** A cursor at the end of the text of the child at index, before its paragraph mark. */
    public TextCursor getCellAt(int index) {
        // Example: a child of length 6 gives a cursor at position 5.
        ScoreItem child = getChildAtIndex(index);
        return new TextCursor(child, child.getLength() - 1);
    }
}
