/*
 * Format rule consisting of a two-byte kind and a FloatQuadBounds, serialized in that order.
 * Unlike the variants that also carry flags, its accepts always defers to the bounds.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharFloatBoundsNode extends FormatRule {

    protected char kind = '\0';
    protected FloatQuadBounds bounds;

    public CharFloatBoundsNode()
    {
        this.bounds = new FloatQuadBounds();
    }

    public char getKind()
    {
        return this.kind;
    }

    public void setKind(char value)
    {
        this.kind = value;
    }

    public boolean readFrom(LittleEndianReader reader)
    {
        this.setKind(BinaryIo.readChar2(reader));
        // Success depends only on the bounds read; the kind read reports no status.
        return this.getBounds().isWithin(reader);
    }

    public boolean matches(PaddingWriter writer)
    {
        boolean ok = BinaryIo.writeChar2(writer, this.getKind());
        ok = ok && this.getBounds().isWithin(writer);
        return ok;
    }

    @Override
    public boolean accepts(CharRange range)
    {
        // There is no flag gate here, so the bounds alone decide acceptance.
        return this.getBounds().accepts(range);
    }

    public FloatQuadBounds getBounds()
    {
        return this.bounds;
    }

    public void clearBounds()
    {
        this.bounds = null;
    }

    @Override
    public int estimateSize()
    {
        int size = 0;
        size += 2;
        size += this.getBounds().estimateSize(); // Embedded object has dynamic size
        return size;
    }

    @Override
    public void onDealloc()
    {
        // With the bounds dropped, accepts and estimateSize must not be called afterwards.
        this.clearBounds();
    }
}
