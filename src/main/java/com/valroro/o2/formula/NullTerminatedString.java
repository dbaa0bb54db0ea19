/*
 * Stores text as single bytes followed by a zero byte. writeBytes emits a 4-byte length, then the
 * bytes, and can pad the bytes to a multiple of four.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

class NullTerminatedString extends com.valroro.collect.RefCounted
{
    public NullTerminatedString()
    {
        length = 0;
        bytes = null;
    }

    public void setText(com.valroro.collect.TextString text)
    {
        int size = BinaryIo.lengthOf(text);
        // The length includes the terminating zero, so "abc" has length 4.
        length = size + 1;
        bytes = new byte[length];
        int index = 0;
        for (; index < size; index++)
        {
            char ch = BinaryIo.charAt(text, index);
            // The (byte) cast keeps only the low 8 bits of each char, so characters above 255 lose
            // their high byte.
            bytes[index] = (byte)ch;
        }
        bytes[index] = 0;
    }

    public boolean writeBytes(com.valroro.o2.xml.PaddingWriter writer, boolean padded)
    {
        boolean result = com.valroro.o2.xml.BinaryIo.writeInt(writer, length) && com.valroro.o2.xml.BinaryIo.readFully(writer, bytes, 0, length);
        if (padded)
        {
            // The padding rounds the byte count up to a multiple of four: length 4 needs none, and
            // length 5 gets 3 padding bytes.
            int extra_bytes = (length % 4);
            int padding_bytes = (extra_bytes != 0 ? 4 - extra_bytes : 0);
            writer.writePadding(padding_bytes);
        }
        return result;
    }

    @Override
    public void onDealloc()
    {
        bytes = null;
    }

    public int length = 0;
    public byte[] bytes = null;
}
