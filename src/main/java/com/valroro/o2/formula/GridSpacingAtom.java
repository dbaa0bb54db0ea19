/*
 * Reads and writes the grid spacing record body as two ints, with both fields starting at zero
 * until a read fills them.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Atom body of two 32-bit ints, spacingX then spacingY; readRecordBody and writeRecordBody must keep that
 * order.
 */
class GridSpacingAtom extends RepeatNode {

    public int spacingX = 0;
    public int spacingY = 0;

    public GridSpacingAtom() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_GridSpacing10Atom.getValue());

        this.spacingX = 0;
        this.spacingY = 0;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter ctx) {
        // Always returns true, since none of the reads is checked here.
        this.spacingX = BinaryIo.readInt(reader);
        this.spacingY = BinaryIo.readInt(reader);
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter ctx) {
        // The && chain stops at the first failed write and returns false, so spacingY is never
        // written after a failed spacingX.
        return BinaryIo.writeInt(writer, spacingX)
                && BinaryIo.writeInt(writer, spacingY);
    }

    @Override
    public void onDealloc() {
    }
}
