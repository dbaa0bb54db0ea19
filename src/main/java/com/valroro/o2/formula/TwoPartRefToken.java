/*
 * Formula token with an integer index and a 16-bit delimiter, the same body layout that
 * ReferenceToken2 uses. It has no nested list, no evaluate override and no action checks, so it
 * renders through the base evaluate, which returns null.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class TwoPartRefToken extends FormulaToken
{
    protected int index;
    protected char delimiter;

    public TwoPartRefToken(int tokenClass)
    {
        super(tokenClass);
        
        this.index = 0;
        this.delimiter = 0;
    }

    public int getIndex()
    {
        return index;
    }

    public void setDelimiter(char delimiter)
    {
        this.delimiter = delimiter;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    @Override
    public boolean readFrom(LittleEndianReader reader)
    {
        // The index comes from cursorPosition and is then written through writeInt, in the same
        // order.
        setIndex(BinaryIo.cursorPosition(reader));
        setDelimiter(BinaryIo.readChar2(reader));

        return true;
    }

    @Override
    public boolean matches(PaddingWriter paddingWriter)
    {
    	// The delimiter is written only if the index write succeeds; a failed write returns false.
    	return BinaryIo.writeInt(paddingWriter, getIndex()) && BinaryIo.writeChar2(paddingWriter, getDelimiter());
    }

    public char getDelimiter()
    {
        return delimiter;
    }

    @Override
    public void onDealloc()
    {
    }
}
