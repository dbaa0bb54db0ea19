/*
 * Describes a fixed 16-byte format rule made of a two-byte kind, a short row, an int column and
 * eight trailing bytes that are read and dropped, then written back as zero. readFrom and matches
 * handle the stream form in the same field order. onAttach copies the three fields from another
 * record of this type, and canAdopt compares them.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CellRefRecord extends FormatRule {

    protected char kind = '\0';

    protected short row = 0;

    protected int column = 0;

    public CellRefRecord()
    {
    }

    public char getKind()
    {
        return this.kind;
    }

    public void setKind(char value)
    {
        this.kind = value;
    }

    public void setColumn(int value)
    {
        this.column = value;
    }

    @Override
    public void onAttach(FormatRule other)
    {
        super.onAttach(other);
        // The cast assumes callers attach only another CellRefRecord; any other FormatRule subtype
        // throws ClassCastException.
        CellRefRecord src = (CellRefRecord) other;
        this.setKind(src.getKind());
        this.setRow(src.getRow());
        this.setColumn(src.getColumn());
    }

    public void setRow(short value)
    {
        this.row = value;
    }

    public boolean readFrom(LittleEndianReader reader)
    {
        this.setKind(BinaryIo.readChar2(reader));
        this.setRow(BinaryIo.readShort(reader));
        // The column comes from BinaryIo.cursorPosition, the same call RangeRecord4 uses to read
        // its int fields.
        this.setColumn(BinaryIo.cursorPosition(reader));
        // Trailing 8 bytes are read and discarded.
        BinaryIo.cursorLong(reader);
        return true;
    }

    public boolean matches(PaddingWriter writer)
    {
        boolean ok = BinaryIo.writeChar2(writer, this.getKind());
        ok = ok && BinaryIo.writeShort(writer, this.getRow());
        ok = ok && BinaryIo.writeInt(writer, this.getColumn());
        // Zero is written in place of the eight bytes that readFrom discards, so whatever those
        // bytes held is not kept.
        ok = ok && BinaryIo.writeLong2(writer, 0L);
        return ok;
    }

    public short getRow()
    {
        return this.row;
    }

    @Override
    public boolean canAdopt(FormatRule other)
    {
        boolean ok = true;
        // A non-CellRefRecord argument short-circuits to false before the cast below can run.
        ok = ok && other instanceof CellRefRecord;
        if (ok)
        {
            CellRefRecord another = (CellRefRecord) other;
            ok = ok && this.getKind() == another.getKind();
            ok = ok && this.getRow() == another.getRow();
            ok = ok && this.getColumn() == another.getColumn();
        }
        return ok;
    }

    public int getColumn()
    {
        return this.column;
    }

    @Override
    public FormatRule newInstance()
    {
        return new CellRefRecord();
    }

    @Override
    public int estimateSize()
    {
        // Matches the layout written by matches: two bytes of kind, two of row, four of column and
        // eight trailing.
        return 16;
    }

    @Override
    public void onDealloc()
    {
    }
}
