/*
 * Keeps a list of ConditionSet entries plus an optional byte buffer holding entrySize bytes per
 * entry, and serializes them into a 512-byte block. writeTable puts per-entry ints and flag bytes
 * at the front, packs entry data downward from the end, and stores the entry count in the block's
 * last byte; readTable reverses that layout. insertEntry and removeEntry keep buffer in step with
 * table, so entry i's bytes start at i times entrySize. Entries that match through sameAs share
 * one encoded copy by reusing the earlier entry's flag.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.ByteArrayHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DataBlockWriter;

class EntryTable extends Record
{
    /**
     * When true, every entry gets data space in the block even if its criteria list is empty.
     */
    public boolean dirty = false;
    public int count;
    public int limit;
    public ObjectVector table = null;
    /**
     * Bytes per entry in buffer; when zero, insertEntry, removeEntry, readTable and ensureBuffer
     * leave buffer alone.
     */
    public int entrySize = 0;
    public int cursor = 0;
    // vector of bytes
    public byte[] buffer = null;
    public int bufferLength = 0;    // buffer length in bytes

    public EntryTable(int limitValue, int capacity)
    {
        dirty = false;
        count = limitValue;
        limit = capacity;
        table = BinaryIo.createCleared();
        entrySize = 0;
        cursor = 0;
        buffer = null;
        bufferLength = 0;
    }

    /**
     * Returns the first of the list's first count items that item.sameAs accepts, or null; callers
     * pass their own index, so only earlier entries are considered.
     */
    public static ConditionSet findMatchingEntry(ConditionSet item, ObjectList list, int count)
    {
        ConditionSet other = null;

        for(int i = 0; i < count; i++)
        {
            other = (ConditionSet)BinaryIo.itemAt2(list, i);
            if(item.sameAs(other))
                return other;
        }
        return null;
    }

    public int computeSize()
    {
        // One 4-byte int per entry plus one more, then a flag byte and entrySize bytes per entry;
        // 2 entries with entrySize 3 give 12 + 8 = 20.
        int count1 = 0 + 4 * (BinaryIo.sizeOf((ObjectList)table) + 1);

        count1 = count1 + (BinaryIo.sizeOf((ObjectList)table) * (entrySize + 1));

        // Rounded up to even, matching the two-byte header alignment in readTable.
        if((count1 % 2) != 0)
            count1 = count1 + 1;

        int size = BinaryIo.countOf((ObjectList)table);

        for(int i = 0; i < size; i++)
        {
            ConditionSet item = (ConditionSet)BinaryIo.itemAt2(table, i);

            // Entries that writeTable gives flag 0, and duplicates of an earlier entry, take no
            // data space.
            if(!(dirty || (!BinaryIo.isEmptyCount((ObjectList)item.criteria))) ||
                    findMatchingEntry(item, table, i) != null)
                continue;
            int count3 = entryLength(item);

            count1 = count1 + count3;

            //  requires padding
            if(((count3 % 2) == 0) ?
                    (i == 0) :
                    (i > 0))
            {
                // An even-length entry adds a byte only when it is first; an odd-length one only
                // when it is not.
                count1++;
            }
        }

        // default section always needs at least one byte of space
        ++count1;
        return count1;
    }

    /**
     * Returns 0 here, so computeSize and writeTable reserve no data bytes per entry.
     */
    public int entryLength(ConditionSet pEntry)

    {
        return 0;
    }

    /**
     * Returning null makes readTable stop with false for any entry whose flag points inside the
     * header.
     */
    public ConditionSet lookupEntry(int location, int limitValue)
    {
        return null;
    }

    public ConditionSet createEntry(int size, boolean trim)
    {
        ByteArrayHolder h1 = new ByteArrayHolder();

        h1.setBytes(buffer);
        IntHolder h2 = new IntHolder(bufferLength);
        // placeRecord may replace the buffer and its length, so both are read back from the holders.
        ConditionSet result = ChunkValidator.placeRecord(table, h1, h2, entrySize, size, trim);

        buffer = h1.getBytes();
        bufferLength = h2.getValue();
        return result;
    }

    public ConditionSet readEntry(ByteArrayReader reader, ByteArrayData data, int location, int limitValue)
    {
        return null;
    }

    /**
     * Slot Integer.MAX_VALUE means the last entry; the removed ConditionSet is released before the
     * buffer bytes after it move down.
     */
    public void removeEntry(int slot)
    {
        int i1 = slot;
        int count = 0;

        if(i1 == Integer.MAX_VALUE)
            i1 = BinaryIo.sizeOf((ObjectList)table) - 1;

        ConditionSet result = (ConditionSet)BinaryIo.removeAt(table, i1, false);

        if(result != null)
            result.release();

        if(entrySize > 0)
        {
            // count is the size after removal, so count - i1 entries follow the gap; entrySize 4,
            // three entries, slot 1 moves 4 bytes from offset 8 to 4.
            if(i1 < (count = BinaryIo.sizeOf((ObjectList)table)))
            {
                ByteArrays.copyBytes(buffer,
                        entrySize * i1,
                        buffer,
                        entrySize * i1 + entrySize,
                        entrySize * (count - i1));
            }
            // The array keeps its old length; only bufferLength shrinks, e.g. from 12 to 8.
            bufferLength = bufferLength - entrySize;
        }
    }

    public void insertEntry(ConditionSet pItem, int slot)
    {
        // Read before the insert, so count is the old size used to size the new buffer.
        int count = BinaryIo.sizeOf((ObjectList)table);

        BinaryIo.insertItem(table, pItem, slot, false);
        if(entrySize > 0)
        {
            int j = MathUtil.clampNonNegative(slot, count);
            // New buffer one entry longer: head bytes, a zeroed slot, then the tail; entrySize 2,
            // count 3, j 1 gives 8 bytes, slot at 2..3, old bytes 2..5 moved to 4..7.
            byte[] newBytes = new byte[entrySize * (count + 1)];

            if(count > 0 && j > 0)
            {
                ByteArrays.copyFrom(newBytes, buffer, entrySize * j);
            }
            ByteArrays.clearRange(newBytes,
                    entrySize * j,
                    entrySize);
            if(j < count)
            {
                ByteArrays.copyBytes(newBytes,
                        entrySize * j + entrySize,
                        buffer,
                        entrySize * j,
                        entrySize * (count - j));
            }
            setBuffer(newBytes, entrySize * (count + 1));
        }
    }

    /**
     * With the same array reference, len is ignored and bufferLength stays unchanged.
     */
    public void setBuffer(byte[] ptr, int len)
    {
        if(buffer != ptr)
        {
            buffer = null;
            buffer = ptr;
            bufferLength = len;
        }
    }

    public boolean readTable(ByteArrayReader reader, ByteArrayData data)
    {
        int countAndPadBase = reader.position();

        // the entry count is stored in the last byte of the 512-byte block
        reader.seek(countAndPadBase + (512 - 1));

        // Masked so the count reads as unsigned, 0 to 255.
        int vectorCount = BinaryIo.readByte(reader) & (0xFF);

        if(entrySize > 0)
        {
            bufferLength = entrySize * vectorCount;
            buffer = new byte[bufferLength];
        }
        reader.seek(countAndPadBase);
        // One more offset than entries, so entry i is handed offsets[i] and offsets[i + 1].
        int[] offsets = new int[vectorCount + 1];
        byte[] remoteFlags = new byte[vectorCount];

        int entryPropPos = 0;

        for(int j = 0; j < (vectorCount + 1); j++)
            offsets[j] = BinaryIo.cursorLength(reader);
        for(int j = 0; j < vectorCount; j++)
        {
            remoteFlags[j] = BinaryIo.readByte(reader);
            if(entrySize > 0)
            {
                BinaryIo.readBytes(reader, buffer, entryPropPos, entrySize, true);
                entryPropPos = entryPropPos + entrySize;
            }
        }
        // align to two bytes
        int padLength = reader.position() - countAndPadBase;
        int moreSize = padLength % 2;

        if(moreSize != 0)
        {
            padLength += 2;
            padLength -= moreSize;
        }

        // limitValue is the end of the header; a flag pointing at or past it locates data in the
        // block, while a smaller one, including flag 0, falls back to lookupEntry.
        int limitValue = countAndPadBase + padLength;
        // read entries individually
        for(int i = 0; i < vectorCount; i++)
        {
            int j1 = offsets[i];
            int k = offsets[i + 1];
            // Flags count two-byte units from the block start, so flag 253 means offset 506.
            int rel = countAndPadBase + (remoteFlags[i] & (0xFF)) * 2;
            ConditionSet pItem = null;

            if(rel >= limitValue)
            {
                reader.seek(rel);
                pItem = readEntry(reader, data, j1, k);
            }
            else
            {
                pItem = lookupEntry(j1, k);
            }
            if(pItem == null)
                return false;
            BinaryIo.insertItem(table, pItem, false);
        }
        return true;
    }

    public boolean writeEntry(DataBlockWriter writer, ConditionSet pItem)
    {
        return false;
    }

    public boolean writeTable(DataBlockWriter writer)
    {
        // Tracks overall success; once false, the && skips later BinaryIo writes, though padTo and
        // writer.writeInt still run.
        boolean lettersOnly = true;
        int countAndPad = writer.size();
        int entryCount = BinaryIo.sizeOf((ObjectList)table);

        // the count is kept as an unsigned byte
        byte[] userFlags = new byte[entryCount];

        ConditionSet pItem = null;
        // Free space shrinks downward from offset 511, the byte just before the count byte.
        int size = 511;
        int j = 0;

        int k = 0;
        int nCount = BinaryIo.countOf((ObjectList)table);

        for(int i = 0; i < nCount; i++)
        {
            pItem = (ConditionSet)BinaryIo.itemAt2(table, i);

            lettersOnly = (lettersOnly && (BinaryIo.writeInt(writer, pItem.rowIndex))) ? true : false;
            if(!(dirty || (!BinaryIo.isEmptyCount((ObjectList)pItem.criteria))))
            {
                // Without dirty, an entry with no criteria gets flag 0 and no data in the block.
                pItem.flags = 0;
            }
            else
            {
                ConditionSet pMatchingEntry =
                        findMatchingEntry(pItem, table, i);

                if(null == pMatchingEntry)
                {
                    // take a new slot from the end of the block
                    size = size - entryLength(pItem);
                    // Rounded down to even so the offset fits a byte as size / 2: entryLength 5
                    // gives 506 and flag 253, then entryLength 10 gives 496 and flag 248.
                    j = size % 2;
                    if(j != 0)
                        size = size - j;
                    pItem.flags = (byte)(size / 2);
                }
                else
                {
                    pItem.flags = pMatchingEntry.flags;
                }
            }

            userFlags[k] = pItem.flags;
            k++;

            if(pItem.colIndex == 0);
        }
        if(pItem != null)
        {
            // One extra int after the per-entry ones, taken from the last entry; nothing is
            // written for an empty table.
            lettersOnly = (lettersOnly && (BinaryIo.writeInt(writer, pItem.colIndex))) ? true : false;
        }
        int l = 0;

        // write the flags vector
        for(int i = 0; i < entryCount; i++)
        {
            lettersOnly = (lettersOnly && (BinaryIo.writeByte(writer, userFlags[i]))) ? true : false;
            if(entrySize > 0)
            {
                // Without a buffer, entrySize bytes of padding are written in place of each
                // entry's bytes.
                if(buffer != null)
                {
                    BinaryIo.readFully(writer, buffer, l, entrySize);
                    l = l + entrySize;
                } else
                    writer.writePadding(entrySize);
            }
        }

        // alignment and count

        writer.padTo(countAndPad, (512 - 1));

        // Only the low 8 bits of the count are stored, so readTable can recover at most 255
        // entries.
        lettersOnly =
                (lettersOnly &&
                        (BinaryIo.writeByte(writer, (byte)entryCount))) ? true : false;

        entryCount = BinaryIo.countOf((ObjectList)table);
        for(int i = 0; i < entryCount; i++)
        {
            pItem = (ConditionSet)BinaryIo.itemAt2(table, i);

            if(!(userFlags[i] == 0))
            {
                // Absolute position of the entry's data, flag times two past the block start.
                j = (userFlags[i] & (0xFF)) * 2 + countAndPad;
                writer.writeInt(j);
                if(lettersOnly && writeEntry(writer, pItem))
                    lettersOnly = true;
                else
                    lettersOnly = false;
            }
        }
        // The final int is the position just past the 512-byte block.
        j = countAndPad + 512;
        writer.writeInt(j);
        return lettersOnly;
    }

    /**
     * Lazily allocates a zeroed buffer sized for the current entries; returns null when there is
     * none and entrySize is zero.
     */
    public byte[] ensureBuffer()
    {
        if(buffer == null)
        {
            if(entrySize > 0)
            {
                bufferLength = entrySize * BinaryIo.sizeOf((ObjectList)table);
                buffer = new byte[bufferLength];
                ByteArrays.clearRange(buffer, 0, bufferLength);
            }
        }
        return buffer;
    }

    @Override
    public void onDealloc()
    {
        // Items are cleared before the vector itself is released.
        BinaryIo.clearAll(table);
        if(table != null)
        {
            table.release();
            table = null;
        }
        buffer = null;
    }


}
