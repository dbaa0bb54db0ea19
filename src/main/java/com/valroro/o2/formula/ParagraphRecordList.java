package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ParagraphRecordList extends RepeatNode {
    public ObjectVector buffer = null;

    public ParagraphRecordList() {
        super((byte) 15, '\u0000', (char) TextEnums.RecordType.RT_List.getValue());
        this.buffer = BinaryIo.createCleared();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
        boolean flag = true;
        int start;

        // Reads child records until the bytes of this record are used up.
        for (int i = this.head.length; i > 0 && flag; i -= reader.position() - start) {
            ViewInfoReader entry = new ViewInfoReader();
            BinaryIo.insertItem(this.buffer, entry, false);
            start = reader.position();
            flag = flag && entry.matchesEntry(reader, idCounter);
        }

        return flag;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
        boolean flag = true;

        int countOf = BinaryIo.countOf(this.buffer);
        for (int i = 0; i < countOf; ++i) {
            ViewInfoReader entry = (ViewInfoReader) BinaryIo.itemAt(this.buffer, i);
            flag = flag && entry.writeFullRecord(writer, idCounter);
        }

        return flag;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(this.buffer);

        if (this.buffer != null) {
            this.buffer.release();
            this.buffer = null;
        }
    }
}
