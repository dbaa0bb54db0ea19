package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.DocFormatTypes.PageBorderDisplayType;
import com.valroro.o2.formula.DocFormatTypes.PageBorderOffsetType;
import com.valroro.o2.formula.PresentationTypes.SectionBreakType;
import com.valroro.o2.xml.RecordRef;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Section layout of a group of paragraphs: header and footer frames, margins, columns, page numbering and page
 * border settings.
 * 
 * @see OffsetParagraphList
 */

public class PageLayout extends ParagraphList implements GeometrySource {

    /**
     * Owned by this layout and released in onDealloc. It is written as a presence byte followed by
     * the frame's own data, and getOrCreateLeadFrame creates it on first use.
     */
    public DoubleRecord leadFrame = null;
    public ParagraphSpacing trailFrame = null;
    /**
     * Extra spacing that applyOffset adds to the trail frame, either to its line spacing or to its
     * space before, but only when the value is above zero.
     */
    public double offset = 0.0;
    public double topMargin = 0.0;
    public double bottomMargin = 0.0;

    /**
     * Six frame lists owned by this layout, each created lazily by its create method.
     * selectLeftPage and selectRightPage choose among them per page, and getFrame and createFrame
     * reach them by code: 1 and 3 are the defaults, 4 and 5 the first-page lists, 0 and 2 the
     * even-page lists.
     */
    public OffsetParagraphList defaultLeft = null;
    public OffsetParagraphList defaultRight = null;
    public OffsetParagraphList firstLeft = null;
    public OffsetParagraphList firstRight = null;
    public OffsetParagraphList evenLeft = null;
    public OffsetParagraphList evenRight = null;
    public SectionBreakType breakType = SectionBreakType._sbt_new_page;
    /**
     * Stored in two little-endian bytes, so only values from 0 to 65535 survive a
     * serialize/deserialize round trip.
     */
    public int columnCount = 0;
    public double gutter = 0.0;
    public boolean titlePageEnabled = false;
    public boolean landscape = false;
    /**
     * Stored in four little-endian bytes, so any int, negative values included, round-trips.
     */
    public int pageNumberStart = 0;
    public boolean numberedPages = false;
    public boolean differentFirstPage = false;
    public PageBorderOffsetType verticalAlign = PageBorderOffsetType._dpbot_none;

    public PageBorderDisplayType displayType = PageBorderDisplayType._dpbdt_AllPages;
    /**
     * Each border is retained by its setter, given to a copy through duplicate() in copyTo, and
     * released in onDealloc.
     */
    public Border headerStart = null;
    public Border headerEnd = null;
    public Border footerStart = null;
    public Border footerEnd = null;
    /**
     * Retained by setMetrics, released in onDealloc, and left out of copyTo and of the serialized
     * bytes.
     */
    public PageMetrics metrics = null;

    /**
     * Created in the constructor and owned by this layout. It holds the page paragraph that
     * getPage returns and is registered with the page's editor in setPage.
     */
    public RecordRef pageHolder = null;

    /**
     * Picks the left frame for a page: the first-page frame, the even-page frame or the default one.
     */
    public OffsetParagraphList selectLeftPage(int pageNumber, int sectionPage) {
        // The document is used only to ask its store whether even-page frames are in use.
        TextDocument doc = getStaff();
        OffsetParagraphList result = null;
        // On the first page of the section, with differentFirstPage set, firstLeft is returned as
        // it is, null included. There is no fallback to the default frame in that case.
        if (sectionPage == 0 && this.differentFirstPage) {
            result = this.firstLeft;
        } else if (((pageNumber + 1) % 2) == 0) {
            // The even frame is used only if it exists and the store uses even-page frames. In any
            // other case the default frame is returned.
            if (this.evenLeft != null && doc.store.usesEvenPageFrames()) {
                result = this.evenLeft;
            } else {
                result = this.defaultLeft;
            }
        } else {
            result = this.defaultLeft;
        }
        // The returned frame is retained, so each caller owns one reference and must release it.
        // The layout keeps its own reference.
        if (result != null) {
            result = (OffsetParagraphList) result.retain();
        }
        return result;
    }

    /**
     * Picks the right frame for a page: the first-page frame, the even-page frame or the default one.
     */
    public OffsetParagraphList selectRightPage(int pageNumber, int sectionPage) {
        // Mirrors selectLeftPage with the right-hand frames. The first-page check and the parity
        // test are the same, so a page gets matching left and right frames.
        TextDocument doc = getStaff();
        OffsetParagraphList result = null;
        if (sectionPage == 0 && this.differentFirstPage) {
            result = this.firstRight;
        } else if (((pageNumber + 1) % 2) == 0) {
            if (this.evenRight != null && doc.store.usesEvenPageFrames()) {
                result = this.evenRight;
            } else {
                result = this.defaultRight;
            }
        } else {
            result = this.defaultRight;
        }
        // Retained as in selectLeftPage. The caller must release the result.
        if (result != null) {
            result = (OffsetParagraphList) result.retain();
        }
        return result;
    }

    /**
     * Defaults for a new section: margins of 0.5, one column, the gutter value below, page numbers
     * on and a new-page break. All frames, borders and metrics start absent.
     */
    public PageLayout() {
        this.offset = 0.0;
        this.topMargin = (0.5);
        this.bottomMargin = (0.5);
        this.breakType = SectionBreakType._sbt_new_page;
        this.columnCount = (1);
        this.gutter = (0.49166666666666664);
        this.titlePageEnabled = (false);
        this.landscape = (false);
        this.pageNumberStart = (0);
        this.numberedPages = (true);
        this.differentFirstPage = (false);
        this.verticalAlign = PageBorderOffsetType._dpbot_none;
        this.displayType = PageBorderDisplayType._dpbdt_AllPages;

        this.leadFrame = null;
        this.trailFrame = null;
        this.defaultLeft = null;
        this.evenLeft = null;
        this.firstLeft = null;
        this.defaultRight = null;
        this.evenRight = null;
        this.firstRight = null;
        this.headerStart = null;
        this.headerEnd = null;
        this.footerStart = null;
        this.footerEnd = null;
        this.metrics = null;
        // The holder is created empty here, so pageHolder is non-null for the whole life of the
        // layout until onDealloc releases it.
        this.pageHolder = (RecordRef) (new RecordRef());
    }

    /**
     * Returns the current page, retained, if one is present.
     * 
     * @return Retained page or null
     */
    @Override
    public RefCounted getPlaceholder() {
        // The page is retained before it is returned, so the caller must release it. The result is
        // null when setPage was never called or was given null.
        RefCounted result = null;
        NumberedParagraph page = getPage();
        if (page != null) {
            result = page.retain();
        }
        return result;
    }

    /**
     * Returns a PageLayout object of the same type as the receiver.
     */
    @Override
    public ScoreItem newInstance() {
        // The new object has only constructor defaults. copyTo fills in the values of this layout.
        ScoreItem result = new PageLayout();
        return result;
    }

    /**
     * Returns an empty layout of the blank type.
     */
    @Override
    public ScoreItem createEmpty() {
        // A blank layout is pinned and never serializes frames or settings.
        BlankPageLayout blank = new BlankPageLayout();
        ScoreItem result = blank;
        return result;
    }

    @Override
    public int getSerializedSize(DocumentState doc) {
        // This must equal the byte count that serialize writes, or the buffer sized from it would
        // be too short or leave a gap. The parent's size comes first because serialize writes the
        // parent's data first.
        int size = super.getSerializedSize(doc);
        // One presence byte for the lead frame, counted even when the frame is absent.
        size += 1;

        if (this.leadFrame != null) {
            size += this.leadFrame.getSize(doc);
        }

        // Presence byte for the trail frame.
        size += 1;

        if (this.trailFrame != null) {
            size += this.trailFrame.getSize(doc);
        }

        // Three 8-byte doubles: offset, topMargin and bottomMargin, in that order.
        size += 8;
        size += 8;
        size += 8;

        // Each of the six frame lists costs one presence byte plus its own size when present, in
        // the order default, first, even, each left then right.
        size += 1;
        if (this.defaultLeft != null) {
            size += this.defaultLeft.getSerializedSize(doc);
        }
        size += 1;
        if (this.defaultRight != null) {
            size += this.defaultRight.getSerializedSize(doc);
        }
        size += 1;
        if (this.firstLeft != null) {
            size += this.firstLeft.getSerializedSize(doc);
        }
        size += 1;
        if (this.firstRight != null) {
            size += this.firstRight.getSerializedSize(doc);
        }
        size += 1;
        if (this.evenLeft != null) {
            size += this.evenLeft.getSerializedSize(doc);
        }
        size += 1;
        if (this.evenRight != null) {
            size += this.evenRight.getSerializedSize(doc);
        }

        // The fixed tail: break type 1, column count 2, gutter 8, landscape 1, page number start 4
        // and numbered flag 1, for 17 bytes. With the 2 frame flags, 24 bytes of doubles and 6
        // list flags, this class adds 49 bytes beyond the nested parts.
        size += 1;
        size += 2;
        size += 8;
        size += 1;
        size += 4;
        size += 1;

        return size;
    }

    public void setGutter(double gutter) {
        this.gutter = (gutter);
    }

    /**
     * Sets the page and registers the page holder with it.
     */
    public void setPage(NumberedParagraph page) {
        // A null page stores null in the holder, and getPage then returns null.
        this.pageHolder.setCopy(page);

        if (page != null) {
            // The holder is registered with the page's document editor only when a page is given,
            // so that the editor redirects it when the paragraph is replaced (replaceElement).
            page.getDocumentEditor().ensureElement(this.pageHolder);
        }
    }

    public void setDisplayType(PageBorderDisplayType displayType) {
        this.displayType = displayType;
    }

    public void setVerticalAlign(PageBorderOffsetType verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void setTrailFrame(ParagraphSpacing frame) {
        // The identity check keeps a frame from being released when it is set on itself again.
        if (this.trailFrame != frame) {
            if (this.trailFrame != null) {
                this.trailFrame.release();
                this.trailFrame = null;
            }

            // The frame is stored without retain, so the layout takes over the caller's reference
            // and releases it later in onDealloc or on the next replacement.
            this.trailFrame = frame;
        }
    }

    public void setBreakType(SectionBreakType breakType) {
        this.breakType = (breakType);
    }

    public void setLeadFrame(DoubleRecord frame) {
        // Same pattern as setTrailFrame: the old lead frame is released and the new one is adopted
        // without retain.
        if (this.leadFrame != frame) {
            if (this.leadFrame != null) {
                this.leadFrame.release();
                this.leadFrame = null;
            }

            this.leadFrame = frame;
        }
    }

    @Override
    public void copyTo(ScoreItem item, CopyableFlags flags) {
        PageLayout newpl = null;

        // The parent copies its own state first, and item must be a PageLayout, because it is cast
        // right after.
        super.copyTo(item, flags);

        newpl = (PageLayout) item;

        // The frames given to the copy come from getNested() rather than by sharing the same
        // object.
        newpl.leadFrame = (this.leadFrame != null) ? (DoubleRecord) this.leadFrame.getNested() : null;

        newpl.trailFrame = (this.trailFrame != null) ? (ParagraphSpacing) this.trailFrame.getNested() : null;

        newpl.offset = (this.offset);
        newpl.topMargin = (this.topMargin);
        newpl.bottomMargin = (this.bottomMargin);

        // Each frame list is copied with copyNode and the same flags, so the copy holds its own
        // lists.
        newpl.defaultLeft = (this.defaultLeft != null) ? (OffsetParagraphList) this.defaultLeft.copyNode(flags) : null;
        newpl.defaultRight = (this.defaultRight != null) ? (OffsetParagraphList) this.defaultRight.copyNode(flags) : null;
        newpl.firstLeft = (this.firstLeft != null) ? (OffsetParagraphList) this.firstLeft.copyNode(flags) : null;
        newpl.firstRight = (this.firstRight != null) ? (OffsetParagraphList) this.firstRight.copyNode(flags) : null;
        newpl.evenLeft = (this.evenLeft != null) ? (OffsetParagraphList) this.evenLeft.copyNode(flags) : null;
        newpl.evenRight = (this.evenRight != null) ? (OffsetParagraphList) this.evenRight.copyNode(flags) : null;

        newpl.breakType = (this.breakType);
        newpl.columnCount = (this.columnCount);
        newpl.gutter = (this.gutter);
        newpl.landscape = (this.landscape);
        newpl.pageNumberStart = (this.pageNumberStart);
        newpl.numberedPages = (this.numberedPages);
        newpl.titlePageEnabled = (this.titlePageEnabled);
        newpl.differentFirstPage = (this.differentFirstPage);
        newpl.verticalAlign = (this.verticalAlign);

        // Borders are duplicated rather than retained, so the two layouts do not share border
        // objects.
        newpl.headerStart = (this.headerStart != null) ? this.headerStart.duplicate() : null;
        newpl.headerEnd = (this.headerEnd != null) ? this.headerEnd.duplicate() : null;
        newpl.footerStart = (this.footerStart != null) ? this.footerStart.duplicate() : null;
        newpl.footerEnd = (this.footerEnd != null) ? this.footerEnd.duplicate() : null;
    }

    /**
     * Replaces the metrics of this section, retaining the new ones.
     */
    public void setMetrics(PageMetrics metrics) {
        // The identity check matters here: if the same object were released first, its count could
        // reach zero before the retain on the next line.
        if (metrics != this.metrics) {
            if (this.metrics != null) {
                this.metrics.release();
                this.metrics = null;
            }

            // Unlike setLeadFrame and setTrailFrame, this setter retains the new value, so the
            // caller keeps its own reference.
            this.metrics = (PageMetrics) (metrics != null ? metrics.retain() : null);
        }
    }

    public void setHeaderStart(Border headerStart) {
        // Same release-then-retain pattern as setMetrics. The identity check guards against
        // releasing the border that is about to be stored.
        if (headerStart != this.headerStart) {
            if (this.headerStart != null) {
                this.headerStart.release();
                this.headerStart = null;
            }

            this.headerStart = (Border) (headerStart != null ? headerStart.retain() : null);
        }

    }

    @Override
    public void deserialize(byte[] buffer, IntHolder position, DocumentState dataSourceVersion) {
        boolean hasLeadFrame = false;
        boolean hasTrailFrame = false;
        boolean hasDefaultLeft = false;
        boolean hasDefaultRight = false;
        boolean hasFirstLeft = false;
        boolean hasFirstRight = false;
        boolean hasEvenLeft = false;
        boolean hasEvenRight = false;

        // Fields are read in exactly the order serialize writes them, and the parent's data comes
        // first. position is read before each null check, so callers must pass a non-null holder.
        super.deserialize(buffer, position, dataSourceVersion);

        // Any non-zero byte means the lead frame follows. A zero byte means the next byte is the
        // trail frame flag.
        byte leadFlag = buffer[position.getValue()];
        if (leadFlag != 0) {
            hasLeadFrame = true;
        } else {
            hasLeadFrame = false;
        }
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (hasLeadFrame) {
            // getOrCreateLeadFrame reuses an existing frame, so reading into a layout that already
            // has one overwrites it in place.
            this.getOrCreateLeadFrame().readFrom(buffer, position, dataSourceVersion);
        }

        byte trailFlag = buffer[position.getValue()];
        if (trailFlag != 0) {
            hasTrailFrame = true;
        } else {
            hasTrailFrame = false;
        }
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (hasTrailFrame) {
            this.getOrCreateTrailFrame().readFrom(buffer, position, dataSourceVersion);
        }

        // The three doubles are little-endian, matching ByteBuffer in serialize.
        this.offset = ByteBuffer.wrap(buffer, position.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN)
                .getDouble();
        if (position != null) {
            position.setValue(position.getValue() + (8));
        }

        this.topMargin = ByteBuffer.wrap(buffer, position.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN)
                .getDouble();
        if (position != null) {
            position.setValue(position.getValue() + (8));
        }

        this.bottomMargin = ByteBuffer.wrap(buffer, position.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN)
                .getDouble();
        if (position != null) {
            position.setValue(position.getValue() + (8));
        }

        byte defaultLeftFlag = buffer[position.getValue()];
        if (defaultLeftFlag != 0) {
            hasDefaultLeft = true;
        } else {
            hasDefaultLeft = false;
        }
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (hasDefaultLeft) {
            // createDefaultLeft, like the other create methods below, reuses an existing list, so
            // only missing lists are made before reading.
            this.createDefaultLeft().deserialize(buffer, position, dataSourceVersion);
        }

        byte defaultRightFlag = buffer[position.getValue()];
        if (defaultRightFlag != 0) {
            hasDefaultRight = true;
        } else {
            hasDefaultRight = false;
        }
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (hasDefaultRight) {
            this.createDefaultRight().deserialize(buffer, position, dataSourceVersion);
        }

        byte firstLeftFlag = buffer[position.getValue()];
        if (firstLeftFlag != 0) {
            hasFirstLeft = true;
        } else {
            hasFirstLeft = false;
        }
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (hasFirstLeft) {
            this.createFirstLeft().deserialize(buffer, position, dataSourceVersion);
        }

        byte firstRightFlag = buffer[position.getValue()];
        if (firstRightFlag != 0) {
            hasFirstRight = true;
        } else {
            hasFirstRight = false;
        }
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (hasFirstRight) {
            this.createFirstRight().deserialize(buffer, position, dataSourceVersion);
        }

        byte evenLeftFlag = buffer[position.getValue()];
        if (evenLeftFlag != 0) {
            hasEvenLeft = true;
        } else {
            hasEvenLeft = false;
        }
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (hasEvenLeft) {
            this.createEvenLeft().deserialize(buffer, position, dataSourceVersion);
        }

        byte evenRightFlag = buffer[position.getValue()];
        if (evenRightFlag != 0) {
            hasEvenRight = true;
        } else {
            hasEvenRight = false;
        }
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (hasEvenRight) {
            this.createEvenRight().deserialize(buffer, position, dataSourceVersion);
        }

        // One byte is passed to SectionBreakType.fromValue, the reverse of the getValue byte
        // written by serialize.
        this.breakType = SectionBreakType.fromValue(buffer[position.getValue()]);
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        // Two little-endian bytes are combined and cast to char, so the result is 0 to 65535. For
        // example, bytes 0x02, 0x00 give 2 columns.
        this.columnCount =

        (char) ((buffer[position.getValue()] & 0xFF) +

        (((buffer[position.getValue() + 1]) & 0xFF) << 8));
        if (position != null) {
            position.setValue(position.getValue() + (2));
        }

        this.gutter = ByteBuffer.wrap(buffer, position.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN)
                .getDouble();
        if (position != null) {
            position.setValue(position.getValue() + (8));
        }

        this.landscape = ((buffer[position.getValue()]) != 0);
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        // Four little-endian bytes. The top byte shifted by 24 carries the sign, so 0x01 0x00 0x00
        // 0x00 gives 1 and 0xFF 0xFF 0xFF 0xFF gives -1.
        this.pageNumberStart =

        (buffer[position.getValue()] & 0xFF) +

        (((buffer[position.getValue() + 1]) & 0xFF) << 8) +

        (((buffer[position.getValue() + 2]) & 0xFF) << 16) +

        (((buffer[position.getValue() + 3]) & 0xFF) << 24);
        if (position != null) {
            position.setValue(position.getValue() + (4));
        }

        // The numbered flag is the last byte of this class's data. Position is left just past it
        // for the next reader.
        this.numberedPages = ((buffer[position.getValue()]) != 0);
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

    }

    public DoubleRecord getLeadFrame() {
        DoubleRecord result = this.leadFrame;
        return result;
    }

    /**
     * Returns a retained trail frame, or a copy of the document default owned by this layout.
     */
    public ParagraphSpacing getTrailFrameCopy() {
        ParagraphSpacing result = null;
        boolean ok = false;

        // The value returned by isStaffActive(true) is passed back on the way out, so the flag is
        // restored around the lookup.
        ok = this.isStaffActive(true);

        // An own trail frame is returned retained. Otherwise the document-wide spacing shadow from
        // the parent is used, which requires the parent to be a DocumentEditor2.
        if (this.trailFrame != null) {
            result = (ParagraphSpacing) this.trailFrame.retain();
        } else {
            result = (ParagraphSpacing) ((DocumentEditor2) this.parent).getSpacingShadow().getNested();
            ((NestedTokenPtg) result).setOperand(this);
        }
        this.isStaffActive(ok);
        return result;
    }

    public ParagraphSpacing getTrailFrame() {
        ParagraphSpacing result = this.trailFrame;
        return result;
    }

    public void applyOffset() {
        // Zero and negative offsets change nothing, and no trail frame is created for them.
        if (this.offset > 0.0) {
            double offset_pt = this.offset;

            // From here the trail frame exists even if the branch below changes nothing, which
            // happens when the staff definition is not a LayoutNode.
            ParagraphSpacing paraProperties = this.getOrCreateTrailFrame();

            TextBodyShape staffDef = this.getStaffDef();
            if (staffDef instanceof LayoutNode) {
                // When isDirty3 holds, the offset goes into line spacing, for example 12 + 6 = 18
                // points. Otherwise it goes into the inherited space before. Each call adds the
                // offset again.
                if (((LayoutNode) staffDef).isDirty3()) {
                    double lineSpacing = paraProperties.getLineSpacingInPoints();
                    paraProperties.setLineSpacingPoints(lineSpacing + offset_pt);
                } else {
                    double spaceBefore = paraProperties.getSpaceBeforeInherited();
                    paraProperties.setSpaceBefore(spaceBefore + offset_pt);
                }
            }
        }
    }

    public OffsetParagraphList createFirstLeft() {
        // Each create method builds its list once with this layout as owner, then returns the same
        // stored instance. The result is not retained, so the caller must not release it.
        if (this.firstLeft == null) {
            this.firstLeft = new OffsetParagraphList(this);
        }
        OffsetParagraphList result = this.firstLeft;
        return result;
    }

    public OffsetParagraphList createFirstRight() {
        if (this.firstRight == null) {
            this.firstRight = new OffsetParagraphList(this);
        }
        OffsetParagraphList result = this.firstRight;
        return result;
    }

    public OffsetParagraphList createDefaultLeft() {
        if (this.defaultLeft == null) {
            this.defaultLeft = new OffsetParagraphList(this);
        }
        OffsetParagraphList result = this.defaultLeft;
        return result;
    }

    public OffsetParagraphList createDefaultRight() {
        if (this.defaultRight == null) {
            this.defaultRight = new OffsetParagraphList(this);
        }
        OffsetParagraphList result = this.defaultRight;
        return result;
    }

    public OffsetParagraphList createEvenLeft() {
        if (this.evenLeft == null) {
            this.evenLeft = new OffsetParagraphList(this);
        }
        OffsetParagraphList result = this.evenLeft;
        return result;
    }

    public OffsetParagraphList createEvenRight() {
        if (this.evenRight == null) {
            this.evenRight = new OffsetParagraphList(this);
        }
        OffsetParagraphList result = this.evenRight;
        return result;

    }

    /**
     * Returns the layout that follows this one in the parent, or null.
     */
    public PageLayout findNextPage() {
        int i = 0;

        PageLayout result = null;
        boolean found = false;

        // Every child of the parent is cast to PageLayout, so a child of any other type throws
        // ClassCastException.
        int cnt = this.parent.childCount();
        for (i = 0; i < cnt; ++i) {
            // The loop stops as soon as the child after this one has been taken.
            if (result != null) {
                break;
            }
            Object obj = this.parent.getChildAtIndex(i);

            PageLayout sec = (PageLayout) obj;

            // Marks this layout's own slot. The next child after it becomes the result, and if
            // this is the last child, null is returned.
            if (sec == this) {
                found = true;
                continue;
            }

            if (found) {
                result = sec;
            }
        }

        return result;
    }

    @Override
    public void ensureDefaults() {
        // After the parent's defaults, the last-child flag is refreshed, which resets cached
        // length and height if it changed.
        super.ensureDefaults();
        markLast(this.isLastChild());
    }

    public NumberedParagraph getPage() {
        // The held record is cast to NumberedParagraph. It is not retained, unlike getPlaceholder.
        NumberedParagraph result = (NumberedParagraph) this.pageHolder.getRecord();
        return result;
    }

    public OffsetParagraphList getFirstLeft() {
        OffsetParagraphList result = this.firstLeft;
        return result;
    }

    public OffsetParagraphList getFirstRight() {
        OffsetParagraphList result = this.firstRight;
        return result;
    }

    public OffsetParagraphList getDefaultLeft() {
        OffsetParagraphList result = this.defaultLeft;
        return result;
    }

    public OffsetParagraphList getDefaultRight() {
        OffsetParagraphList result = this.defaultRight;
        return result;
    }

    public OffsetParagraphList getEvenLeft() {
        OffsetParagraphList result = this.evenLeft;
        return result;
    }

    public OffsetParagraphList getEvenRight() {
        OffsetParagraphList result = this.evenRight;
        return result;
    }

    public SectionBreakType getBreakType() {
        SectionBreakType result = this.breakType;
        return result;
    }

    public int getColumnCount() {
        int result = this.columnCount;
        return result;
    }

    public double getGutter() {
        double result = this.gutter;
        return result;
    }

    public boolean isTitlePageEnabled() {
        boolean result = this.titlePageEnabled;
        return result;
    }

    public PageBorderOffsetType getVerticalAlign() {
        PageBorderOffsetType result = this.verticalAlign;
        return result;
    }

    public PageBorderDisplayType getDisplayType() {
        PageBorderDisplayType result = this.displayType;
        return result;
    }

    public Border getHeaderStart() {
        Border result = this.headerStart;
        return result;
    }

    public Border getHeaderEnd() {
        Border result = this.headerEnd;
        return result;
    }

    public Border getFooterStart() {
        Border result = this.footerStart;
        return result;
    }

    public Border getFooterEnd() {
        Border result = this.footerEnd;
        return result;
    }

    public double getTopMargin() {
        double result = this.topMargin;
        return result;
    }

    public double getBottomMargin() {
        double result = this.bottomMargin;
        return result;
    }

    public int getPageNumberStart() {
        int result = this.pageNumberStart;
        return result;
    }

    public boolean isLandscape() {
        boolean result = this.landscape;
        return result;
    }

    public PageMetrics getMetrics() {
        PageMetrics result = this.metrics;
        return result;
    }

    /**
     * Creates the lead frame once with this layout as owner. The result is not retained.
     */
    public DoubleRecord getOrCreateLeadFrame() {
        if (this.leadFrame == null) {
            this.leadFrame = new DoubleRecord(this);
        }
        DoubleRecord result = this.leadFrame;
        return result;
    }

    /**
     * A new trail frame gets setDefaults right away, so callers such as applyOffset see defined
     * spacing values.
     */
    public ParagraphSpacing getOrCreateTrailFrame() {
        if (this.trailFrame == null) {
            this.trailFrame = new ParagraphSpacing(this);
            this.trailFrame.setDefaults();
        }
        ParagraphSpacing result = this.trailFrame;
        return result;
    }

    /**
     * Returns a retained lead frame, or a copy of the document default owned by this layout.
     */
    public DoubleRecord getLeadFrameCopy() {
        DoubleRecord result = null;
        boolean ok = false;

        // The flag is set and then restored, as in getTrailFrameCopy.
        ok = this.isStaffActive(true);

        // An own lead frame is returned retained. Otherwise a copy comes from the parent's shadow,
        // with this layout as operand.
        if (this.leadFrame != null) {
            result = (DoubleRecord) this.leadFrame.retain();
        } else {
            result = (DoubleRecord) ((DocumentEditor2) this.parent).getShadow().getNested();
            ((NestedTokenPtg) result).setOperand(this);
        }
        this.isStaffActive(ok);
        return result;
    }

    public void setTopMargin(double topMargin) {
        this.topMargin = (topMargin);
    }

    public void setHeaderEnd(Border headerEnd) {
        // The release-then-retain pattern, guarded by identity, as in setHeaderStart.
        if (headerEnd != this.headerEnd) {
            if (this.headerEnd != null) {
                this.headerEnd.release();
                this.headerEnd = null;
            }

            this.headerEnd = (Border) (headerEnd != null ? headerEnd.retain() : null);
        }
    }

    @Override
    public void serialize(byte[] buffer, IntHolder position, DocumentState dataSourceVersion) {
        // The buffer must have room for getSerializedSize(doc) bytes from the current position.
        // The parent's data goes first, and position is read before each null check.
        super.serialize(buffer, position, dataSourceVersion);

        // The presence byte is 1 or 0. deserialize accepts any non-zero value as present.
        buffer[position.getValue()] = (byte) (((this.leadFrame) != null) ? 1 : 0);
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (this.leadFrame != null) {
            this.leadFrame.writeTo(buffer, position, dataSourceVersion);
        }

        buffer[position.getValue()] = (byte) (((this.trailFrame) != null) ? 1 : 0);
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (this.trailFrame != null) {
            this.trailFrame.writeTo(buffer, position, dataSourceVersion);
        }

        // offset, topMargin and bottomMargin are written as little-endian doubles, 8 bytes each.
        ByteBuffer.wrap(buffer, position.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.offset);
        if (position != null) {
            position.setValue(position.getValue() + (8));
        }

        ByteBuffer.wrap(buffer, position.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.topMargin);
        if (position != null) {
            position.setValue(position.getValue() + (8));
        }

        ByteBuffer.wrap(buffer, position.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN)
                .putDouble(this.bottomMargin);
        if (position != null) {
            position.setValue(position.getValue() + (8));
        }

        // Each frame list is a presence byte, then the list's own serialized data if the list
        // exists. The order must match deserialize and getSerializedSize.
        buffer[position.getValue()] = (byte) (((this.defaultLeft) != null) ? 1 : 0);
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (this.defaultLeft != null) {
            this.defaultLeft.serialize(buffer, position, dataSourceVersion);
        }

        buffer[position.getValue()] = (byte) (((this.defaultRight) != null) ? 1 : 0);
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (this.defaultRight != null) {
            this.defaultRight.serialize(buffer, position, dataSourceVersion);
        }

        buffer[position.getValue()] = (byte) (((this.firstLeft) != null) ? 1 : 0);
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (this.firstLeft != null) {
            this.firstLeft.serialize(buffer, position, dataSourceVersion);
        }

        buffer[position.getValue()] = (byte) (((this.firstRight) != null) ? 1 : 0);
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (this.firstRight != null) {
            this.firstRight.serialize(buffer, position, dataSourceVersion);
        }

        buffer[position.getValue()] = (byte) (((this.evenLeft) != null) ? 1 : 0);
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (this.evenLeft != null) {
            this.evenLeft.serialize(buffer, position, dataSourceVersion);
        }

        buffer[position.getValue()] = (byte) (((this.evenRight) != null) ? 1 : 0);
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        if (this.evenRight != null) {
            this.evenRight.serialize(buffer, position, dataSourceVersion);
        }

        // The break type is written as its getValue byte.
        buffer[position.getValue()] = (byte) this.breakType.getValue();
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        // The low byte comes first. Values above 65535 lose their upper bits, so 3 is written as
        // 0x03 0x00 and 65537 reads back as 1.
        buffer[position.getValue()] = (byte) ((short) this.columnCount & 0xff);
        buffer[position.getValue() + 1] = (byte) (((short) this.columnCount & 0xff00) >>> 8);
        if (position != null) {
            position.setValue(position.getValue() + (2));
        }

        ByteBuffer.wrap(buffer, position.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.gutter);
        if (position != null) {
            position.setValue(position.getValue() + (8));
        }

        buffer[position.getValue()] = (byte) ((this.landscape) ? 1 : 0);
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

        // Four bytes, low byte first. For example, 258 is written as 0x02 0x01 0x00 0x00.
        buffer[position.getValue()] = (byte) (this.pageNumberStart & 0xff);
        buffer[position.getValue() + 1] = (byte) ((this.pageNumberStart & 0xff00) >>> 8);
        buffer[position.getValue() + 2] = (byte) ((this.pageNumberStart & 0xff0000) >>> 16);
        buffer[position.getValue() + 3] = (byte) ((this.pageNumberStart & 0xff000000) >>> 24);
        if (position != null) {
            position.setValue(position.getValue() + (4));
        }

        // The numbered flag closes this class's data. titlePageEnabled, differentFirstPage and the
        // border fields are not written.
        buffer[position.getValue()] = (byte) ((this.numberedPages) ? 1 : 0);
        if (position != null) {
            position.setValue(position.getValue() + (1));
        }

    }

    public void setBottomMargin(double bottomMargin) {
        this.bottomMargin = (bottomMargin);
    }

    public void setFooterStart(Border footerStart) {
        // The identity check and release-then-retain order are the same as for the other borders.
        if (footerStart != this.footerStart) {
            if (this.footerStart != null) {
                this.footerStart.release();
                this.footerStart = null;
            }

            this.footerStart = (Border) (footerStart != null ? footerStart.retain() : null);
        }
    }

    public void setOffset(double offset) {
        this.offset = (offset);
    }

    public void setFooterEnd(Border footerEnd) {
        // The same border pattern; the release happens only when a different object is being set.
        if (footerEnd != this.footerEnd) {
            if (this.footerEnd != null) {
                this.footerEnd.release();
                this.footerEnd = null;
            }

            this.footerEnd = (Border) (footerEnd != null ? footerEnd.retain() : null);
        }
    }

    /**
     * Returns a carriage return at and past the last position of this layout.
     */
    @Override
    public char charAtPosition(int pos) {
        char result = 0;

        // end is the last position inside the layout. For example, start 10 and length 5 give end
        // 14, so positions 10 to 13 come from the paragraphs, and 14 or more yield a carriage
        // return (13).
        int end = this.getStart() + this.getLength() - 1;
        if (end > pos) {
            result = super.charAtPosition(pos);
        } else {
            result = (char) 13;
        }
        return result;
    }

    public OffsetParagraphList getFrame(int frameType) {
        OffsetParagraphList result = null;
        // The codes are the same as in createFrame. Any other code returns null, and the list is
        // not retained.
        switch (frameType) {
        case 4:
            result = this.getFirstLeft();
            break;
        case 5:
            result = this.getFirstRight();
            break;
        case 1:
            result = this.getDefaultLeft();
            break;
        case 3:
            result = this.getDefaultRight();
            break;
        case 0:
            result = this.getEvenLeft();
            break;
        case 2:
            result = this.getEvenRight();
            break;
        }
        return result;
    }

    @Override
    public void onDealloc() {

        // Releases every reference the layout holds and nulls each field, so a repeated release
        // path does not release twice.
        if (this.leadFrame != null) {
            this.leadFrame.release();
            this.leadFrame = null;
        }
        if (this.trailFrame != null) {
            this.trailFrame.release();
            this.trailFrame = null;
        }

        if (this.defaultLeft != null) {
            this.defaultLeft.release();
            this.defaultLeft = null;
        }
        if (this.evenLeft != null) {
            this.evenLeft.release();
            this.evenLeft = null;
        }
        if (this.firstLeft != null) {
            this.firstLeft.release();
            this.firstLeft = null;
        }
        if (this.defaultRight != null) {
            this.defaultRight.release();
            this.defaultRight = null;
        }
        if (this.evenRight != null) {
            this.evenRight.release();
            this.evenRight = null;
        }
        if (this.firstRight != null) {
            this.firstRight.release();
            this.firstRight = null;
        }
        if (this.headerStart != null) {
            this.headerStart.release();
            this.headerStart = null;
        }
        if (this.headerEnd != null) {
            this.headerEnd.release();
            this.headerEnd = null;
        }
        if (this.footerStart != null) {
            this.footerStart.release();
            this.footerStart = null;
        }
        if (this.footerEnd != null) {
            this.footerEnd.release();
            this.footerEnd = null;
        }
        if (this.metrics != null) {
            this.metrics.release();
            this.metrics = null;
        }
        // The holder is cleared before it is released, which drops its hold on the page paragraph.
        this.pageHolder.clear();

        if (this.pageHolder != null) {
            this.pageHolder.release();
            this.pageHolder = null;
        }

    }

    public void setTitlePageEnabled(boolean t) {
        this.titlePageEnabled = (t);
    }

    /**
     * No range check is done here. Values outside 0 to 65535 do not survive serialization.
     */
    public void setColumnCount(int cols) {
        this.columnCount = (cols);
    }

    public void setLandscape(boolean l) {
        this.landscape = (l);
    }

    public void setPageNumberStart(int num) {
        this.pageNumberStart = (num);
    }

    public void setNumberedPages(boolean numbered) {
        this.numberedPages = (numbered);
    }

    public OffsetParagraphList createFrame(int frameType) {
        OffsetParagraphList result = null;
        // Like getFrame, but a missing list is created. Unknown codes return null and create
        // nothing.
        switch (frameType) {
        case 4:
            result = this.createFirstLeft();
            break;
        case 5:
            result = this.createFirstRight();
            break;
        case 1:
            result = this.createDefaultLeft();
            break;
        case 3:
            result = this.createDefaultRight();
            break;
        case 0:
            result = this.createEvenLeft();
            break;
        case 2:
            result = this.createEvenRight();
            break;
        }
        return result;
    }

    public void setDifferentFirstPage(boolean v) {
        this.differentFirstPage = (v);
    }

    @Override
    public int computeLength() {
        int result = 0;

        // A layout that is not the last child counts one extra character for its section break.
        // For example, paragraphs of total length 40 give 41.
        result = super.computeLength();

        if (this.isContainer()) {
            result = result + 1;
        }
        return result;
    }

    @Override
    public boolean isContainer() {
        boolean result = false;
        // True exactly when this layout is not the last child, which is also when computeLength
        // adds the break character.
        result = !(this.isLastChild());
        return result;
    }

    @Override
    public int getHeight() {
        // The increment sits inside the uncached branch, so it is applied once per fill of the
        // cache. This relies on super.getHeight setting cachedHeight and heightCached.
        if (heightCached == false) {

            super.getHeight();
            if (this.isLastChild() == false) {
                ++cachedHeight;
            }

        }
        return cachedHeight;
    }

    /** Whether this layout was the last child when its defaults were last applied. */
    protected boolean lastChild = false;

    /**
     * computeLength and getHeight count the trailing section break only while this layout is not
     * the last child, so their cached values are dropped when that changes.
     */
    public void markLast(boolean isLast) {
        if (this.lastChild != isLast) {
            this.lastChild = isLast;
            // A change of last-child state resets the layout so length and height are computed
            // again.
            resetLayout();
        }
    }

    /** Adds a new paragraph (ending in a paragraph mark) at index, Integer.MAX_VALUE appending it, and returns it. */
    public Paragraph getParagraph(int index) {
        Paragraph paragraph = new Paragraph(true);
        // Integer.MAX_VALUE as the index appends the paragraph after the existing children.
        attachChild(paragraph, index);
        // The section holds the paragraph; the returned reference stays valid through that hold.
        paragraph.release();
        return paragraph;
    }

    /** Whether page numbers start again in this section (at pageNumberStart) instead of running on. */
    public boolean restartPageNumbering = false;

    /**
     * Only stored here. The flag is neither serialized nor copied by copyTo.
     */
    public void setRestartPageNumbering(boolean restart) {
        this.restartPageNumbering = restart;
    }
}
