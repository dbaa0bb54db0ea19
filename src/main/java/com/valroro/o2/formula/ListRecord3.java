/*
 * Reads and writes one list record: a position int followed by a run of RecordHeader levels kept
 * in items. The level count is not stored in the record, so the caller must pass it to read, and
 * write emits exactly as many levels as items holds.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * The record that follows the headers of ListPairContainer, one per BinaryHeaderRecord: a
 * position int (-1 when unused) and as many level overrides (RecordHeader) as its header's
 * flagsA counts.
 */
class ListRecord3 extends RefCounted {

    public int position = -1;

    // RecordHeader
    public ObjectVector items = null;

    public ListRecord3() {
        this(-1);
    }

    public ListRecord3(int position) {
        this.position = position;
        this.items = BinaryIo.createCleared();
    }

    public boolean read(ByteArrayReader in, int levelCount) {
        boolean result = true;
        this.position = BinaryIo.readInt(in);
        // Only the low byte of levelCount counts: 0x105 reads 5 levels and -1 reads 255.
        for (int i = 0; i < (levelCount & 0xff); i++) {
            RecordHeader level = new RecordHeader();
            // After a failed read the && skips the later reads, yet each remaining level is still
            // added to items unread.
            result = result && level.read(in);
            BinaryIo.insertItem(this.items, level, false);
        }
        return result;
    }

    public boolean write(DataBlockWriter out) {
        boolean result = BinaryIo.writeInt(out, this.position);
        for (int i = 0, n = BinaryIo.countOf(this.items); i < n; i++) {
            RecordHeader level = (RecordHeader) BinaryIo.itemAt2(this.items, i);
            result = result && level.write(out);
        }
        return result;
    }

    @Override
    public void onDealloc() {
        // Releases the level entries before the vector itself.
        BinaryIo.clearAll(this.items);
        if (this.items != null) {
            this.items.release();
            this.items = null;
        }
    }
}
