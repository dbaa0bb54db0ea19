/*
 * Reads and writes the body of an RT_TextBookmarkAtom as three ints: the start offset, the end
 * offset and a flags value. getDepth returns the base value plus 12, one 4-byte field each.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextBookmarkAtom extends RepeatNode {

    public TextBookmarkAtom() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_TextBookmarkAtom.getValue());
        startOffset = 0;
        endOffset = 0;
        bookmarkFlags = 0;
    }

    @Override
    public int getDepth() {
        int size = super.getDepth();
        size += 4;
        size += 4;
        size += 4;
        return size;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader r, IdCounter ctx) {
        // Always returns true. The values are stored as read, and no ordering between the start
        // and end offsets is enforced.
        boolean ok = true;
        startOffset = BinaryIo.readInt(r);
        endOffset = BinaryIo.readInt(r);
        bookmarkFlags = BinaryIo.cursorLength(r);
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter w, IdCounter ctx) {
        boolean ok = true;
        // The offsets go through writeIntAlt and the flags through writeInt, mirroring readInt for
        // the offsets and cursorLength for the flags on read.
        if (BinaryIo.writeIntAlt(w, startOffset)) {
            ok = true;
        } else {
            ok = false;
        }
        if (ok && BinaryIo.writeIntAlt(w, endOffset)) {
            ok = true;
        } else {
            ok = false;
        }
        if (ok && BinaryIo.writeInt(w, bookmarkFlags)) {
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }

    @Override
    public void onDealloc() {
    }
    public int startOffset = 0;
    public int endOffset = 0;
    public int bookmarkFlags = 0;
}
