/*
 * Adds one flags word after the parent record's body and keeps a single bit of it as enabled. Both
 * read and write run the parent first and touch the flags word only if that succeeded.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Record followed by a flags word
 */
class FlagsRecord3 extends NoOpVisitor {
    /**
     * Bit 2 of the flags word
     */
    public boolean enabled;

    public FlagsRecord3() {
        enabled = false;
        enabled = false;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
        boolean ok = super.readRecordBody(reader, counter);
        if (ok) {
            enabled = (BinaryIo.cursorLength(reader) & 2) != 0;
        }
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
        boolean ok = super.writeRecordBody(writer, counter);
        if (ok) {
            // Only mask 2 survives a round trip: a read word of 6 sets enabled, and writing emits
            // 2.
            int i = enabled ? 2 : 0;
            if (ok && BinaryIo.putInt(writer, i))
                ok = true;
            else
                ok = false;
        }
        return ok;
    }

    @Override
    public void onDealloc() {

    }
}
