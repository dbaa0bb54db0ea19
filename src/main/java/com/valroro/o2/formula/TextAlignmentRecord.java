/*
 * Reads and writes a fixed 4-byte record of two shorts: an AutoNumberingScheme code held in the
 * alignment field, then indentLevel.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextAlignmentRecord extends RefCounted {

    /**
     * A new record starts with ANM_AlphaLcPeriod and indentLevel 1. The constructor runs after the
     * field initializer, so its 1 replaces the initializer's 0.
     */
    public TextAlignmentRecord() {
        alignment = TextEnums.AutoNumberingScheme.ANM_AlphaLcPeriod;
        indentLevel = 1;
    }

    public int recordSize() {
        return 4;
    }

    public boolean readFields(ByteArrayReader r, ParseContext ctx) {
        alignment = TextEnums.AutoNumberingScheme.fromValue(BinaryIo.readShort(r));
        indentLevel = BinaryIo.readShort(r);
        return true;
    }

    public boolean writeFields(DataBlockWriter w, ParseContext ctx) {
        boolean ok = true;
        // The scheme's int value is narrowed to a short, matching the 2 bytes that recordSize
        // counts for it.
        if (BinaryIo.writeShort(w, (short) alignment.getValue())) {
            ok = true;
        } else {
            ok = false;
        }
        if (ok && BinaryIo.writeShort(w, indentLevel)) {
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }

    @Override
    public void onDealloc() {
    }

    public TextEnums.AutoNumberingScheme alignment = TextEnums.AutoNumberingScheme.ANM_AlphaLcPeriod;
    public short indentLevel = 0;
}
