/*
 * Terminal that consumes exactly one space or tab and records it in the node's ParseNode. It
 * ignores the whitespace-skip flag, and line breaks and end of input do not match.
 */
package com.valroro.o2.xml;

import com.valroro.o2.formula.ExpressionNode;

class WhitespaceMatcher extends FormatSection
{
    @Override
    public boolean handlesRange(ExpressionNode node)
    {
        InputCursor cursor = node.owner;
        int start = cursor.getPosition();
        char c = cursor.nextChar();
        boolean matched = false;
        if (c == ' ' || c == '\t')
            matched = true;
        if (matched)
        {
            node.parser.start = start;
            node.parser.end = cursor.getPosition();
            node.parser.matchedChar = c;
        }
        else
        {
            cursor.setPosition(start);
        }
        return matched;
    }

    public WhitespaceMatcher()
    {
        super(null);
    }
}
