/*
 * Reads and writes a record made of a FloatQuadBounds, a Guid and any trailing bytes kept raw.
 * parseBytes consumes the first two parts, works out how much of the declared size is left and
 * stores that remainder. writeBytes emits the same three pieces in the same order, and length sums
 * their sizes. onDealloc sets all three fields to null, after which the getters return null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.Guid;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ShapeAnchorNode extends FormatRule {

    protected FloatQuadBounds shape = new FloatQuadBounds();

    protected Guid bounds;
    protected ByteArrayData parent3;

    public ShapeAnchorNode() {
        Guid guid = new Guid();
        bounds = guid;
        parent3 = null;
    }

    @Override
    public int length(FormatChar ch) {

        // Sums the quad's estimate, the Guid size and the kept trailing bytes, if there are any.
        int total = getShape().estimateSize() + getBounds().getSize();
        if (getParent2() != null)
            total += getParent2().getLength();
        return total;
    }

    public FloatQuadBounds getShape() {
        return shape;
    }

    public void setParent(ByteArrayData parent3) {

        this.parent3 = parent3;
    }

    @Override
    public boolean accepts(CharRange line) {

        return getShape().accepts(line);
    }

    @Override
    public boolean parseBytes(FormatChar formatChar, LittleEndianReader s, int size) {

        // Clearing first keeps bytes from an earlier parse from being written back after this one.
        clearParent();
        int start = s.position();
        boolean ok = getShape().isWithin(s)
                && getBounds().readStream(s);
        if (ok) {
            // remaining is the declared size minus the bytes consumed; with size 40 and 28 bytes
            // read, the last 12 are kept, while zero or a negative value keeps nothing.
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

        boolean ok = getShape().isWithin(write)
                && getBounds().matchesStream(write);
        // Trailing bytes go last, matching where parseBytes found them.
        if (getParent2() != null)
            ok = ok && BinaryIo.writeBytes(write, getParent2());

        return ok;
    }

    public void clearShape() {
        shape = null;
    }

    public Guid getBounds() {
        return bounds;
    }


    public void clearBounds() {
        bounds = null;
    }

    public ByteArrayData getParent2() {
        return parent3;
    }

    public void clearParent() {
        parent3 = null;
    }

    @Override
    public void onDealloc() {
        clearShape();
        clearBounds();
        clearParent();
    }
}
