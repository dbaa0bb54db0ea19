/*
 * Entry list that creates a new, empty ByteValueRecord for every entry, ignoring the reader and
 * index it is given.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class ValueRecordFactory extends EntryList2 {

    public ValueRecordFactory()
    {
    }

    @Override
    public CriteriaState newEntry(ByteArrayReader reader, int index)
    {
        return new ByteValueRecord();
    }

    @Override
    public void onDealloc()
    {
    }
}
