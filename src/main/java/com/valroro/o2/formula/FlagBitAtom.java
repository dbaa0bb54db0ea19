/*
 * Adds one flags word after the base NoOpVisitor body, keeping only the bit with value 4 as
 * flagBit4.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FlagBitAtom extends NoOpVisitor {

    public FlagBitAtom() {
        flagBit4 = false;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader r, IdCounter ctx) {
        boolean ok = super.readRecordBody(r, ctx);
        if (ok) {
            // Only bit 4 survives a read, so the word is written back as 0 or 4. For example, 0x0D
            // (8+4+1) reads as true and is written back as 4.
            int flags = BinaryIo.cursorLength(r);
            flagBit4 = (flags & 4) != 0;
        }
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter w, IdCounter ctx) {
        boolean ok = super.writeRecordBody(w, ctx);
        // The flags word is written only when the base body was written successfully.
        if (ok) {
            int mask = flagBit4 ? 4 : 0;
            if (ok && BinaryIo.writeInt(w, mask)) {
                ok = true;
            } else {
                ok = false;
            }
        }
        return ok;
    }

    @Override
    public void onDealloc() {
    }

    public boolean flagBit4 = false;
}
