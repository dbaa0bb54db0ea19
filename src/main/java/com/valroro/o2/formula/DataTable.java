/*
 * Serializes a table of segment entries in three parts: a two-byte header whose second byte is the
 * entry count, then count + 1 little-endian 16-bit offsets, then each LinkedSegmentRecord in
 * order. addEntry grows the offsets so that consecutive entries share a boundary. sizeInBytes
 * gives the byte total that writeTo fills, and readFrom parses the same layout.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;

class DataTable extends RefCounted
{
    public char count;
    public short[] offsets;
    public ObjectVector entries;

    public void writeTo(byte[] bytes)
    {
        bytes[0] = 0;
        // Only the low byte of count is stored, and readFrom reads the count back from this byte,
        // so counts round-trip only up to 255.
        bytes[1] = (byte)count;
        int cursor = 2;
        // Requires offsets to hold at least count + 1 values and bytes to be at least
        // sizeInBytes() long.
        for (int index = 0; index < count + 1; ++index)
        {
            short value = offsets[index];
            bytes[cursor] = (byte)(value & 255);
            bytes[cursor + 1] = (byte)((value & 65280) >>> 8);
            cursor += 2;
        }

        int size = BinaryIo.countOf(entries);
        for (int index = 0; index < size; ++index)
        {
            cursor = ((LinkedSegmentRecord)BinaryIo.itemAt(entries, index)).writeTo(bytes, cursor);
        }
    }

    public DataTable()
    {
        count = 0;
        offsets = null;
        entries = BinaryIo.createCleared();
    }

    public char sizeInBytes()
    {
        // Header plus offsets: with count 2 this is 2 + 3 * 2 = 8, before the entry sizes are
        // added.
        char size = (char)(2 + (count + 1) * 2);
        int entryCount = BinaryIo.countOf(entries);
        for (int index = 0; index < entryCount; ++index)
        {
            size += ((LinkedSegmentRecord)BinaryIo.itemAt(entries, index)).getSize();
        }

        return size;
    }

    public void addEntry(short startOffset, short endOffset, LinkedSegmentRecord entry)
    {
        ++count;
        short[] updatedOffsets = new short[count + 1];

        // After the first entry, the previous end offset is kept as this entry's start and
        // startOffset is ignored. Adding (0, 10) and then (10, 25) gives offsets [0, 10, 25].
        if (count > 1)
        {
            ByteArrays.copyShorts(updatedOffsets, 0, offsets, 0, count);
        }
        else
        {
            updatedOffsets[0] = startOffset;
        }

        offsets = null;
        offsets = updatedOffsets;
        BinaryIo.insertItem(entries, entry, false);
        offsets[count] = endOffset;
    }

    public void readFrom(byte[] bytes, char sizeInBytes)
    {
        byte option = bytes[0];
        count = (char)(bytes[1] & 255);
        offsets = new short[count + 1];

        int cursor = 2;
        for (int index = 0; index < count + 1; ++index)
        {
            short offset = (short)((bytes[cursor] & 255) + ((bytes[cursor + 1] & 255) << 8));
            cursor += 2;
            offsets[index] = offset;
        }

        // An entry is parsed only while the cursor is short of sizeInBytes, so a truncated buffer
        // yields fewer entries than count.
        for (int index = 0; index < count; ++index)
        {
            if (cursor < sizeInBytes)
            {
                LinkedSegmentRecord entry = new LinkedSegmentRecord();
                cursor = entry.readFrom(bytes, sizeInBytes, cursor);
                BinaryIo.insertItem(entries, entry, false);
            }
        }
    }

    @Override
    public void onDealloc()
    {
        offsets = null;
        BinaryIo.clearAll(entries);
        if (entries != null)
        {
            entries.release();
            entries = null;
        }
    }
}
