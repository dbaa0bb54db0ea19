/*
 * Entry list whose entries are ListState objects, each holding a ColorSchemeAtom2 that does the
 * reading and writing. newEntry ignores the reader and the size and only allocates the state.
 * readEntry and matchesEntry pass the list's success result straight through.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ListHandler extends EntryList2 {


    public ListHandler() {
        mask = ColorSchemeAtom2.getSize();
    }

    @Override
    public CriteriaState newEntry(ByteArrayReader input, int entrySize) {
        CriteriaState result = null;

        result = new ListState();

        return result;
    }


    @Override
    public boolean readEntry(ByteArrayReader input, CriteriaState state) {
        boolean result = true;

        ListState nodeState = (ListState) state;
        result = nodeState.list.read(input);

        return result;
    }


    @Override
    public boolean matchesEntry(DataBlockWriter destination, CriteriaState state) {
        boolean result = true;

        ListState nodeState = (ListState) state;
        result = nodeState.list.write(destination);

        return result;
    }


    @Override
    public void onDealloc() {
    }
}
