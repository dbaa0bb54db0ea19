/*
 * Grammar rule that builds an ErrorCodeToken of type 28 from the node's text.
 * CellValueCodec.errorCodeFromString maps the text to a code, which is narrowed to a byte before
 * the token is wrapped.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class ErrorCodeRule extends TokenParser
{
    public ErrorCodeRule()
    {
    }

    @Override
    public RefCounted createMatcher(TextString expr, ParseNode node, DateGrammarStub instance)
    {
        ErrorCodeToken newToken;
        RefCounted nested;
        newToken = new ErrorCodeToken(28);
        TextString text = node.substring(expr);
        newToken.setCode((byte) CellValueCodec.errorCodeFromString(text));
        // The substring is released once the code is taken, because the token keeps only the byte.
        if (text != null)
            text.release();
        nested = this.wrapToken(newToken);
        return nested;
    }
}
