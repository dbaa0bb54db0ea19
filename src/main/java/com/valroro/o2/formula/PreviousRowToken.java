/*
 * Nested token that formats the last OffsetRange of its nested list with buildSplitFormat, passing
 * the range plus one, the offset as both ids and 65535. An empty list yields null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class PreviousRowToken extends NestedToken
{
    public PreviousRowToken(int tokenType)
    {
        super(tokenType);
    }

    @Override
    public TextString evaluate(ParseCursor cursor, Worksheet currentSheet, char excludeStartCol, char excludeEndCol)
    {
        TextString row;
        // Relies on parseNested having set nested. Earlier entries of the list do not affect the
        // result.
        if (!BinaryIo.isEmpty((ObjectList) this.nested.items))
        {
            OffsetRange last = (OffsetRange) BinaryIo.itemAt2(this.nested.items, BinaryIo.sizeOf((ObjectList) this.nested.items) - 1);
            char id = last.offset.value;
            row = BuiltinFormatIds.buildSplitFormat((last.range.value + 1), id, 65535, id, true, false, true, false);
        }
        else
        {
            row = null;
        }
        return row;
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
