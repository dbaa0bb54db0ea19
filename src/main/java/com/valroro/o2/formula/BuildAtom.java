/*
 * Reads and writes a fixed 16-byte record body: build type, id, level, two flag bytes and two
 * trailing bytes. The record type is passed to the RepeatNode constructor, and getDepth adds the
 * body size to the base depth.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class BuildAtom extends RepeatNode {

    public BuildAtom() {
        super((byte)0x00, (char)0x00, 
              (char)TextEnums.RecordType.RT_BuildAtom.getValue());
        this.buildType = TextEnums.BuildKind.TL_BuildParagraph;
        this.buildId = 0;
        this.buildLevel = 0;
        this.buildFlagsA = 0x00;
        this.buildFlagsB = 0x00;
    }

    @Override
    public int getDepth() {
        int result = super.getDepth();
        // 4 + 4 + 4 + 1 + 1 + 2 = 16 bytes, exactly what readRecordBody consumes and
        // writeRecordBody emits.
        result += 4 + 4 + 4 + 1 + 1 + 2; // data length
        return result;
    }

    public TextEnums.BuildKind buildType;
    public int buildId;
    public int buildLevel;
    public byte buildFlagsA;
    public byte buildFlagsB;

    @Override
    public boolean readRecordBody(ByteArrayReader r, IdCounter cb) {
        // Only the low byte of the 4-byte value selects the kind, so 0x00000102 maps as 0x02;
        // write emits the kind's full value instead.
        this.buildType = TextEnums.BuildKind.fromValue(
            BinaryIo.readInt(r) & 0x000000ff);
        this.buildId = BinaryIo.readUInt(r);
        this.buildLevel = BinaryIo.readUInt(r);
        this.buildFlagsA = BinaryIo.readByte(r);
        this.buildFlagsB = BinaryIo.readByte(r);
        // Skips the two trailing bytes; their content is not kept, and write always puts zero
        // there.
        r.advance(2);
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter w, IdCounter cb) {
        boolean ok = true;
        ok = ok && BinaryIo.writeInt(
            w, this.buildType.getValue());
        ok = ok && BinaryIo.putInt(w, this.buildId);
        ok = ok && BinaryIo.putInt(w, this.buildLevel);
        ok = ok && BinaryIo.writeByte(w, this.buildFlagsA);
        ok = ok && BinaryIo.writeByte(w, this.buildFlagsB);
        ok = ok && BinaryIo.writeChar2(w, (char)0x0000);
        return ok;
    }

    @Override
    public void onDealloc() {
    }
}
