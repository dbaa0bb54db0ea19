/*
 * Holds a modifier record body of two unsigned 4-byte ints, low then high, read and written in
 * that order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TimeModifier extends RepeatNode {
    public int low;

    public int high;

    public TimeModifier() {
        super((byte) 0, '\0', (char) TextEnums.RecordType.RT_TimeModifier.getValue());
        this.low = 0;
        this.high = 0;
    }

    @Override
    public int getDepth() {
        // Two 4-byte fields add 8 to the base depth.
        return super.getDepth() + 4 + 4;
    }

    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        this.low = BinaryIo.readUInt(reader);
        this.high = BinaryIo.readUInt(reader);
        return true;
    }

    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        boolean ok;
        final boolean lowOk = ok = BinaryIo.writeUInt(writer, this.low);
        // high is written only if writing low succeeded; otherwise the false result is returned
        // right away.
        if (lowOk) {
            ok = BinaryIo.writeUInt(writer, this.high);
        }
        return ok;
    }

    @Override
    public void onDealloc() {
    }
}
