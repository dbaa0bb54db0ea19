/*
 * Four-byte format record read and written through BinaryIo in a fixed order: fontStyle,
 * borderStyle, alignment, extraFlags. canAdopt and onAttach compare and copy only the first three
 * bytes, not extraFlags. So two records that differ only in extraFlags count as compatible, and
 * attaching keeps this record's own extraFlags.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FormatRecord3 extends FormatRule {
    @Override
    public boolean canAdopt(FormatRule entry) {
        // The parent check runs first; each later byte comparison runs only while the result is
        // still true.
        boolean no = super.canAdopt(entry);
        FormatRecord3 o3Cmp = (FormatRecord3) entry;
        if (no)
            no = this.fontStyle == o3Cmp.fontStyle;
        if (no)
            no = this.borderStyle == o3Cmp.borderStyle;
        if (no)
            no = this.alignment == o3Cmp.alignment;
        return no;
    }

    public FormatRecord3() {
        this.fontStyle = 0;
        this.borderStyle = 0;
        this.alignment = 0;
        this.extraFlags = 0;
    }

    @Override
    public void onAttach(FormatRule value) {
        super.onAttach(value);
        FormatRecord3 other = (FormatRecord3) value;
        this.fontStyle = other.fontStyle;
        this.borderStyle = other.borderStyle;
        this.alignment = other.alignment;
    }

    @Override
    public void onDealloc() {
    }

    /**
     * Returns true whatever bytes are read.
     */
    public boolean readFormat(LittleEndianReader view) {
        this.fontStyle = BinaryIo.readByte(view);
        this.borderStyle = BinaryIo.readByte(view);
        this.alignment = BinaryIo.readByte(view);
        this.extraFlags = BinaryIo.readByte(view);
        return true;
    }

    public boolean checkFormat(PaddingWriter view) {
        // The && chain stops at the first write that fails and returns false, so the later bytes
        // are not written.
        return BinaryIo.writeByte(view, this.fontStyle) && BinaryIo.writeByte(view, this.borderStyle)
                && BinaryIo.writeByte(view, this.alignment) && BinaryIo.writeByte(view, this.extraFlags);
    }

    @Override
    public FormatRule newInstance() {
        return new FormatRecord3();
    }

    @Override
    public int estimateSize() {
        // Matches the four one-byte fields that checkFormat writes.
        return 4;
    }

    public byte fontStyle;
    public byte borderStyle;
    public byte alignment;
    public byte extraFlags;
};
