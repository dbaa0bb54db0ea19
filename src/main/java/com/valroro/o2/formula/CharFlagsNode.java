/*
 * Describes a format rule with only a two-byte kind followed by a FlagsRecord2; readFrom and
 * matches handle the stream form in that order, and estimateSize is two plus the flags' own size.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharFlagsNode extends FormatRule {

    protected char kind = '\0';
    protected FlagsRecord2 flags;

    public CharFlagsNode()
    {
        // Created eagerly, since readFrom, matches and estimateSize use the flags without a null
        // check.
        this.flags = new FlagsRecord2();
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
        // The kind is set even if the flags read then fails.
        return this.getFlags().readFlags(reader);
    }

    public boolean matches(PaddingWriter writer)
    {
        boolean ok = BinaryIo.writeChar2(writer, this.getKind());
        ok = ok && this.getFlags().writeFlags(writer);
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

    @Override
    public int estimateSize()
    {
        int size = 0;
        size += 2;
        size += this.getFlags().estimateSize(); // Embedded object has dynamic size
        return size;
    }

    @Override
    public void onDealloc()
    {
        this.clearFlags();
    }
}
