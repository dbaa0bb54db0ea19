/*
 * Wraps a single TextDefaults10Record so it can serve as one level of TextMasterStyle10Atom; size,
 * reading and writing all delegate to that record.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextStyleLevel extends RefCounted {

    public TextDefaults10Record styleRecord;

    public TextStyleLevel() {
        this.styleRecord = new TextDefaults10Record();
    }

    public int getSize() {
        return 0 + this.styleRecord.recordSize();
    }

    public boolean readFrom(ByteArrayReader stream, ParseContext context) {
        return this.styleRecord.readRecord(stream, context);
    }

    public boolean writeTo(DataBlockWriter stream, ParseContext context) {
        return this.styleRecord.writeRecord(stream, context);
    }

    @Override
    public void onDealloc()  {
        // Releases the record once and nulls the field, so a later call skips it.
        TextDefaults10Record textDefaults10Record = this.styleRecord;
        if (textDefaults10Record != null) {
            textDefaults10Record.release();
            this.styleRecord = null;
        }
    }
}
