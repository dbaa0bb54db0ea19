/*
 * Grammar rule that turns a sheet-qualified cell reference node into a wrapped ReferenceOperand
 * token of type 90. The first child supplies the unquoted sheet name and the last child the cell
 * text. The sheet must be found in the parent context and the cell text must parse with its
 * absolute flags, or null is returned. Both temporary strings are released on either path.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.CharHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class CompoundReferenceRule extends TokenParser
{
    public CompoundReferenceRule()
    {
    }

    @Override
    public RefCounted createMatcher(TextString expr, ParseNode node, DateGrammarStub instance)
    {
        boolean result;
        ReferenceOperand newToken;
        RefCounted nested;
        ContextHolderExpression i = (ContextHolderExpression) instance;
        TextString sheetName = FormulaGrammar.unquoteSheetName((ParseNode) BinaryIo.getFirstElement(node.children), expr);
        TextString refExpr = ((ParseNode) BinaryIo.getLastElement(node.children)).substring(expr);
        CharHolder index = new CharHolder('\0');
        IntHolder row = new IntHolder(0);
        IntHolder column = new IntHolder(0);
        BooleanHolder rowAbs = new BooleanHolder(false);
        BooleanHolder columnAbs = new BooleanHolder(false);
        // findSheet fills index with the sheet's position. Its result gates the cell parse, which
        // && skips when the sheet is not found.
        result = i.getContext().getParent().findSheet(sheetName, index);
        result = result && BuiltinFormatIds.parseCellRefWithFlags(refExpr, row, column, rowAbs, columnAbs);
        if (result)
        {
            newToken = new ReferenceOperand(90);
            // The sheet index found above becomes the token's code.
            newToken.setCode(index.getValue());
            RectRegion base = newToken.getOperands();
            // Column goes into xBounds.value and row into yBounds.index, each narrowed to a char,
            // so values above 65535 wrap.
            base.xBounds.value = (char) column.getValue();
            base.yBounds.index = (char) row.getValue();
            // The flags are set crosswise: the row-relative bit (15) comes from the column's absolute flag, and
            // the column-relative bit (14) from the row's.
            base.yBounds.bit15Set = !columnAbs.getValue();
            base.yBounds.bit14Set = !rowAbs.getValue();
            nested = this.wrapToken(newToken);
        }
        else
        {
            nested = null;
        }
        // Released after the token is built because only the sheet index and parsed numbers are
        // kept.
        if (sheetName != null)
            sheetName.release();
        if (refExpr != null)
            refExpr.release();
        return nested;
    }
}
