/*
 * Grammar rule that resolves the node's second child (index 1) into a token list. When that yields
 * a list, it inserts a ParenthesesToken of type 21 via BinaryIo.insertItem; a null result is
 * passed through unchanged.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class OperatorFunctionRule extends TokenParser
{
    public OperatorFunctionRule()
    {
    }

    @Override
    public RefCounted createMatcher(TextString expr, ParseNode node, DateGrammarStub instance)
    {
        ObjectVector nested = (ObjectVector) ((ParseNode) BinaryIo.itemAt2((node.children), 1)).resolveMatcher(expr, instance);
        if (nested != null)
            BinaryIo.insertItem(nested, new ParenthesesToken(21), false);
        return nested;
    }
}
