/*
 * Wraps a BookmarkCollectionAtom as the body of an RT_Summary record, passing reads and writes
 * straight to it and releasing it on dealloc.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SummaryRecord extends RepeatNode {
    public BookmarkCollectionAtom data;

    public SummaryRecord() {
        super((byte) 1, '\0', (char) TextEnums.RecordType.RT_Summary.getValue());
        this.data = null;
        // The atom is created at construction, so readRecordBody and writeRecordBody use it
        // without a null check.
        this.data = new BookmarkCollectionAtom();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
        return this.data.readRecordBody(reader, idCounter);
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
        return this.data.writeRecordBody(writer, idCounter);
    }

    @Override
    public void onDealloc() {
        if (this.data != null) {
            this.data.release();
            this.data = null;
        }
    }
}
