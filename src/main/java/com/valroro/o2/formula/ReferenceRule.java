/*
 * Grammar rule that parses the node's text as a whole range with CellRange2. It accepts the range
 * only when it is column-based and its sheet is found in the parent context, then builds a wrapped
 * ReferenceOperatorRecord of type 59. The parsed edges and their absolute flags are copied into
 * the record's RangeBounds. The CellRange2 and the substring are released on either path.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class ReferenceRule extends TokenParser
{
    public ReferenceRule()
    {
    }

    @Override
    public RefCounted createMatcher(TextString expr, ParseNode node, DateGrammarStub instance)
    {
        boolean result;
        ReferenceOperatorRecord newToken;
        RefCounted nested;
        TextString text = node.substring(expr);
        CellRange2 range = new CellRange2(1);
        result = range.parseWhole(text);
        boolean colBased = range.getColBased();
        // A range that parses but is not column-based is still rejected, which gives null.
        result = result && colBased;
        if (result)
        {
            ContextHolderExpression i = (ContextHolderExpression) instance;
            CharHolder index = new CharHolder('\0');
            result = result && (i.getContext().getParent().findSheet(range.getSheetName(), index));
            if (result)
            {
                newToken = new ReferenceOperatorRecord(59);
                newToken.setRefChar(index.getValue());
                RangeBounds base = newToken.getBounds();
                // Each bound's bit15Set and bit14Set are the inverses of the matching absolute
                // flags, so an absolute edge leaves its bit clear.
                base.startColumn.value = (char) range.getTop();
                base.endColumn.index = (char) range.getLeft();
                base.endColumn.bit15Set = !range.getTopAbsolute();
                base.endColumn.bit14Set = !range.getLeftAbsolute();
                base.startRow.value = (char) range.getBottom();
                base.endRow.index = (char) range.getRight();
                base.endRow.bit15Set = !range.getBottomAbsolute();
                base.endRow.bit14Set = !range.getRightAbsolute();
                nested = this.wrapToken(newToken);
            }
            else
            {
                nested = null;
            }
        }
        else
        {
            nested = null;
        }
        // Released only after its sheet name has been used for the lookup.
        range.release();
        if (text != null)
            text.release();
        return nested;
    }
}
