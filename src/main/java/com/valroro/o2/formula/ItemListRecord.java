/*
 * Keeps a list of SizedRecord2 items and moves it to and from a binary stream as a 16-bit count
 * followed by each item. parseFrom replaces the list's contents, validate writes them back in the
 * same order, and estimateSize predicts the written size from SizedRecord2.size2().
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ItemListRecord extends FormatRule
{
    protected ObjectVector items = BinaryIo.createCleared();

    public ItemListRecord()
    {
    }

    public ObjectVector getItems()
    {
        return items;
    }

    public boolean parseFrom(/*input*/ LittleEndianReader param)
    {
        ObjectVector itemsVec = null;
        char countVal = 0;
        char idx = 0;
        boolean success = true;

        itemsVec = getItems();
        // The list is cleared before reading, so after a failure it holds only the items loaded
        // before the one that failed.
        BinaryIo.clearAll(itemsVec);
        countVal = BinaryIo.readChar2(param);
        idx = 0;

        while (success && idx < countVal) {
            SizedRecord2 sized = new SizedRecord2();
            success = sized.load(param);

            if (success) {
                BinaryIo.insertItem(itemsVec, sized, true);
            }

            // The local reference is released after insertItem, whether or not the item was kept.
            sized.release();
            ++idx;
        }

        return success;
    }

    public boolean validate(/*output*/ PaddingWriter param)
    {
        ObjectVector itemsVec = null;
        char countVal = 0;
        boolean success = false;
        char idx = 0;

        itemsVec = getItems();
        // The size is cast to a 16-bit char, so the written count matches the list only for sizes
        // up to 65535.
        countVal = (char)BinaryIo.sizeOf(itemsVec);
        success = BinaryIo.writeChar2(param, countVal);

        for (idx = 0; success && idx < countVal; ++idx) {
            SizedRecord2 sized = (SizedRecord2)BinaryIo.itemAt2(itemsVec, idx);
            success = sized.matches(param);
        }

        return success;
    }

    @Override
    public int estimateSize()
    {
        ObjectVector itemsVec = getItems();
        // Two bytes for the count plus size2() per item; for example, 3 items with a size2() of 10
        // give 32.
        return BinaryIo.sizeOf(itemsVec) * SizedRecord2.size2() + 2;
    }

    @Override
    public void onDealloc()
    {
        // Entries are cleared before the vector itself is released and nulled.
        BinaryIo.clearAll(items);

        if (items != null) {
            items.release();
            items = null;
        }
    }

}
