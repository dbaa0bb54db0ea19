/*
 * Reading position over a TextString that the matchers share. nextChar advances and returns 0 past
 * the end, setting atEnd, while setPosition rewinds and clears that flag. Matchers save
 * getPosition before reading and restore it with setPosition on failure.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class InputCursor extends RefCounted
{
    public TextString input = null;
    public int position = 0;
    public boolean atEnd = false;

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
        atEnd = false;
    }

    public char nextChar()
    {
        char c = '\000';
        // At the end the position does not move, so repeated reads keep returning 0.
        if (position < BinaryIo.lengthOf(input))
        {
            c = BinaryIo.charAt2(input, position++);
        }
        else
        {
            atEnd = true;
            c = 0;
        }
        return c;
    }

    // Skips ASCII whitespace as well as en and em spaces
    public char nextNonWhitespace()
    {
        char c;
        do
            c = nextChar();
        while ((c >= '\t' && c <= '\r') || c == ' ' || c == 8194 || c == 8195);
        return c;
    }

    /**
     * Steps back only if the last read consumed a character; after a read at end of input there is
     * nothing to undo.
     */
    public void unread()
    {
        if (!atEnd)
            position--;
    }

    public boolean isAtEnd()
    {
        return atEnd;
    }

    public InputCursor(TextString input)
    {
        super();
        this.input = input;
        position = 0;
        atEnd = false;
    }
}
