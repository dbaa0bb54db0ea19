/*
 * Nested (array) token that contributes no text of its own. Evaluation returns the buffer from
 * BinaryIo.getScratchBuffer, and converting it to a relative token yields a CharSpanToken of type
 * 6160.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class BlankNestedToken extends NestedToken
{
    public BlankNestedToken(int tokenType)
    {
        super(tokenType);
    }

    @Override
    public TextString evaluate(ParseCursor cursor, Worksheet currentSheet, char excludeStartCol, char excludeEndCol)
    {
        return BinaryIo.getScratchBuffer();
    }

    @Override
    public FormulaToken toRelativeToken()
    {
        return new CharSpanToken(6160);
    }

    @Override
    public void onDealloc()
    {
    }
}
