/*
 * Reference token that formats its OffsetRange with buildSplitFormat, reading the row from offset
 * and the column from range. Its relative form is a CharRangeToken of type 6145.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class RowRangeTailToken extends ReferenceToken
{
    public RowRangeTailToken(int tokenType)
    {
        super(tokenType);
    }

    @Override
    public TextString evaluate(ParseCursor cursor, Worksheet currentSheet, char excludeStartCol, char excludeEndCol)
    {
        char row = getState().offset.value;
        char column = getState().range.value;
        // Offset 0 and range 2 give the arguments 2, 1, 2, 255, so the row is raised by one.
        return BuiltinFormatIds.buildSplitFormat(column, row + 1, column, 255, false, true, false, true);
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
