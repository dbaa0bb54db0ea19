/*
 * Reads, writes and sizes a defaults record led by an XfFlagsExt mask. The hidden flag adds a
 * char, locked adds a char, and unlocked adds four bytes, in that order. The unlocked bytes are
 * skipped on read and written back as zero, so their content is not kept. writeRecord resets
 * hidden and locked from which chars are present.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextDefaults10Record extends RefCounted {

    public TextDefaults10Record() {
        mask = new XfFlagsExt();
        charOne = null;
        charTwo = null;
    }

    public boolean readRecord(ByteArrayReader r, ParseContext ctx) {
        boolean ok = true;
        if (mask.read(r, ctx)) {
            ok = true;
        } else {
            ok = false;
        }
        if (mask.hidden) {
            charOne = new char[]{
                BinaryIo.cursorChar(r)
            };
        }
        if (mask.locked) {
            charTwo = new char[]{
                BinaryIo.cursorChar(r)
            };
        }
        // The four bytes under unlocked are passed over with advance rather than stored.
        if (mask.unlocked) {
            r.advance(4);
        }
        return ok;
    }

    public boolean writeRecord(DataBlockWriter w, ParseContext ctx) {
        boolean ok = true;
        // Only hidden and locked are derived from the fields. unlocked keeps its read value and
        // alone decides whether four zero bytes follow.
        mask.hidden = (charOne != null);
        mask.locked = (charTwo != null);
        if (mask.write(w, ctx)) {
            ok = true;
        } else {
            ok = false;
        }
        if (mask.hidden) {
            if (ok && BinaryIo.writeCharAlt(w, charOne[0])) {
                ok = true;
            } else {
                ok = false;
            }
        }
        if (mask.locked) {
            if (ok && BinaryIo.writeCharAlt(w, charTwo[0])) {
                ok = true;
            } else {
                ok = false;
            }
        }
        if (mask.unlocked) {
            if (ok && BinaryIo.writeInt(w, 0)) {
                ok = true;
            } else {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Example: a mask with hidden and unlocked set gives mask.getSize() + 2 + 4. Because size
     * starts at zero, the compound assignment just returns the sum.
     */
    public int recordSize() {
        int size = 0;
        return size += mask.getSize()
                + (mask.hidden ? 2 : 0)
                + (mask.locked ? 2 : 0)
                + (mask.unlocked ? 4 : 0);
    }

    @Override
    public void onDealloc() {
        if (mask != null) {
            mask.release();
            mask = null;
        }
        charOne = null;
        charTwo = null;
    }
    public XfFlagsExt mask = null;
    public char[] charOne = null;
    public char[] charTwo = null;
}
