/*
 * Binary rule record holding a key and 16-bit values for the range firstIndex..lastIndex.
 * parseBytes and writeBytes handle the key, the first index, the values and then the last index,
 * in that order. length predicts the byte count from the stored range.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharRangeRecord extends FormatRule
{
    public CharRangeRecord()
    {
        values = null;
    }

    public char getKey() { return key; }

    @Override
    public int length(FormatChar type) { 
        // Each value takes two bytes, and the key and both indices take six more: first 2 and last
        // 4 give 3*2+6 = 12, while a last index below the first counts as zero values.
        return (((char)Math.max(lastIndex-firstIndex+1, 0) * 2) + 6);
    }

    public void setKey(char key) { this.key = key; }

    @Override
    public boolean parseBytes(FormatChar type, LittleEndianReader source, int size) {
        setKey(BinaryIo.readChar2(source));
        char startIndex = BinaryIo.readChar2(source);
        // The value count comes from the size, not from the stored indices: size 10 gives (10-6)/2
        // = 2 values, and any size up to 6 gives none.
        char count = size > 6 ? (char)Math.min((size-6)/2, Character.MAX_VALUE) : 0;
        values = new char[count];
        for (char i = 0; i < count; ++i)
            values[i] = BinaryIo.readChar2(source);
        char endIndex = BinaryIo.readChar2(source);
        // The end index is clamped so the range never outgrows the values read: start 5 and end 9
        // with 2 values becomes end 6.
        if ((endIndex-startIndex+1) > count)
            endIndex = (char)(count + startIndex - 1);
        setFirstIndex(startIndex);
        setLastIndex(endIndex);
        return true;
    }

    @Override
    public boolean writeBytes(FormatChar type, PaddingWriter destination) {
        boolean ok = BinaryIo.writeChar2(destination, getKey());
        if (ok)
            ok = BinaryIo.writeChar2(destination, getFirstIndex());
        // A last index below the first gives no values.
        char count = (char)Math.max(getLastIndex() - getFirstIndex() + 1, 0);
        for (char i = 0; ok && i < count; ++i)
            ok = BinaryIo.writeChar2(destination, values[i]);
        if (ok)
            ok = BinaryIo.writeChar2(destination, getLastIndex());
        return ok;
    }

    public char getFirstIndex() { return firstIndex; }

    public void setFirstIndex(char index) { firstIndex = index; }

    public char getLastIndex() { return lastIndex; }

    public void setLastIndex(char index) { lastIndex = index; }

    public char getValue(char index) {
        return values[index];
    }

    @Override
    public void onDealloc() {
        values = null;
    }
    protected char key = 0;
    protected char firstIndex = 0;
    protected char lastIndex = 0;

    public char[] values = null;
}
