/*
 * A binary record that always holds an AnimationInfo header and may be followed by a
 * SoundContainer. Reading and writing go in that order: header first, then the optional sound
 * record. getDepth adds up the base, header and sound depths.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ShapeRecord extends RepeatNode {
    public AnimationInfo header;
    public SoundContainer extra;

    public ShapeRecord() {
        // Registers this record with the base class under the RT_AnimationInfo record type.
        super((byte) 15, '\0',
                (char) TextEnums.RecordType.RT_AnimationInfo.getValue());

        header = new AnimationInfo();
        extra = null;
    }

    @Override
    public int getDepth() {
        // The base depth plus the header depth, plus the sound depth only when a sound record was
        // read or set.
        int r = super.getDepth();

        r += header.getDepth();

        if (extra != null)
            r += extra.getDepth();

        return r;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader in, IdCounter cb) {
        // The counter must really be a ParseContext, or the cast throws ClassCastException.
        ParseContext pc = (ParseContext) cb;
        boolean ok = header.matchesEntry(in, pc);
        TypedRecordHeader tREc = new TypedRecordHeader();

        // The typed header is read ahead to see what comes next. A sound record is consumed only
        // when its type is RT_Sound, after which the following header is read as well.
        ok = ok && tREc.readFrom(in);

        if (tREc.recordType == (char) TextEnums.RecordType.RT_Sound.getValue()) {
            extra = new SoundContainer();
            extra.onRecord(tREc);
            ok = ok && extra.readRecordBody(in, pc);
            ok = ok && tREc.readFrom(in);
        }

        // The step back happens even when an earlier read failed, so the reader moves regardless of ok.
        in.alignBack(TypedRecordHeader.headerSize());
        tREc.release();
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter out, IdCounter cb) {
        // The header is always written first. The sound record follows only if present and only if
        // the header write succeeded, since && skips it otherwise.
        boolean ok = header.writeFullRecord(out, cb);

        if (extra != null)
            ok = ok && extra.writeFullRecord(out, cb);

        return ok;
    }

    @Override
    public void onDealloc() {
        if (header != null) {
            header.release();
            header = null;
        }

        if (extra != null) {
            extra.release();
            extra = null;
        }
    }
}
