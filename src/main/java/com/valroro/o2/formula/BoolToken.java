/*
 * Boolean literal token. readFrom sets the value from BinaryIo.hasCursorData on the reader,
 * matches writes it back with writeBoolean, and evaluate renders it as TRUE or FALSE through
 * BinaryIo.stringOrDefault.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class BoolToken extends FormulaToken
{
    protected boolean value;

    public BoolToken(int tokenType)
    {
        super(tokenType);
        // Stays false until readFrom or setValue runs.
        value = false;
    }

    @Override
    public TextString evaluate(ParseCursor cursor, Worksheet currentSheet, char excludeStartCol, char excludeEndCol)
    {
        return BinaryIo.stringOrDefault(getValue() ? "TRUE" : "FALSE", false, FormatConstants.TriState._invalid_bool);
    }

    public void setValue(boolean value)
    {
        this.value = value;
    }

    public boolean getValue()
    {
        return value;
    }

    @Override
    public boolean readFrom(LittleEndianReader stream)
    {
        setValue(BinaryIo.hasCursorData(stream));
        // Reports success unconditionally, since the read has no failure path here.
        return true;
    }

    @Override
    public boolean matches(PaddingWriter stream)
    {
        return BinaryIo.writeBoolean(stream, getValue());
    }

    @Override
    public void onDealloc()
    {
    }
}
