/*
 * Reference token whose text comes from buildSplitFormat applied to its OffsetRange. It converts
 * to a CharRangeToken of type 6145.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class RowTailToken extends ReferenceToken
{
    public RowTailToken(int tokenType)
    {
        super(tokenType);
    }

    @Override
    public TextString evaluate(ParseCursor cursor, Worksheet currentSheet, char excludeStartCol, char excludeEndCol)
    {
        char id = getState().offset.value;
        // The range is raised by one and the offset is repeated, against 65535; range 0 and offset
        // 5 give 1, 5, 65535, 5.
        return BuiltinFormatIds.buildSplitFormat((getState().range.value + 1), id, 65535, id, true, false, true, false);
    }

    @Override
    public FormulaToken toRelativeToken()
    {
        return new CharRangeToken(6145);
    }

    @Override
    public void onDealloc()
    {
    }
}
