/*
 * Token holding a one-byte error code, read and written as a single byte. Evaluation maps the code
 * back to its error string through CellValueCodec.errorStringFromCode.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ErrorCodeToken extends FormulaToken
{
    protected byte code;

    public ErrorCodeToken(int tokenType)
    {
        super(tokenType);
        // The code is 0 until readFrom or setCode supplies one.
        code = 0;
    }

    public byte getCode()
    {
        return code;
    }

    // Returns a retained error string for the stored error code.
    @Override
    public TextString evaluate(ParseCursor cursor, Worksheet currentSheet, char excludeStartCol, char excludeEndCol)
    {
        TextString result = CellValueCodec.errorStringFromCode(getCode());
        // A null from the codec is returned as is, without a retain.
        if (result != null)
            result.retain();
        return result;
    }

    public void setCode(byte code)
    {
        this.code = code;
    }

    @Override
    public boolean readFrom(LittleEndianReader stream)
    {
        setCode(BinaryIo.readByte(stream));
        // Reports success after the single-byte read.
        return true;
    }

    @Override
    public boolean matches(PaddingWriter stream)
    {
        // The write result is passed straight back to the caller.
        return BinaryIo.writeByte(stream, getCode());
    }

    @Override
    public void onDealloc()
    {
    }
}
