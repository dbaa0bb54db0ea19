/*
 * Holds two child records, a BookmarkEntityRecord followed by a PlaceholderRecord3, and reads,
 * writes and frees them as a pair in that fixed order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class BookmarkEntityContainer extends RepeatNode {
    public BookmarkEntityRecord first;

    public PlaceholderRecord3 second;

    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        // Both children must match in sequence, and && stops at the first mismatch, so the second
        // child is not read once the first one fails.
        return this.first.matchesEntry(reader, context) && this.second.matchesEntry(reader, context);
    }

    public BookmarkEntityContainer() {
        super((byte) 15, '\0', (char) TextEnums.RecordType.RT_BookmarkEntityAtom.getValue());
        this.first = null;
        this.second = null;
        this.first = new BookmarkEntityRecord();
        this.second = new PlaceholderRecord3();
    }

    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        return this.first.writeFullRecord(writer, context) && this.second.writeFullRecord(writer, context);
    }

    @Override
    public void onDealloc() {
        // Each child is released once and its field is cleared, so a repeated dealloc skips
        // children that were already freed.
        if (this.first != null) {
            this.first.release();
            this.first = null;
        }
        if (this.second != null) {
            this.second.release();
            this.second = null;
        }
    }
}
