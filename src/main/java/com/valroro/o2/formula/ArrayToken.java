/*
 * Holds a record made of a type byte, two value parts, a short and a counted list of
 * MixedQuadBounds cells, and moves it to and from binary. parseBytes and writeBytes walk the same
 * field order, so a record that is read and then written keeps its layout. length reports the byte
 * size from the cell count. The vector owns the cells and frees them in onDealloc, after which the
 * info, layout and cells getters return null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * A fixed-layout record: type byte, info, layout, a short count, then a 16-bit item count followed
 * by that many MixedQuadBounds entries.
 */
class ArrayToken extends FormatRule
{
    protected byte type;
    protected CharValueRecord info;
    protected CharValueField layout;
    protected short count;
    protected ObjectVector cells;
    
    public ArrayToken()
    {
        this.type = (byte)0;
        this.info = new CharValueRecord();
        this.layout = new CharValueField();
        this.count = (short)0;
        this.cells = BinaryIo.createCleared();
    }
    
    @Override
    public boolean accepts(final CharRange cursor) {
        // Always false, so this record never accepts a cursor position.
        return false;
    }
    
    @Override
    public boolean parseBytes(final FormatChar context, final LittleEndianReader reader, final int bcnt) {
        this.setType(BinaryIo.readByte(reader));
        this.getInfo().readValue(reader);
        this.getLayout().readValue(reader);
        this.setCount(BinaryIo.readShort(reader));
        final ObjectVector cells = this.getCells();
        // The 16-bit item count read here drives the loop. A count of 0 leaves cells unchanged and
        // returns true, and any items read are appended to whatever cells already holds.
        final char knt = BinaryIo.readChar2(reader);
        boolean s = true;
        for (char i = '\0'; s && i < knt; ++i) {
            final MixedQuadBounds item = new MixedQuadBounds();
            // Reading stops at the first item that fails. That item is dropped, items read before
            // it stay in cells, and false is returned.
            s = item.isWithin(reader);
            if (s) {
                BinaryIo.insertItem(cells, item, false);
            }
        }
        return s;
    }
    
    @Override
    public boolean writeBytes(final FormatChar context, final PaddingWriter writer) {
        boolean v = BinaryIo.writeByte(writer, this.getType());
        if (v) {
            v = this.getInfo().writeValue(writer);
        }
        if (v) {
            v = this.getLayout().writeValue(writer);
        }
        if (v) {
            v = BinaryIo.writeShort(writer, this.getCount());
        }
        final ObjectVector cells = this.getCells();
        // The size is cast to a 16-bit char, so the written count matches the list only when it
        // holds at most 65535 items.
        final char knt = (char)BinaryIo.sizeOf((ObjectList)cells);
        boolean s = v && BinaryIo.writeChar2(writer, knt);
        for (char i = '\0'; s && i < knt; ++i) {
            // The cast requires every element of cells to be a MixedQuadBounds.
            final MixedQuadBounds item = (MixedQuadBounds)BinaryIo.itemAt2(cells, (int)i);
            s = item.isWithin(writer);
        }
        return s;
    }
    
    @Override
    public int length(final FormatChar context) {
        final ObjectVector cells = this.getCells();
        final int knt = BinaryIo.sizeOf((ObjectList)cells);
        // Nine fixed bytes plus six per cell, so three cells give 9 + 3 * 6 = 27.
        return 9 + knt * 6;
    }
    
    public byte getType() {
        return this.type;
    }
    
    public void setType(final byte type) {
        this.type = type;
    }
    
    public CharValueRecord getInfo() {
        return this.info;
    }
    
    public void clearInfo() {
        this.info = null;
    }
    
    public CharValueField getLayout() {
        return this.layout;
    }
    
    public void clearLayout() {
        this.layout = null;
    }
    
    public short getCount() {
        return this.count;
    }
    
    public void setCount(final short count) {
        this.count = count;
    }
    
    public ObjectVector getCells() {
        return this.cells;
    }
    
    @Override
    public void onDealloc() {
        this.clearInfo();
        this.clearLayout();
        BinaryIo.clearAll(this.cells);
        if (this.cells != null) {
            this.cells.release();
            this.cells = null;
        }
    }
}
