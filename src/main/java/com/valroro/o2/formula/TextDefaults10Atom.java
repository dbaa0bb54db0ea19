/*
 * Wraps one TextDefaults10Record as the body of an RT_TextDefaults10Atom record. Body size,
 * reading and writing all go to that record, and the IdCounter must be a ParseContext for the
 * casts to succeed.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextDefaults10Atom extends RepeatNode {

    public TextDefaults10Atom() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_TextDefaults10Atom.getValue());
        defaults10 = new TextDefaults10Record();
    }

    @Override
    public int getDepth() {
        // The body size is the mask size plus whichever optional fields the mask enables.
        int size = super.getDepth();
        size += defaults10.recordSize();
        return size;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader r, IdCounter ctx) {
        return defaults10.readRecord(r, (ParseContext) ctx);
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter w, IdCounter ctx) {
        return defaults10.writeRecord(w, (ParseContext) ctx);
    }

    @Override
    public void onDealloc() {
        if (defaults10 != null) {
            defaults10.release();
            defaults10 = null;
        }
    }
    public TextDefaults10Record defaults10 = null;
}
