/*
 * Handles entries that either carry nine integers or carry nothing. newEntry fills an
 * IndexArrayEntry's indices only when the entry size is exactly 18. entryOffset reports 18 when
 * indices exist and 0 otherwise. acceptsEntry writes the nine values back in order and stops at
 * the first failed write.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class IntArrayNineHandler extends EntryList2 {


    public IntArrayNineHandler() {
    }

    @Override
    public int entryOffset(CriteriaState entry, int entrySize) {
        IndexArrayEntry idx = (IndexArrayEntry) entry;
        return (idx.indices != null ? 18 : 0);
    }


    @Override
    public CriteriaState newEntry(ByteArrayReader reader, int entrySize) {
        CriteriaState state = null;

        IndexArrayEntry idx = new IndexArrayEntry();

        // Any other size leaves indices null, so entryOffset later reports 0 and acceptsEntry
        // writes nothing for this entry.
        if (entrySize == 18) {
            idx.indices = new int[9];
            for (int i = 0; i < 9; ++i)
                idx.indices[i] = BinaryIo.readIntValue(reader);
        }
        state = idx;

        return state;
    }


    @Override
    public boolean acceptsEntry(DataBlockWriter writer, CriteriaState entry) {
        boolean success = true;
        IndexArrayEntry theTable = (IndexArrayEntry) entry;

        if (theTable.indices != null) {
            for (int i = 0; success && i < 9; ++i)
                success = BinaryIo.putInt(writer, theTable.indices[i]);
        }

        return success;
    }


    @Override
    public void onDealloc() {
    }

}
