/*
 * Parses the fill first and then keeps the rest of the declared size as raw bytes. writeBytes
 * emits the fill through matches and then those bytes, and length adds both sizes. onDealloc sets
 * the fill and the raw bytes to null, so the getters return null afterwards.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * A CharFloatBoundsNode fill followed by any unread trailing bytes, kept raw for writing back.
 */
class ShapeFillNode extends FormatRule {

    protected CharFloatBoundsNode fill = new CharFloatBoundsNode();
    protected ByteArrayData parent4 = null;

    public ShapeFillNode() {

    }

    @Override
    public int length(FormatChar ch) {

        // With a fill estimate of 20 and 6 kept bytes, length is 26.
        int len = getFill().estimateSize();
        if (getParent3() != null)
            len += getParent3().getLength();
        return len;
    }

    public CharFloatBoundsNode getFill() {
        return fill;
    }

    public void setParent(ByteArrayData parent) {
        parent4 = parent;
    }

    @Override
    public boolean accepts(CharRange line) {

        return getFill().accepts(line);
    }

    @Override
    public boolean parseBytes(FormatChar formatChar, LittleEndianReader s, int size) {

        // Dropping old trailing bytes first stops the tail of a previous parse from surviving a
        // new one.
        clearParent();
        int start = s.position();
        // If the fill read fails, no trailing bytes are stored and false is returned.
        boolean ok = getFill().readFrom(s);
        if (ok) {
            // With size 30 and 24 bytes consumed, 6 raw bytes remain; nothing is kept when the
            // fill used the whole size or more.
            int remaining = size - (s.position() - start);
            if (remaining > 0) {
                // keep the trailing bytes of the record as they are
                setParent(BinaryIo.readBytes(s, remaining, true));
            }
        }

        return ok;
    }

    @Override
    public boolean writeBytes(FormatChar formatChar, PaddingWriter write) {

        boolean ok = getFill().matches(write);
        // The raw bytes are written after the fill, in the same place parseBytes read them from.
        if (getParent3() != null)
            ok = ok && BinaryIo.writeBytes(write, getParent3());

        return ok;

    }

    public void clearFill() {
        fill = null;
    }

    public ByteArrayData getParent3() {
        return parent4;
    }

    public void clearParent() {
        parent4 = null;
    }

    @Override
    public void onDealloc() {
        clearFill();
        clearParent();
    }
}
