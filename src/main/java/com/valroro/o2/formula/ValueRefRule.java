/*
 * Grammar rule that takes the text of the node's last child and converts it with doubleValue into
 * a NumberToken of type 31. It then releases the text and wraps the token.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class ValueRefRule extends TokenParser
{
    public ValueRefRule()
    {
    }

    @Override
    public RefCounted createMatcher(TextString expr, ParseNode node, DateGrammarStub instance)
    {
        NumberToken newToken;
        RefCounted nested;
        newToken = new NumberToken(31);
        TextString text = ((ParseNode) BinaryIo.getLastElement(node.children)).substring(expr);
        newToken.setNumber(text.doubleValue());
        if (text != null)
            text.release();
        // The grammar receives the wrapper from wrapToken, not the bare token.
        nested = this.wrapToken(newToken);
        return nested;
    }
}
