/*
 * Token carrying a minimum and maximum char, read and written as two consecutive 2-byte values
 * with min first. On evaluation it yields the error string for code 23, whatever values are
 * stored.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharRangeToken extends FormulaToken
{
    protected char minChar;
    protected char maxChar;

    public CharRangeToken(int tokenType)
    {
        super(tokenType);
        // Starts with min 1 and max 0 until readFrom or the setters overwrite both.
        minChar = 1;
        maxChar = 0;
    }

    public char getMinChar()
    {
        return minChar;
    }

    // Returns a retained error string for error code 23.
    @Override
    public TextString evaluate(ParseCursor cursor, Worksheet currentSheet, char excludeStartCol, char excludeEndCol)
    {
        TextString result = CellValueCodec.errorStringFromCode(23);
        // A null from the codec is returned without retaining it.
        if (result != null)
            result.retain();
        return result;
    }

    public void setMinChar(char minChar)
    {
        this.minChar = minChar;
    }

    @Override
    public boolean readFrom(LittleEndianReader stream)
    {
        setMinChar(BinaryIo.readChar2(stream));
        setMaxChar(BinaryIo.readChar2(stream));
        return true;
    }

    @Override
    public boolean matches(PaddingWriter stream)
    {
        // Stops at the first failed write, so false may mean min was written without max.
        return BinaryIo.writeChar2(stream, getMinChar()) && BinaryIo.writeChar2(stream, getMaxChar());
    }

    public char getMaxChar()
    {
        return maxChar;
    }

    public void setMaxChar(char maxChar)
    {
        this.maxChar = maxChar;
    }

    @Override
    public void onDealloc()
    {
    }
}
