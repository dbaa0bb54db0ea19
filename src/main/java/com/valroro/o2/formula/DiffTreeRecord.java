/*
 * Holds the diff containers found in a diff-tree record's body. Reading walks the body until
 * head.length bytes are consumed, creating a DiffContainer2 for each child header. Writing emits
 * each held container as a full record, in list order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * The diff tree of the document's binary tag: the diff containers of its body, one after the
 * other, each read as a DiffContainer2.
 */
class DiffTreeRecord extends RepeatNode {
    public ObjectVector diffs = BinaryIo.createCleared();

    public DiffTreeRecord() {
        super((byte) 15, (char) 0, (char) TextEnums.RecordType.RT_DiffTree10.getValue());
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter context) {
        // The end is fixed from head.length at the body's start, so the reader must be positioned
        // just after this record's header.
        int end = reader.position() + head.length;
        boolean ok = true;
        // One header object is reused for every child and released after the loop.
        TypedRecordHeader header = new TypedRecordHeader();
        while (ok && reader.position() < end) {
            DiffContainer2 diff = new DiffContainer2();
            // The container joins the list before it is read, so one that fails partway is still
            // held and released with the list.
            BinaryIo.insertItem(diffs, diff, false);
            ok = header.readFrom(reader);
            diff.onRecord(header);
            // The body is read only when its header was read successfully.
            ok = ok && diff.readRecordBody(reader, context);
        }
        header.release();
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter context) {
        boolean ok = true;
        int count = BinaryIo.countOf((ObjectList) diffs);
        for (int i = 0; i < count; i++) {
            // Once one container fails to write, the rest are skipped.
            ok = ok && ((DiffContainer2) BinaryIo.itemAt2(diffs, i)).writeFullRecord(writer, context);
        }
        return ok;
    }

    @Override
    public void onDealloc() {
        // The list's items are cleared before the list itself is released.
        BinaryIo.clearAll(diffs);
        if (diffs != null) {
            diffs.release();
            diffs = null;
        }
        super.onDealloc();
    }
}
