/*
 * Extends the NoOpVisitor body with four extra bytes. Reading skips them after the parent body,
 * and writeFullRecord writes the parent body followed by a zero unsigned int.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideFlagsRecord extends NoOpVisitor {
    public SlideFlagsRecord() {
    }

    @Override
    public boolean readRecordBody(ByteArrayReader input, IdCounter context) {
        boolean result = super.readRecordBody(input, context);
        // The four bytes are skipped only when the parent read succeeded.
        if (result) input.advance(4);
        return result;
    }

    @Override
    public boolean writeFullRecord(DataBlockWriter output, IdCounter context) {
        boolean result = super.writeRecordBody(output, context);
        if (result) {
            result = result && BinaryIo.writeUnsignedInt(output, 0);
        }
        return result;
    }

    @Override
    public void onDealloc() {
    }
}
