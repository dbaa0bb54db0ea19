package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;

/**
 * Keeps a vertical offset within the page and a link to an enclosing list of the same kind; copies
 * carry both fields.
 */
public class OffsetParagraphList extends ParagraphList {
    public OffsetParagraphList parent5 = null;
    public int pageOffset = 0;

    public OffsetParagraphList(PageLayout parent) {
        setParent(parent);
        this.parent5 = null;
        this.pageOffset = 0;
    }

    @Override
    public ScoreItem newInstance() {
        return new OffsetParagraphList((PageLayout)this.parent);
    }

    @Override
    public int getSerializedSize(DocumentState document) {
        return super.getSerializedSize(document);
    }

    @Override
    public void copyTo(ScoreItem dest, CopyableFlags flags) {
        super.copyTo(dest, flags);
        OffsetParagraphList n = (OffsetParagraphList)dest;
        n.parent5 = this.parent5;
        n.pageOffset = this.pageOffset;
    }

    @Override
    public void deserialize(byte[] buffer, IntHolder offset, DocumentState document) {
        super.deserialize(buffer, offset, document);
    }

    /**
     * Follows parent5 links upward until one is null; a cycle in those links would recurse without
     * end.
     */
    public OffsetParagraphList getRoot() {
        if (this.parent5 != null) {
            return this.parent5.getRoot();
        }
        return this;
    }

    @Override
    public void onDealloc() {
        if (this.currentPart != null) {
            this.currentPart.release();
            this.currentPart = null;
        }
    }

    @Override
    public void serialize(byte[] dest, IntHolder offset, DocumentState document) {
        super.serialize(dest, offset, document);
    }

    /**
     * Always reports 0 so the position comes from pageOffset and the layout height rather than a
     * running start.
     */
    @Override
    public int computeStart() {
        return 0;
    }

    @Override
    public int getY() {
        // The position is the own offset plus the start of the header stories in the document's
        // layout (after the main text and the footnotes), computed once.
        if (!this.yCached) {
            this.yCached = true;
            // Once yCached is set, later changes to pageOffset or the layout are not seen by this
            // method.
            this.cachedY = this.pageOffset;
            TextDocument document = this.getStaff();
            // With no layout, the position is pageOffset alone, e.g. offset 40 gives 40, and 40
            // after 300 characters of main text and footnotes gives 340.
            if (document.layout != null) {
                this.cachedY += document.layout.getCombinedLength();
            }
        }
        return this.cachedY;
    }

    /** The header or footer part this story was read from; held until the story is released. */
    public NoteSettings currentPart = null;
}
