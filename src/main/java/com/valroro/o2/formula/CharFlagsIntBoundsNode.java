/*
 * Represents a format rule holding a two-byte kind, an embedded FlagsRecord2 and an embedded
 * IntQuadBounds, serialized in that order. The bounds take part in accepts only when the flags'
 * boolA is set. The size estimate is two bytes plus whatever the two embedded objects report.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharFlagsIntBoundsNode extends FormatRule {

    protected char kind = '\0';
    protected FlagsRecord2 flags;
    protected IntQuadBounds bounds;

    public CharFlagsIntBoundsNode()
    {
        // The flags and bounds exist from construction on, because the read, write, accepts and
        // size methods use them without null checks.
        this.flags = new FlagsRecord2();
        this.bounds = new IntQuadBounds();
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
        boolean ok = this.getFlags().readFlags(reader);
        // The bounds are read only after a successful flags read; on failure they keep their
        // earlier values.
        ok = ok && this.getBounds().isWithin(reader);
        return ok;
    }

    public boolean matches(PaddingWriter writer)
    {
        boolean ok = BinaryIo.writeChar2(writer, this.getKind());
        ok = ok && this.getFlags().writeFlags(writer);
        ok = ok && this.getBounds().isWithin(writer);
        return ok;
    }

    @Override
    public boolean accepts(CharRange range)
    {
        boolean ok = true;
        // A clear boolA makes every range acceptable; otherwise the integer bounds decide.
        if (this.getFlags().boolA)
        {
            ok = ok && this.getBounds().accepts(range);
        }
        return ok;
    }

    public FlagsRecord2 getFlags()
    {
        return this.flags;
    }

    public void clearFlags()
    {
        this.flags = null;
    }

    public IntQuadBounds getBounds()
    {
        return this.bounds;
    }

    @Override
    public int estimateSize()
    {
        int size = 0;
        size += 2;
        size += this.getFlags().estimateSize(); // Embedded object has dynamic size
        size += this.getBounds().estimateSize(); // Embedded object has dynamic size
        return size;
    }

    public void clearBounds()
    {
        this.bounds = null;
    }

    @Override
    public void onDealloc()
    {
        // Both parts become null here, so the record must not be read, written or measured
        // afterwards.
        this.clearFlags();
        this.clearBounds();
    }
}
