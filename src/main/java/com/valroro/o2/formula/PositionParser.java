/*
 * Converts the text a node covers into a single-cell coordinate token, returning null when
 * parseCellRefWithFlags rejects that text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class PositionParser extends TokenParser
{
    public PositionParser()
    {
    }

    @Override
    public RefCounted createMatcher(final TextString fieldName, final ParseNode node, final DateGrammarStub seen)
    {
        final TextString name = node.substring(fieldName);
        final IntHolder result5 = new IntHolder(0);
        final IntHolder result6 = new IntHolder(0);
        final BooleanHolder result7 = new BooleanHolder(false);
        final BooleanHolder result8 = new BooleanHolder(false);
        // The parse fills result6, result5, result8 and result7 in that argument order; result6
        // becomes xBounds.value and result5 becomes yBounds.index.
        final boolean result3 = BuiltinFormatIds.parseCellRefWithFlags(name, result6, result5, result8, result7);
        ObjectVector result2 = null;
        if (result3)
        {
            final ArrayConstantToken arrayToken = new ArrayConstantToken(68);
            final RectRegion coordinateStore = arrayToken.getStore();
            coordinateStore.xBounds.value = (char)result6.getValue();
            coordinateStore.yBounds.index = (char)result5.getValue();
            // The stored bits are the negation of the parsed flags, so a flag reported as true
            // clears its bit.
            coordinateStore.yBounds.bit15Set = !result8.getValue();
            coordinateStore.yBounds.bit14Set = !result7.getValue();
            result2 = wrapToken(arrayToken);
        }
        // name is released on both paths, whether or not a token was built.
        if (name != null)
            name.release();
        return result2;
    }
}
