/*
 * Models one binary record made of fixed-width layout fields, a 16-byte owner block, a label, a
 * list of PropertyRecord2 items and up to five optional parts that are chosen by bits of flags.
 * readRecord and writeBytes walk the same field order, and length adds up the same parts, so all
 * three must change together. The context value picks the string form, with values of 1536 and
 * above meaning wide. applyMoveCells keeps the item list aligned with sheet cells when cells are
 * inserted or removed, then passes the action on to every item together with the cell it sits on.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Each PropertyRecord2 in items is handed this record as its parent when it is sized, parsed or
 * written.
 */
class FormattedRecord extends FormatRule {
    /**
     * Bit mask that decides which optional parts exist: 16384 caption, 1048576 note, 32 header,
     * 32768 footer and 2097152 extra; it is stored as read and written back unchanged.
     */
    public int flags;
    protected int rowOffset;
    protected int colOffset;
    protected boolean visible;
    protected boolean printable;
    protected int indent;
    protected int spacing;
    protected char fillChar;
    protected char borderChar;
    protected int gap;
    protected int width;
    protected int height;
    protected int margin;
    /**
     * Raw block that readRecord fills with 16 bytes; length and writeBytes use it directly, so it
     * must be set before either runs.
     */
    protected ByteArrayData owner;
    protected TextString label;
    protected TextString caption;
    protected TextString note;
    /**
     * Ordered items; in applyMoveCells item i belongs to cell nRef0 + i.
     */
    protected ObjectVector items;
    /**
     * Header, footer and extra are present only when their flag bit is set; readRecord creates
     * them then, and length and writeBytes dereference them whenever the bit is set.
     */
    protected EmptyIntArrayRecord header;
    protected IntArrayRecord footer;
    protected ItemListRecord extra;
    
    public FormattedRecord() {
        this.flags = 0;
        this.rowOffset = 0;
        this.colOffset = 0;
        this.visible = false;
        this.printable = false;
        this.indent = 0;
        this.spacing = 0;
        this.fillChar = '\0';
        this.borderChar = '\0';
        this.gap = 0;
        this.width = 0;
        this.height = 0;
        this.margin = 0;
        this.owner = null;
        // Strings start as empty TextStrings, not null; the setters release whatever is stored
        // here before replacing it.
        this.label = new TextString("");
        this.caption = new TextString("");
        this.note = new TextString("");
        this.items = BinaryIo.createCleared();
        this.header = null;
        this.footer = null;
        this.extra = null;
        this.flags = 0;
    }
    
    public TextString getNote() {
        return this.note;
    }
    
    public ObjectVector getItems() {
        return this.items;
    }
    
    public EmptyIntArrayRecord getHeader() {
        return this.header;
    }
    
    public void clearHeader() {
        this.header = null;
    }
    
    public IntArrayRecord getFooter() {
        return this.footer;
    }
    
    public void clearFooter() {
        this.footer = null;
    }
    
    public ItemListRecord getExtra() {
        return this.extra;
    }
    
    public void clearExtra() {
        this.extra = null;
    }
    
    public int getRowOffset() {
        return this.rowOffset;
    }
    
    @Override
    public int length(final FormatChar context) {
        // Same rule as readRecord and writeBytes: context values from 1536 up select the wide
        // string form, which changes the measured string sizes.
        final boolean wide = context.getValue() >= (char)1536;
        // The constant 50 stands for the fixed fields writeBytes emits apart from the owner bytes,
        // the label, the items and the optional parts, including the item count; a new fixed field
        // there means raising it here.
        int size = 50 + this.getOwner().getLength() + ShapeConverter.optionalRecordLength(wide, this.getLabel(), false);
        if (this.hasFlag(16384)) {
            size += ShapeConverter.optionalRecordLength(wide, this.getCaption(), false);
        }
        if (this.hasFlag(1048576)) {
            size += ShapeConverter.optionalRecordLength(wide, this.getNote(), false);
        }
        final ObjectVector items = this.getItems();
        // Each item reports its own size with this record as parent, so the sum follows whatever
        // each item writes in validate.
        for (char count = (char)BinaryIo.sizeOf((ObjectList)items), i = '\0'; i < count; i = (char)(i + '\001')) {
            size += ((PropertyRecord2)BinaryIo.itemAt2(items, i)).computeSize(context, this);
        }
        // Optional parts are counted under the same flag tests that writeBytes uses; a set bit
        // with a null part ends in a NullPointerException.
        if (this.hasFlag(32)) {
            size += this.getHeader().length(context);
        }
        if (this.hasFlag(32768)) {
            size += this.getFooter().length(context);
        }
        if (this.hasFlag(2097152)) {
            size += this.getExtra().length(context);
        }
        return size;
    }
    
    public void setFillChar(final char fillChar) {
        this.fillChar = fillChar;
    }
    
    public void setRowOffset(final int rowOffset) {
        this.rowOffset = rowOffset;
    }
    
    public void setOwner(final ByteArrayData owner) {
        this.owner = owner;
    }
    
    /**
     * Releases the old label first, then stores what toOperand returns; readRecord releases its
     * own reference to the string right after this call.
     */
    public void setLabel(final TextString label) {
        if (this.label != null) {
            this.label.release();
            this.label = null;
        }
        this.label = BinaryIo.toOperand(label, true, FormatConstants.TriState._invalid_bool);
    }
    
    public void setExtra(final ItemListRecord extra) {
        this.extra = extra;
    }
    
    public void setFooter(final IntArrayRecord footer) {
        this.footer = footer;
    }
    
    public void setHeader(final EmptyIntArrayRecord header) {
        this.header = header;
    }
    
    public void setVisible(final boolean visible) {
        this.visible = visible;
    }
    
    /**
     * Keeps items in step with a column move: nRef0 is the cell of the first item, and nRef1 is
     * the other coordinate handed to setTextCell and processInput. Returns true in every case.
     */
    public boolean applyMoveCells(final CharRange r, final char nRef0, final char nRef1) {
        final ObjectVector items = this.getItems();
        // Only a move-cells action with a non-zero shift changes the list; any other action goes
        // straight to the per-item pass at the end.
        if (r.getContext() == XlsEnums.ActionType._xls_action_move_cells) {
            final int xShift = r.getXShift();
            if (xShift != 0) {
                // Last cell covered by items; e.g. nRef0 = 3 with four items gives cells 3 to 6,
                // so nItems = 6.
                final char nItems = (char)(nRef0 + BinaryIo.sizeOf((ObjectList)items) - '\001');
                if (xShift > 0) {
                    final char rCell = r.getMinChar();
                    // Inserting happens only strictly after the first item and not past the last,
                    // so item0 below, at index iCell - nRef0 - 1, exists. With nRef0 = 3, rCell =
                    // 5 and xShift = 2, cells 5 and 6 get copies of the item on cell 4 (index 1).
                    if (rCell > nRef0 && rCell <= nItems) {
                        char iCell = MathUtil.max(rCell, nRef0);
                        final char jCell = (char)(iCell + xShift - '\001');
                        final char count = (char)BinaryIo.sizeOf((ObjectList)items);
                        final PropertyRecord2 item0 = BinaryIo.itemAt2(items, iCell - nRef0 - '\001');
                        final Worksheet sheet = (Worksheet)r.getState();
                        ObjectVector prefixes = null;
                        // Suffix numbering starts at 2 and is shared by all copies made in this
                        // call, so two copies never receive the same number.
                        int suffixNumber = 2;
                        prefixes = BinaryIo.createCleared();
                        int prefix = 0;
                        // Collects the highest type in use and every existing suffix, so new
                        // copies get types above all present ones and suffixes that clash with
                        // none of them.
                        for (char i2 = '\0'; i2 < count; i2 = (char)(i2 + '\001')) {
                            final PropertyRecord2 item2 = BinaryIo.itemAt2(items, i2);
                            prefix = MathUtil.max(prefix, item2.getType());
                            BinaryIo.insertItem(prefixes, item2.getSuffix(), true);
                        }
                        while (iCell <= jCell) {
                            final PropertyRecord2 item3 = (PropertyRecord2)item0.deepCopy();
                            // Types and their formatted prefix text continue from the highest
                            // existing type: with a maximum of 4, the copies get 5, 6 and so on.
                            ++prefix;
                            item3.setType(prefix);
                            final TextString noun = BinaryIo.formatPadded(prefix, 0);
                            item3.setPrefix(noun);
                            if (noun != null) {
                                noun.release();
                            }
                            item3.release2();
                            // Try numbered suffixes until one is not used by an existing item
                            while (true) {
                                // Each attempt rebuilds the candidate from item0's suffix plus the
                                // counter, e.g. suffix "Col" gives "Col2", then "Col3" if "Col2"
                                // is taken.
                                final EditableString pSuffix = BinaryIo.wrapObjectOrNull(item0.getSuffix(), false);
                                final TextString noun2 = BinaryIo.formatPadded(suffixNumber, 0);
                                BinaryIo.appendIfPresent(pSuffix, noun2);
                                if (noun2 != null) {
                                    noun2.release();
                                }
                                suffixNumber++;
                                // Only suffixes present before this call are in prefixes; the
                                // rising counter keeps the copies made here apart from one
                                // another.
                                if (BinaryIo.indexOfText(prefixes, pSuffix) == -1) {
                                    item3.setSuffix(pSuffix);
                                    // When the record is printable, the new suffix is also written
                                    // into the sheet at the inserted cell.
                                    if (this.isPrintable()) {
                                        sheet.setTextCell(iCell, nRef1, pSuffix);
                                    }
                                    if (pSuffix != null) {
                                        pSuffix.release();
                                        break;
                                    }
                                    break;
                                }
                                else {
                                    if (pSuffix != null) {
                                        pSuffix.release();
                                    }
                                }
                            }
                            // Inserted at the index matching iCell, so each copy lands directly
                            // after the previous one: indexes 2 then 3 in the example above.
                            BinaryIo.insertItem(items, item3, iCell - nRef0, false);
                            iCell = (char)(iCell + '\001');
                        }
                        BinaryIo.clearAll(prefixes);
                        if (prefixes != null) {
                            prefixes.release();
                            prefixes = null;
                        }
                    }
                }
                else {
                    // A negative shift removes the cells from getMinChar() + xShift up to
                    // getMinChar() - 1. With minChar = 6 and xShift = -2 that is cells 4 and 5;
                    // with nRef0 = 3 and nItems = 6, index 1 is removed twice.
                    final char jCell2 = (char)(r.getMinChar() - '\001');
                    char iCell2 = (char)(jCell2 + xShift + '\001');
                    if (iCell2 <= nItems && jCell2 >= nRef0) {
                        // Clips the range to the cells the items occupy.
                        iCell2 = MathUtil.max(iCell2, nRef0);
                        final char lastCell = MathUtil.min(jCell2, nItems);
                        char i3 = iCell2;
                        while (i3 <= lastCell) {
                            // Removes at the same start index each time, since each removal shifts
                            // the following items down by one.
                            BinaryIo.removeAt(items, iCell2 - nRef0, true);
                            i3 = (char)(i3 + '\001');
                        }
                    }
                }
            }
        }
        // The size is read again after inserts or removals, and every item then gets the action
        // together with its current cell, nRef0 + i.
        for (char nItems2 = (char)BinaryIo.sizeOf((ObjectList)items), i4 = '\0'; i4 < nItems2; i4 = (char)(i4 + '\001')) {
            final PropertyRecord2 item4 = BinaryIo.itemAt2(items, i4);
            item4.processInput(r, (char)(nRef0 + i4), nRef1);
        }
        return true;
    }
    
    /**
     * Replaces the whole state with what the reader yields, reading in the exact order writeBytes
     * writes; returns false on the first part that fails to parse, leaving the record partly
     * filled.
     */
    public boolean readRecord(final FormatChar context, final LittleEndianReader reader) {
        // Earlier optional parts and items are dropped first, so nothing from a previous read
        // survives when a flag bit is now clear.
        this.clearOwner();
        this.clearHeader();
        this.clearFooter();
        this.clearExtra();
        final ObjectVector items = this.getItems();
        BinaryIo.clearAll(items);
        final boolean wide = context.getValue() >= (char)1536;
        boolean success = true;
        this.setRowOffset(BinaryIo.cursorPosition(reader));
        this.setColOffset(BinaryIo.cursorPosition(reader));
        this.setVisible(BinaryIo.cursorPosition(reader) != 0);
        this.setPrintable(BinaryIo.cursorPosition(reader) != 0);
        this.setIndent(BinaryIo.cursorPosition(reader));
        this.setSpacing(BinaryIo.cursorPosition(reader));
        this.setFillChar(BinaryIo.readChar2(reader));
        this.setBorderChar(BinaryIo.readChar2(reader));
        // The flags must be read before the caption, note and optional parts, since their presence
        // depends on them.
        this.flags = BinaryIo.cursorLength(reader);
        this.setGap(BinaryIo.cursorPosition(reader));
        this.setWidth(BinaryIo.cursorPosition(reader));
        this.setHeight(BinaryIo.cursorPosition(reader));
        this.setMargin(BinaryIo.cursorPosition(reader));
        // The owner is a fixed 16-byte block.
        this.setOwner(BinaryIo.readBytes(reader, 16, true));
        final TextString label = ShapeConverter.readCharString(wide, reader);
        this.setLabel(label);
        if (label != null) {
            label.release();
        }
        // The item count comes before the caption and note in the stream, while the items
        // themselves follow them.
        final char itemCount = BinaryIo.readChar2(reader);
        if (this.hasFlag(16384)) {
            final TextString caption = ShapeConverter.readCharString(wide, reader);
            this.setCaption(caption);
            if (caption != null) {
                caption.release();
            }
        }
        if (this.hasFlag(1048576)) {
            final TextString note = ShapeConverter.readCharString(wide, reader);
            this.setNote(note);
            if (note != null) {
                note.release();
            }
        }
        // Stops after the first item that fails; a failed item is released without being added,
        // and all later parts are skipped.
        for (char i = '\0'; success && i < itemCount; ++i) {
            final PropertyRecord2 item = new PropertyRecord2();
            success = item.parseFrom(context, reader, this);
            if (success) {
                BinaryIo.insertItem(items, item, true);
            }
            item.release();
        }
        // Each optional part is created only when its bit is set and parsing has succeeded so far.
        if (success && this.hasFlag(32)) {
            this.setHeader(new EmptyIntArrayRecord());
            success = this.getHeader().parseFrom(reader);
        }
        if (success && this.hasFlag(32768)) {
            this.setFooter(new IntArrayRecord());
            success = this.getFooter().parseFrom(reader);
        }
        if (success && this.hasFlag(2097152)) {
            this.setExtra(new ItemListRecord());
            success = this.getExtra().parseFrom(reader);
        }
        return success;
    }
    
    /**
     * Writes the same sequence that readRecord reads; each step is chained on success, so after
     * the first failed write nothing more is written and false is returned.
     */
    @Override
    public boolean writeBytes(final FormatChar context, final PaddingWriter writer) {
        final boolean wide = context.getValue() >= (char)1536;
        final ObjectVector items = this.getItems();
        final char count = (char)BinaryIo.sizeOf((ObjectList)items);
        boolean success = BinaryIo.writeInt(writer, this.getRowOffset());
        success = (success && BinaryIo.writeInt(writer, this.getColOffset()));
        success = (success && BinaryIo.writeInt(writer, this.isVisible() ? 1 : 0));
        success = (success && BinaryIo.writeInt(writer, this.isPrintable() ? 1 : 0));
        success = (success && BinaryIo.writeInt(writer, this.getIndent()));
        success = (success && BinaryIo.writeInt(writer, this.getSpacing()));
        success = (success && BinaryIo.writeChar2(writer, this.getFillChar()));
        success = (success && BinaryIo.writeChar2(writer, this.getBorderChar()));
        success = (success && BinaryIo.writeInt(writer, this.flags));
        success = (success && BinaryIo.writeInt(writer, this.getGap()));
        success = (success && BinaryIo.writeInt(writer, this.getWidth()));
        success = (success && BinaryIo.writeInt(writer, this.getHeight()));
        success = (success && BinaryIo.writeInt(writer, this.getMargin()));
        success = (success && BinaryIo.writeBytes(writer, this.getOwner()));
        success = (success && ShapeConverter.matchesCharCounted(wide, this.getLabel(), false, writer));
        // The item count goes right after the label and before the caption and note, which is
        // where readRecord expects it.
        success = (success && BinaryIo.writeChar2(writer, count));
        if (this.hasFlag(16384)) {
            success = (success && ShapeConverter.matchesCharCounted(wide, this.getCaption(), false, writer));
        }
        if (this.hasFlag(1048576)) {
            success = (success && ShapeConverter.matchesCharCounted(wide, this.getNote(), false, writer));
        }
        for (char i = '\0'; i < count; ++i) {
            final PropertyRecord2 item = BinaryIo.itemAt2(items, i);
            // Items write themselves with this record as parent, mirroring parseFrom in
            // readRecord.
            success = (success && item.validate(context, writer, this));
        }
        if (this.hasFlag(32)) {
            success = (success && this.getHeader().validate(writer));
        }
        if (this.hasFlag(32768)) {
            success = (success && this.getFooter().validate(writer));
        }
        if (this.hasFlag(2097152)) {
            success = (success && this.getExtra().validate(writer));
        }
        return success;
    }
    
    public int getColOffset() {
        return this.colOffset;
    }
    
    public void setColOffset(final int colOffset) {
        this.colOffset = colOffset;
    }
    
    /**
     * Same release-then-replace rule as setLabel.
     */
    public void setCaption(final TextString caption) {
        if (this.caption != null) {
            this.caption.release();
            this.caption = null;
        }
        this.caption = BinaryIo.toOperand(caption, true, FormatConstants.TriState._invalid_bool);
    }
    
    public void setPrintable(final boolean printable) {
        this.printable = printable;
    }
    
    public void setBorderChar(final char borderChar) {
        this.borderChar = borderChar;
    }
    
    public void setIndent(final int indent) {
        this.indent = indent;
    }
    
    public void setNote(final TextString note) {
        if (this.note != null) {
            this.note.release();
            this.note = null;
        }
        this.note = BinaryIo.toOperand(note, true, FormatConstants.TriState._invalid_bool);
    }
    
    public void setSpacing(final int spacing) {
        this.spacing = spacing;
    }
    
    public boolean isVisible() {
        return this.visible;
    }
    
    public void setGap(final int gap) {
        this.gap = gap;
    }
    
    public boolean isPrintable() {
        return this.printable;
    }
    
    public void setWidth(final int width) {
        this.width = width;
    }
    
    public void setHeight(final int height) {
        this.height = height;
    }
    
    public int getIndent() {
        return this.indent;
    }
    
    public void setMargin(final int margin) {
        this.margin = margin;
    }
    
    public int getSpacing() {
        return this.spacing;
    }
    
    /**
     * True only when all bits of n are set; every caller here passes a single bit.
     */
    public boolean hasFlag(final int n) {
        return (this.flags & n) == n;
    }
    
    public char getFillChar() {
        return this.fillChar;
    }
    
    public char getBorderChar() {
        return this.borderChar;
    }
    
    /**
     * Releases the strings and the item vector and sets them to null, so the record must not be
     * used afterwards; owner, header, footer and extra are only dropped, not released.
     */
    @Override
    public void onDealloc() {
        this.clearOwner();
        if (this.label != null) {
            this.label.release();
            this.label = null;
        }
        if (this.caption != null) {
            this.caption.release();
            this.caption = null;
        }
        if (this.note != null) {
            this.note.release();
            this.note = null;
        }
        // Items are cleared before the vector itself is released.
        BinaryIo.clearAll(this.items);
        if (this.items != null) {
            this.items.release();
            this.items = null;
        }
        this.clearHeader();
        this.clearFooter();
        this.clearExtra();
    }
    
    public int getGap() {
        return this.gap;
    }
    
    public int getWidth() {
        return this.width;
    }
    
    public int getHeight() {
        return this.height;
    }
    
    public int getMargin() {
        return this.margin;
    }
    
    public ByteArrayData getOwner() {
        return this.owner;
    }
    
    /**
     * Only drops the reference; length and writeBytes need an owner again before they run.
     */
    public void clearOwner() {
        this.owner = null;
    }
    
    public TextString getLabel() {
        return this.label;
    }
    
    public TextString getCaption() {
        return this.caption;
    }
}
