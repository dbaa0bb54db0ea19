/*
 * Holds a vector of PayloadRecord2 entries and serializes it as a 16-bit count followed by each
 * entry, passing the context through to every entry. length sums the entries' lengths plus two
 * bytes for the count, which is what writeBytes emits. parseFrom refills the vector from the
 * stream. onAttach builds a new vector of deep copies and onDealloc clears and releases the
 * vector.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ListRecord2 extends FormatRule
{
    protected ObjectVector items = BinaryIo.createCleared();

    public ListRecord2()
    {
    }

    @Override
    public int length(FormatChar context)
    {
        ObjectVector itemsVec = null;
        // Starts at 2 for the count; for example, two entries of lengths 10 and 6 give 18.
        int total = 2;
        char entryCount = 0;
        char entryIdx = 0;

        itemsVec = getItems();
        entryCount = (char)BinaryIo.sizeOf(itemsVec);

        for (entryIdx = 0; entryIdx < entryCount; ++entryIdx) {
            PayloadRecord2 payload = (PayloadRecord2)BinaryIo.itemAt2(itemsVec, entryIdx);
            total += payload.length(context);
        }

        return total;
    }

    public ObjectVector getItems()
    {
        return items;
    }

    /**
     * Replaces the reference only; the previous vector is neither cleared nor released here.
     */
    public void setItems(ObjectVector param)
    {
        items = param;
    }

    @Override
    public void onAttach(FormatRule param)
    {
        ListRecord2 param2 = null;
        ObjectVector srcList = null;

        super.onAttach(param);
        param2 = (ListRecord2)param;
        srcList = param2.getItems();

        // A null source list leaves this record's items as they are; otherwise a fresh vector
        // replaces them.
        if (srcList != null) {
            ObjectVector destList = BinaryIo.createCleared();
            char total = (char)BinaryIo.sizeOf(srcList);
            char idx = 0;

            while (idx < total) {
                PayloadRecord2 payload = (PayloadRecord2)BinaryIo.itemAt2(srcList, idx);
                // Inserts each entry's deepCopy() result rather than the entry itself.
                BinaryIo.insertItem(destList, payload.deepCopy(), false);
                ++idx;
            }

            setItems(destList);
        }
    }

    public boolean parseFrom(FormatChar context, /*input*/ LittleEndianReader param)
    {
        ObjectVector itemsVec = null;
        char entryCount = 0;
        char entryIdx = 0;
        boolean success = true;

        itemsVec = getItems();
        // Existing entries are cleared first, and reading stops at the first entry that fails to
        // load, keeping those loaded before it.
        BinaryIo.clearAll(itemsVec);
        entryCount = BinaryIo.readChar2(param);

        for (entryIdx = 0; success && entryIdx < entryCount; ++entryIdx) {
            PayloadRecord2 payload = new PayloadRecord2();
            success = payload.loadRecord(context, /*input*/ param);

            if (success) {
                BinaryIo.insertItem(itemsVec, payload, true);
            }

            // The local reference is released whether or not the payload was inserted.
            payload.release();
        }

        return success;
    }

    @Override
    public boolean writeBytes(FormatChar context, /*output*/ PaddingWriter param)
    {
        ObjectVector itemsVec = null;
        char entryCount = 0;
        char entryIdx = 0;
        boolean success = false;

        itemsVec = getItems();
        // The size is cast to a 16-bit char, so the written count matches the vector only for
        // sizes up to 65535.
        entryCount = (char)BinaryIo.sizeOf(itemsVec);
        success = BinaryIo.writeChar2(param, entryCount);

        // The first failed write ends the loop and becomes the result.
        for (entryIdx = 0; success && entryIdx < entryCount; ++entryIdx) {
            PayloadRecord2 payload = (PayloadRecord2)BinaryIo.itemAt2(itemsVec, entryIdx);
            success = payload.writeBytes(context, param);
        }

        return success;
    }

    @Override
    public FormatRule newInstance()
    {
        return new ListRecord2();
    }

    @Override
    public void onDealloc()
    {
        // Entries are cleared before the vector is released and nulled.
        BinaryIo.clearAll(items);

        if (items != null) {
            items.release();
            items = null;
        }
    }

}
