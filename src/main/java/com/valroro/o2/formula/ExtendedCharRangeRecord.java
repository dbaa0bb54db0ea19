/*
 * Binary rule record like the plain range form, but with a PackedNumber after each 16-bit value.
 * parseBytes reads the key and the first index, then value and packed-number pairs, then the last
 * index, and writeBytes emits the same order. values and entries line up by position, and
 * onDealloc empties entries before releasing it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ExtendedCharRangeRecord extends FormatRule
{
    public ExtendedCharRangeRecord()
    {
        values = null;
        entries = null;
    }

    public char getKey() { return key; }

    @Override
    public int length(FormatChar type) {
        // Each value costs two bytes plus the packed size: if encodedSize returned 4, a range of 3
        // gives 3*6+6 = 24 bytes.
        int lead = PackedNumber.encodedSize() + 2;
        return (((char)Math.max(lastIndex-firstIndex+1, 0) * lead) + 6);
    }

    public void setKey(char key) { this.key = key; }

    @Override
    public boolean parseBytes(FormatChar type, LittleEndianReader source, int size) {
        int packedSize = PackedNumber.encodedSize();
        char charSize = (char)(packedSize + 2);
        setKey(BinaryIo.readChar2(source));
        char startIndex = BinaryIo.readChar2(source);
        // The pair count comes from the size: with a 6-byte pair, size 18 holds (18-6)/6 = 2
        // pairs, and sizes up to 6 hold none.
        char count = size > 6 ? (char)Math.min((size-6)/charSize, Character.MAX_VALUE) : 0;
        values = new char[count];
        entries = BinaryIo.createCleared();
        for (char i = 0; i < count; ++i)
        {
            values[i] = BinaryIo.readChar2(source);
            PackedNumber packed = new PackedNumber();
            packed.readFrom(source);
            BinaryIo.insertItem(entries, packed, false);
        }
        char endIndex = BinaryIo.readChar2(source);
        // Clamps the end index so the range never exceeds the pairs read, which keeps it in step
        // with what writeBytes will emit.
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
        char count = (char)Math.max(getLastIndex() - getFirstIndex() + 1, 0);
        for (char i = 0; ok && i < count; ++i)
        {
            ok = BinaryIo.writeChar2(destination, values[i]);
            if (ok)
            {
                // The entry at the same position as the value is handed the destination, and its
                // boolean result decides whether writing goes on.
                PackedNumber pk = (PackedNumber)BinaryIo.itemAt2(entries, i);
                ok = pk.matches(destination);
            }
        }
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

    public PackedNumber getEntry(char index) {
        return (PackedNumber)(BinaryIo.itemAt((ObjectList) entries, (int) index));
    }

    @Override
    public void onDealloc() {
        values = null;
        BinaryIo.clearAll(entries);
        if (entries != null)
        {
            entries.release(); entries = null;
        }
    }
    protected char key = 0;
    protected char firstIndex = 0;
    protected char lastIndex = 0;

    public char[] values = null;
    public ObjectVector entries = null;
}
