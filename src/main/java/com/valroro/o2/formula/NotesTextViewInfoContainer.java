/*
 * Reads and writes a container that holds at most one text view info record, which is present only
 * when the container's body is non-empty.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Notes text view info container
 */
class NotesTextViewInfoContainer  extends RepeatNode {
    /**
     * Text view info
     */
    public ViewInfoRecord2 textViewInfo;

    public NotesTextViewInfoContainer() {
        super((byte) 15, (char) 1, (char) TextEnums.RecordType.RT_NotesTextViewInfo9.getValue());
        textViewInfo = null;
        textViewInfo = null;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
        int i = reader.position();
        boolean flag = true;
        // position minus i is still 0 here, so this only tests whether head.length is positive; a
        // zero-length container leaves textViewInfo null, returns true and is later written with
        // no body.
        if (reader.position() - i < head.length) {
            textViewInfo = new ViewInfoRecord2();
            if (textViewInfo.matchesEntry(reader, counter))
                flag = true;
            else
                flag = false;
        }
        return flag;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
        boolean flag = true;
        // Null means the read saw an empty body, so nothing is written.
        if (textViewInfo != null) {
            if (textViewInfo.writeFullRecord(writer, counter))
                flag = true;
            else
                flag = false;
        }
        return flag;
    }

    @Override
    public void onDealloc() {
        if (textViewInfo != null) {
            textViewInfo.release();
            textViewInfo = null;
        }
    }
}
