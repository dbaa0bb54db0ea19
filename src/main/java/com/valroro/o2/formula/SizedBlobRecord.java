/*
 * Holds a length, a count and a byte block, which readPadded writes as two ints followed by the
 * padded data.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

class SizedBlobRecord extends com.valroro.collect.RefCounted
{
    public SizedBlobRecord()
    {
        length = 0;
        count = 0;
        data = null;
    }

    public boolean readPadded(com.valroro.o2.xml.PaddingWriter writer)
    {
        boolean result = com.valroro.o2.xml.BinaryIo.writeInt(writer, length)
            && BinaryIo.writeInt(writer, count);
        int
            block_length =
                length;
        // The data portion is length - 4 bytes, and nothing is written after the two ints when
        // length is 4 or less.
        if (block_length - 4 > 0)
        {
            block_length -= 4;
            result =
                result && com.valroro.o2.xml.BinaryIo.readFully(writer, data, 0, block_length);
            // The data is padded to a multiple of four. For example, length 10 writes 6 data bytes
            // and then 2 padding bytes.
            int extra_bytes = block_length % 4;
            result =
                result && writer.writePadding(extra_bytes != 0 ? 4 - extra_bytes : 0);
        }
        return result;
    }

    @Override
    public void onDealloc()
    {
        data = null;
    }

    public int length = 0;
    public int count = 0;
    public byte[] data = null;
}
