/*
 * Reads and writes a count followed by one packed int of flags and, when the extra bit is set, an
 * ExpressionBlock. read decodes kind, hidden, hasExtra and level from the packed int, and reads
 * the extra block only if its bit is set. write packs the same fields back into the same bits.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RecordHeader extends RefCounted {
    public int count;
    public byte kind;
    public boolean hidden;
    public boolean hasExtra;
    public byte level;
    public ExpressionBlock extra;

	public RecordHeader() {

        count = 0;
        kind = 0;
        hidden = false;
        hasExtra = false;
        level = 0;
        extra = null;
	}

	public boolean read(ByteArrayReader reader) {

        boolean flag = true;
        count = BinaryIo.readInt(reader);
        int i = BinaryIo.readInt(reader);
        // bits 0-3: kind, bit 4: hidden, bit 5: extra block follows, bits 6-13: level
        kind = (byte) (i & 0xf);
        hidden = (i & 0x10) != 0;
        hasExtra = (i & 0x20) != 0;
        // Level takes 8 bits, so values 0 to 255 survive; write masks it to 8 bits before
        // shifting it back by 6, so it stays within bits 6-13.
        level = (byte)((i & 0x3fc0) >>> 6);
        if (hasExtra) {
            extra = new ExpressionBlock();
            if (!extra.read(reader))
                flag = false;
        }
        return flag;
	}

	public boolean write(DataBlockWriter writer) {

        boolean flag = BinaryIo.writeInt(writer, count);
        // kind is masked to 4 bits so it cannot reach the hidden bit.
        int i = kind & 0xf;
        if (hidden) {
            i |= 0x10;
        }
        if (hasExtra) {
            i |= 0x20;
        }
        i |= (level & 0xff) << 6;
        if (flag && BinaryIo.writeInt(writer, i))
            flag = true;
        else
            flag = false;
        // The extra block is written whenever one exists, while hasExtra only sets the bit. The
        // two must agree for read to find the block again.
        if (extra != null) {
            if (flag && extra.write(writer))
                flag = true;
            else
                flag = false;
        }
		return flag;
	}

	@Override
    public void onDealloc() {

        if (extra != null) {
            extra.release();
            extra = null;
        }
	}
}
