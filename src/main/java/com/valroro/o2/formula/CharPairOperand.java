/*
 * A formula token holding two 2-byte values, code and second, which it reads and writes in that
 * order; evaluating it ignores both and yields an error string.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharPairOperand extends FormulaToken
{
    protected char code;
    protected char second;

    public CharPairOperand(final int storeClass)
    {
        super(storeClass);
        code = 0;
        second = 0;
    }

    @Override
    public void onDealloc()
    {
    }

    public char getCode()
    {
        return code;
    }

    @Override
    public TextString evaluate(final ParseCursor precedence, final Worksheet file, final char sheet, final char row)
    {
        // The error text for code 23 is retained before it is returned, so the caller holds a
        // reference and must release it.
        final TextString result4 = CellValueCodec.errorStringFromCode(23);
        if (result4 != null)
            result4.retain();
        return result4;
    }

    public void setCode(final char ch)
    {
        code = ch;
    }

    @Override
    public boolean readFrom(final LittleEndianReader inputStream)
    {
        // Always true, because the outcome of the two reads is never checked.
        final boolean isValid = true;
        setCode(BinaryIo.readChar2(inputStream));
        setSecond(BinaryIo.readChar2(inputStream));
        return isValid;
    }

    @Override
    public boolean matches(final PaddingWriter destFile)
    {
        // The && stops after a failed first write, so second is never written on its own.
        return BinaryIo.writeChar2(destFile, getCode()) && BinaryIo.writeChar2(destFile, getSecond());
    }

    public char getSecond()
    {
        return second;
    }

    public void setSecond(final char ch)
    {
        second = ch;
    }
}
