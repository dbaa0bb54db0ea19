/*
 * Holds an iterate data record body of five unsigned 4-byte ints: start, step, end, count, and a
 * flag word whose low four bits hold four booleans. Reading always reports success. Writing goes
 * field by field in the same order and stops at the first failure.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TimeIterateData extends RepeatNode {
    public int start;

    public int step;

    public int end;

    public int count;

    public boolean flagOne;

    public boolean flagTwo;

    public boolean flagThree;

    public boolean flagFour;

    public TimeIterateData() {
        super((byte) 0, '\0', (char) TextEnums.RecordType.RT_TimeIterateData.getValue());
        this.start = 0;
        this.step = 0;
        this.end = 0;
        this.count = 0;
        this.flagOne = false;
        this.flagTwo = false;
        this.flagThree = false;
        this.flagFour = false;
    }

    @Override
    public int getDepth() {
        // Five 4-byte fields add 20 to the base depth.
        return super.getDepth() + 4 + 4 + 4 + 4 + 4;
    }

    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        this.start = BinaryIo.readUInt(reader);
        this.step = BinaryIo.readUInt(reader);
        this.end = BinaryIo.readUInt(reader);
        this.count = BinaryIo.readUInt(reader);
        final int flags = BinaryIo.readUInt(reader);
        // Only bits 0 to 3 are kept, so a flag word of 0x5 sets flagOne and flagThree.
        this.flagOne = ((flags & 0x1) != 0x0);
        this.flagTwo = ((flags & 0x2) != 0x0);
        this.flagThree = ((flags & 0x4) != 0x0);
        this.flagFour = ((flags & 0x8) != 0x0);
        return true;
    }

    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        final boolean startOk = BinaryIo.writeUInt(writer, this.start);
        boolean ok = startOk;
        // Each nested step runs only if the previous write succeeded, so ok ends false at the
        // first failed field and nothing after it is written.
        if (startOk) {
            ok = (startOk && BinaryIo.writeUInt(writer, this.step));
            final boolean stepOk = ok;
            if (ok) {
                ok = (stepOk && BinaryIo.writeUInt(writer, this.end));
                final boolean endOk = ok;
                if (ok) {
                    ok = (endOk && BinaryIo.writeUInt(writer, this.count));
                    final boolean countOk = ok;
                    if (ok) {
                        // Flags are repacked from bit 0 to bit 3, so flagTwo alone gives 2.
                        ok = (countOk && BinaryIo.writeUInt(writer, (this.flagOne ? 1 : 0) | ((this.flagTwo ? 1 : 0) << 1) | ((this.flagThree ? 1 : 0) << 2) | ((this.flagFour ? 1 : 0) << 3)));
                    }
                }
            }
        }
        return ok;
    }

    @Override
    public void onDealloc() {
    }
}
