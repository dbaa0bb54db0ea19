/*
 * Builds a token list for a signed expression: the node's first child decides the sign, and its
 * last child supplies the operand tokens, into which the sign token is inserted. Any text other
 * than "-" or "+" yields null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class SignParser extends TokenParser
{
    public SignParser()
    {
    }

    @Override
    public RefCounted createMatcher(final TextString fieldName, final ParseNode node, final DateGrammarStub seen)
    {
        final ParseNode second = (ParseNode)BinaryIo.getLastElement(node.children);
        final ParseNode first = (ParseNode)BinaryIo.getFirstElement(node.children);
        final TextString asset = first.substring(fieldName);
        ObjectVector result3 = null;
        FormulaToken token = null;
        if (BinaryIo.matchesText(asset, "-"))
            token = new MinusSignOperand(19);
        else if (BinaryIo.matchesText(asset, "+"))
            token = new PlusSignOperand(18);
        if (asset != null)
            asset.release();
        if (token != null)
        {
            // If the operand does not resolve, null is returned and the sign token is not
            // inserted.
            result3 = (ObjectVector)second.resolveMatcher(fieldName, seen);
            if (result3 != null)
                BinaryIo.insertItem(result3, token, true);
            // The local reference is released whether or not insertItem ran.
            token.release();
        }
        return result3;
    }
}
