/*
 * Round-trip record whose body is a single 4-byte shape id, read with BinaryIo.cursorLength and
 * written with BinaryIo.putInt.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ShapeIdAtom extends RepeatNode {
    public int shapeId = 0;

    public ShapeIdAtom() {
        super((byte) 0, '\0', ((char) (TextEnums.RecordType
            .RT_RoundTripShapeId12Atom.getValue())));
        this.shapeId = 0;
    }

    @Override
    public int getDepth() {
        // The body adds exactly 4 bytes, matching the one int written by writeRecordBody.
        return super.getDepth() + 4;
    }

    @Override
    public boolean readRecordBody(
        ByteArrayReader reader,
        IdCounter readContext) {
        this.shapeId = BinaryIo.cursorLength(reader);
        return true;
    }

    @Override
    public boolean writeRecordBody(
        DataBlockWriter writer,
        IdCounter writeContext) {
        boolean valid = true;
        // The result is false only when putInt reports a failure.
        if (!BinaryIo.putInt(writer, this.shapeId)) {
            valid = false;
        }
        return valid;
    }

    @Override
    public void onDealloc() {}
}
