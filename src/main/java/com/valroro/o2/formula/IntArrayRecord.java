/*
 * Reads and writes a 16-bit count followed by that many ints, keeping the ints in values.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class IntArrayRecord extends FormatRule
{
    public char count = '\0';
    public int[] values = null;

    public IntArrayRecord()
    {
        this.count = '\0';
        this.values = null;
    }

    public boolean parseFrom(/*input*/ LittleEndianReader param)
    {
        values = null;
        count = BinaryIo.readChar2(param);

        // A count of 0 leaves values null, and the loop below then never runs.
        if (count > 0) {
            values = new int[count];
        }

        for (char idx = 0; idx < count; ++idx) {
            values[idx] = BinaryIo.cursorPosition(param);
        }

        return true;
    }

    /**
     * Writes the count and then each value, stopping at the first failure; values must hold at
     * least count entries.
     */
    public boolean validate(/*output*/ PaddingWriter param)
    {
        char idx = 0;
        boolean success = BinaryIo.writeChar2(param, count);

        for (idx = 0; success && idx < count; ++idx) {
            success = BinaryIo.writeInt(param, values[idx]);
        }

        return success;
    }

    @Override
    public int estimateSize()
    {
        // Two bytes for the count plus four per value, so a count of 3 gives 14.
        return count * 4 + 2;
    }

    @Override
    public void onDealloc()
    {
        this.values = null;
    }

}
