/*
 * An XfFlagsExt mask, followed by one flags word when applyNumberFormat is set. Only the low four
 * bits of that word are kept in paragraphMask.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextDefaults9ParaRecord extends RefCounted {

    public TextDefaults9ParaRecord() {
        mask = new XfFlagsExt();
        paragraphMask = 0;
    }

    public boolean readRecord(ByteArrayReader r, ParseContext ctx) {
        boolean ok = mask.read(r, ctx);
        if (mask.applyNumberFormat) {
            // Example: a word of 0x2B keeps 0xB. Bits above the fourth are dropped, so they are
            // written back as zero.
            int flags = BinaryIo.cursorLength(r);
            paragraphMask = (flags & 0xf);
        }
        return ok;
    }

    public boolean writeRecord(DataBlockWriter w, ParseContext ctx) {
        boolean ok = true;
        if (mask.write(w, ctx)) {
            ok = true;
        } else {
            ok = false;
        }
        if (mask.applyNumberFormat) {
            // Masking again keeps higher bits of a paragraphMask set directly out of the output.
            // Inside this block the local mask shadows the mask field.
            int mask = paragraphMask & 0xf;
            if (ok && BinaryIo.writeInt(w, mask)) {
                ok = true;
            } else {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * applyNumberFormat adds the 4-byte flags word to the mask's own size.
     */
    public int recordSize() {
        int size = 0;
        return size += mask.getSize()
                + (mask.applyNumberFormat ? 4 : 0);
    }

    @Override
    public void onDealloc() {
        if (mask != null) {
            mask.release();
            mask = null;
        }
    }
    public XfFlagsExt mask = null;
    public int paragraphMask = 0;
}
