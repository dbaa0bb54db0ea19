/*
 * Reads and writes a body of four integers followed by four skipped bytes: a persist reference, a
 * flags word, a shape count and a text id. Reading also registers the text id with the parse
 * context.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlidePersistAtom3 extends RepeatNode {
    public int persistIdRef = 0;
    public boolean hasShapes = false;
    public boolean hasNotes = false;
    public int shapeCount = 0;
    public int lastTextId = 0;

    @Override
    public boolean readRecordBody(ByteArrayReader input, IdCounter context) {
        ParseContext readState = (ParseContext) context;
        persistIdRef = BinaryIo.readUnsignedInt(input);
        {
            int flags = BinaryIo.readUnsignedInt(input);
            // Only bits 1 and 2 of flags are kept: flags 6 sets both hasShapes and hasNotes, and
            // any other bits are lost on write.
            hasShapes = ((flags & 2) != 0);
            hasNotes = ((flags & 4) != 0);
        }
        shapeCount = BinaryIo.readInt(input);
        lastTextId = BinaryIo.readUnsignedInt(input);
        input.advance(4);
        // The id is registered on every read, since the method always returns true.
        readState.registerId(lastTextId);
        return true;
    }

    public SlidePersistAtom3() {
        super((byte)0, (char) 0, (char) TextEnums.RecordType.RT_SlidePersistAtom.getValue());
        persistIdRef = 0;
        hasShapes = false;
        hasNotes = false;
        shapeCount = 0;
        lastTextId = 0;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter output, IdCounter context) {
        return BinaryIo.writeUnsignedInt(output, persistIdRef)
            && BinaryIo.writeUnsignedInt(output, ((hasShapes?2:0) | (hasNotes?4:0)))
            && BinaryIo.writeInt(output, shapeCount)
            && BinaryIo.writeUnsignedInt(output, lastTextId)
            && BinaryIo.writeUnsignedInt(output, 0);
    }

    @Override
    public void onDealloc() {
    }
}
