/*
 * Entry table specialised for BoolCellRule entries. lookupEntry builds one from an offset and a
 * key, and readEntry builds one the same way and lets it consume the reader. Length and writing
 * delegate to the entry itself.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Entry table whose entries are {@link BoolCellRule} instances.
 */
class CellFactory extends EntryTable {

    public CellFactory(int stride, int limit) {
        super(stride, limit);
    }

    @Override
    public int entryLength(ConditionSet entry) {
        // An entry that is not a BoolCellRule fails this cast with ClassCastException.
        return ((BoolCellRule) entry).getSpan();
    }

    @Override
    public ConditionSet lookupEntry(int offset, int key) {
        return new BoolCellRule(offset, key);
    }

    @Override
    public ConditionSet readEntry(ByteArrayReader dr, ByteArrayData ptr, int sid, int size) {
        // sid becomes the offset and size becomes the key of the new rule.
        BoolCellRule info = (BoolCellRule) lookupEntry(sid, size);
        info.consume(dr);
        return info;
    }

    @Override
    public boolean writeEntry(DataBlockWriter dw, ConditionSet entry) {
        return ((BoolCellRule) entry).matchesOffset(dw);
    }

    @Override
    public void onDealloc() {
    }

}
