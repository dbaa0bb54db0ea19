/*
 * Formula token holding three 2-byte values, code, second and third, read and written in that
 * order. Evaluation uses only code, to look up a sheet name, and always ends with the error text
 * for code 23: alone when no name is found, or after the name and '!'.
 * ReferenceOperand.toRelativeToken builds this type and carries over its code.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class TripleCharOperand extends FormulaToken
{
    protected char code;
    protected char second;
    protected char third;

    public TripleCharOperand(final int storeClass)
    {
        super(storeClass);
        code = 0;
        second = 0;
        third = 0;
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
        final TextString result2 = file.getNameTable().getColumnValue(getCode(), true);
        EditableString result3;
        if (result2 == null)
        {
            result3 = BinaryIo.wrapObjectOrNull(CellValueCodec.errorStringFromCode(23), false);
        }
        else
        {
            result3 = BinaryIo.wrapObjectOrNull(result2, false);
            result2.release();
            if (result3 == null)
                result3 = new EditableString();
            BinaryIo.appendIfPresent(result3, new TextString("!"));
            // Unlike ReferenceOperand, nothing from a region follows the '!'; the error text takes
            // that place.
            final TextString errorString = CellValueCodec.errorStringFromCode(23);
            if (result3 == null)
                result3 = new EditableString();
            BinaryIo.appendIfPresent(result3, errorString);
        }
        return result3;
    }

    public void setCode(final char ch)
    {
        code = ch;
    }

    @Override
    public boolean readFrom(final LittleEndianReader inputStream)
    {
        // Always true, because the outcome of the reads is not checked.
        final boolean isValid = true;
        setCode(BinaryIo.readChar2(inputStream));
        setSecond(BinaryIo.readChar2(inputStream));
        setThird(BinaryIo.readChar2(inputStream));
        return isValid;
    }

    @Override
    public boolean matches(final PaddingWriter destFile)
    {
        // Writing stops at the first failure, so a failed write of code leaves second and third
        // unwritten.
        return BinaryIo.writeChar2(destFile, getCode()) && BinaryIo.writeChar2(destFile, getSecond()) && BinaryIo.writeChar2(destFile, getThird());
    }

    public char getSecond()
    {
        return second;
    }

    public void setSecond(final char ch)
    {
        second = ch;
    }

    public void setThird(final char ch)
    {
        third = ch;
    }

    public char getThird()
    {
        return third;
    }
}
