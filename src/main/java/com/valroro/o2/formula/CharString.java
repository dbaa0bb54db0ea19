/*
 * Holds a reference-counted run of UTF-16 characters whose length is stored as a char, so it can
 * hold 0 to 65535 characters. The text comes from a TextString or from a reader, is compared
 * against a TextString by regionMatches, and is written back as a two-byte length followed by the
 * characters. readFrom expects the same layout, so it can read what writeTo wrote.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CharString extends RefCounted
{
    @Override
    public void onDealloc()
    {
        chars = null;
    }

    public CharString()
    {
        length = 0;
        chars = null;
    }

    public CharString(TextString value)
    {
        length = (char)BinaryIo.lengthOf(value);
        // A zero length leaves chars null, so code that reads chars must check length first.
        chars = length > 0 ? new char[length] : null;

        if (length > 0)
            value.copyToChars(chars);
    }

    public boolean regionMatches(TextString value, final boolean ignoreCase)
    {
        int len = BinaryIo.lengthOf(value);

        // Strings of different lengths never match, so the whole string is compared and not just a
        // prefix: "abc" against "ab" gives false.
        if (len != length)
            return false;

        for (int i = 0; i < len; i++)
        {
            char c1 = chars[i];
            char c2 = BinaryIo.charAt(value, i);

            // Both sides are uppercased one character at a time, so "abc" matches "ABC" when
            // ignoreCase is set.
            if (ignoreCase)
            {
                c1 = Character.toUpperCase(c1);
                c2 = Character.toUpperCase(c2);
            }

            if (c1 != c2)
                return false;
        }

        return true;
    }

    public boolean readFrom(ByteArrayReader reader)
    {
        boolean success = true;
        length = (char) BinaryIo.readLength(reader);

        // When the stored length is zero, chars keeps whatever it held before.
        if (length > 0)
        {
            chars = new char[length];
            success = BinaryIo.readCharArray(reader, chars, length, true);
        }

        return success;
    }

    public boolean writeTo(DataBlockWriter stream)
    {
        boolean success = BinaryIo.writeChar2(stream, length);

        if (length > 0)
            success = success && BinaryIo.writeChars(stream, chars, 0, length);

        return success;
    }

    public char length;
    public char[] chars;
}
