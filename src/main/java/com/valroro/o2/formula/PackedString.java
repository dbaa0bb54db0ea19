/*
 * A short string of at most 9 chars, held in a 10-char buffer along with a length and a
 * terminating '\0'. read and write move the length followed by exactly 9 chars, whatever the
 * length, so every record has the same shape.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PackedString extends RefCounted {
    public char length;
    public char[] chars;

	public PackedString() {

        length = '\0';
        chars = null;
        length = '\0';
        chars = new char[10];
	}

	/**
	 * text must have at most 9 chars, because chars has 10 slots and the terminator goes at
	 * chars[length].
	 */
	public PackedString(TextString text) {

        length = '\0';
        chars = null;
        length = (char) BinaryIo.lengthOf2(text);
        chars = new char[10];
        for (int i = 0; i < length; i++)
            chars[i] = BinaryIo.charAt2(text, i);

        chars[length] = '\0';
	}

    public static int size() {

        return 20;
    }

	public boolean read(ByteArrayReader reader)
	{
        length = BinaryIo.readChar2(reader);
        boolean flag = BinaryIo.readChars(reader, chars, 9, true);
        // A stored length of 10 or more is clamped to 9 and reported as a failure, so the
        // terminator stays inside the buffer.
        if (length >= chars.length) {
            length = (char) (chars.length - 1);
            flag = false;
        }
        chars[length] = '\0';
        return flag;
	}

	public boolean write(DataBlockWriter writer) {

        boolean flag = BinaryIo.writeChar2(writer, length);
        if (flag && BinaryIo.writeChars(writer, chars, 0, 9))
            flag = true;
        else
            flag = false;
        return flag;
	}

	@Override
    public void onDealloc()
	{
        chars = null;
	}
}
