/*
 * Terminal that matches a single character when it belongs to a set held in an editable string.
 * GrammarRule.addCharSetRule builds one from a string of characters and wraps it in a
 * QuantifiedRule.
 */
package com.valroro.o2.xml;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.ExpressionNode;

public class CharSetMatcher extends FormatSection
{
    public EditableString charSet = null;

    /**
     * Appends only characters not yet present, so the set holds no duplicates.
     */
    public void addChar(char c)
    {
        if (BinaryIo.indexOfChar((TextString) charSet, c) == -1)
            BinaryIo.appendChar(charSet, c);
    }

    @Override
    public boolean handlesRange(ExpressionNode node)
    {
        InputCursor cursor = node.owner;
        int start = cursor.getPosition();
        char c;
        // node.flag decides whether whitespace is skipped before the candidate character is read.
        if (node.flag)
            c = cursor.nextNonWhitespace();
        else
            c = cursor.nextChar();
        boolean matched = false;
        // nextChar returns '\0' at end of input, and that value is rejected outright.
        if (c != '\0' && BinaryIo.indexOfChar((TextString) charSet, c) != -1)
            matched = true;
        if (matched)
        {
            node.parser.end = cursor.getPosition();
            // The recorded range covers just the matched character and leaves out any skipped
            // whitespace.
            node.parser.start = node.parser.end - 1;
            node.parser.matchedChar = c;
        }
        else
        {
            cursor.setPosition(start);
        }
        return matched;
    }

    @Override
    public void onDealloc()
    {
        if (charSet != null)
        {
            charSet.release();
            charSet = null;
        }
    }

    public CharSetMatcher(TextString name, TextString chars)
    {
        super(name);
        charSet = chars != null ? BinaryIo.mutableCopy(chars, true) : BinaryIo.newTextBuilder();
    }
}
