/*
 * Terminal that matches a fixed literal one character at a time, comparing upper-cased characters
 * unless caseSensitive is set, and records the literal's range in the node's ParseNode.
 */
package com.valroro.o2.xml;

import com.valroro.collect.TextString;
import com.valroro.o2.formula.ExpressionNode;
import com.valroro.o2.xml.FormatConstants.TriState;

class StringMatcher extends FormatSection
{
    public TextString literal = null;
    public boolean caseSensitive = false;

    @Override
    public boolean handlesRange(ExpressionNode node)
    {
        InputCursor cursor = node.owner;
        boolean skipWhitespace = node.flag;
        int start = cursor.getPosition();
        int length = BinaryIo.lengthOf(literal);
        boolean matched = false;
        int k = 0;
        while (true)
        {
            if (k >= length)
            {
                matched = true;
                break;
            }
            char expected = BinaryIo.charAt2(literal, k);
            char actual;
            // Only the first character may be preceded by skipped whitespace; any whitespace after
            // that must match the literal exactly.
            if (k == 0 && skipWhitespace)
                actual = cursor.nextNonWhitespace();
            else
                actual = cursor.nextChar();
            if (caseSensitive ? expected != actual : Character.toUpperCase(expected) != Character.toUpperCase(actual))
                break;
            k++;
            skipWhitespace = false;
        }

        if (matched)
        {
            node.parser.end = cursor.getPosition();
            // The range leaves out skipped whitespace: literal "ab" against "  AB" gives end 4 and
            // start 2. An empty literal matches without reading, with start equal to end.
            node.parser.start = node.parser.end - length;
        }
        else
        {
            // A mismatch, including reaching end of input, rewinds to the position before any
            // whitespace was skipped.
            cursor.setPosition(start);
        }
        return matched;
    }

    @Override
    public void onDealloc()
    {
        if (literal != null)
        {
            literal.release();
            literal = null;
        }
    }

    public StringMatcher(TextString name, TextString text, boolean caseSensitive)
    {
        super(name);
        literal = BinaryIo.toOperand(text, false, TriState._invalid_bool);
        this.caseSensitive = caseSensitive;
    }
}
