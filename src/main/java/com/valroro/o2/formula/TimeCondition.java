/*
 * Holds a time condition record body made of four 4-byte fields in a fixed order: a target type,
 * two unsigned ints and one signed int. Reading always reports success, and writing stops at the
 * first field that fails.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TimeCondition extends RepeatNode {
    public TextEnums.TimeTargetType type;

    public int first;

    public int second;

    public int third;

    public TimeCondition() {
        super((byte) 0, '\0', (char) TextEnums.RecordType.RT_TimeCondition.getValue());
        // These defaults describe no target until a read overwrites them.
        this.type = TextEnums.TimeTargetType.TL_TOT_None;
        this.first = 0;
        this.second = 0;
        this.third = 0;
    }

    @Override
    public int getDepth() {
        // Four fields of 4 bytes each add 16 to the base depth.
        return super.getDepth() + 4 + 4 + 4 + 4;
    }

    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        // The raw int is mapped to the enum through fromValue, and getValue turns it back on
        // write, so the type round-trips as its numeric value.
        this.type = TextEnums.TimeTargetType.fromValue(BinaryIo.readInt(reader));
        this.first = BinaryIo.readUInt(reader);
        this.second = BinaryIo.readUInt(reader);
        this.third = BinaryIo.readInt(reader);
        return true;
    }

    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        boolean firstOk;
        final boolean typeOk = firstOk = BinaryIo.writeInt(writer, this.type.getValue());
        // Each later field is written only when the one before it succeeded.
        if (typeOk)
            firstOk = BinaryIo.writeUInt(writer, this.first);
        boolean secondOk = firstOk;
        if (firstOk)
            secondOk = BinaryIo.writeUInt(writer, this.second);
        boolean thirdOk = secondOk;
        if (secondOk)
            thirdOk = BinaryIo.writeInt(writer, this.third);
        return thirdOk;
    }

    @Override
    public void onDealloc() {
    }
}
