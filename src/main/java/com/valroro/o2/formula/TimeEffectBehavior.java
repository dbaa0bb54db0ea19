/*
 * Holds an effect behavior record body of two unsigned 4-byte ints. The first packs four booleans
 * into its low bits, and the second is kept as extra.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TimeEffectBehavior extends RepeatNode {
    public boolean flagOne;

    public boolean flagTwo;

    public boolean flagThree;

    public boolean flagFour;

    public int extra;

    public TimeEffectBehavior() {
        super((byte) 0, '\0', (char) TextEnums.RecordType.RT_TimeEffectBehavior.getValue());
        this.flagOne = false;
        this.flagTwo = false;
        this.flagThree = false;
        this.flagFour = false;
        this.extra = 0;
    }

    @Override
    public int getDepth() {
        // One 4-byte flag word plus the 4-byte extra add 8 to the base depth.
        return super.getDepth() + 4 + 4;
    }

    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        final int flags = BinaryIo.readUInt(reader);
        // Bits 0 through 3 map to flagOne through flagFour. A word of 0xA sets only flagTwo and
        // flagFour, and higher bits are dropped.
        this.flagOne = ((flags & 0x1) != 0x0);
        this.flagTwo = ((flags & 0x2) != 0x0);
        this.flagThree = ((flags & 0x4) != 0x0);
        this.flagFour = ((flags & 0x8) != 0x0);
        this.extra = BinaryIo.readUInt(reader);
        return true;
    }

    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        // The flags are repacked as bits 0 to 3, so flagOne and flagThree set give 1 | 4 = 5, and
        // extra is written only if that write succeeds.
        return BinaryIo.writeUInt(writer, (this.flagOne ? 1 : 0) | ((this.flagTwo ? 1 : 0) << 1) | ((this.flagThree ? 1 : 0) << 2) | ((this.flagFour ? 1 : 0) << 3)) &&
                BinaryIo.writeUInt(writer, this.extra);
    }

    @Override
    public void onDealloc() {
    }
}
