/*
 * A container of NamedShow records held in an ObjectVector. Reading creates shows until the bytes
 * consumed since the body began reach the header's length. Each show is added to the list before
 * it is parsed, so a show that fails to parse stays in the list and is released with it. Writing
 * emits each show's full record in list order, and getDepth adds each show's depth to the base.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class NamedShowList extends RepeatNode {
    public ObjectVector shows = null;

    public NamedShowList() {
        super((byte) 15, (char) 0, (char) TextEnums.RecordType.RT_NamedShows.getValue());
        this.shows = BinaryIo.createCleared();
    }

    @Override
    public int getDepth() {
        int length = super.getDepth();
        int count = BinaryIo.countOf((ObjectList) this.shows);
        for (int index = 0; index < count; index++) {
            length += ((NamedShow) BinaryIo.itemAt2(this.shows, index)).getDepth();
        }
        return length;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader n, IdCounter state) {
        int startPosition = n.position();
        boolean ok = true;
        while (true) {
            // For example, with head.length 40 and two shows of 24 and 16 bytes, the difference
            // reaches 40 after the second show and the loop ends. A length of 0 creates no show at
            // all.
            if (n.position() - startPosition >= this.head.length) {
                break;
            }
            NamedShow currentNode = new NamedShow();
            BinaryIo.insertItem(this.shows, currentNode, false);
            ok = ok && currentNode.matchesEntry(n, state);
            if (!ok) {
                break;
            }
        }
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter o, IdCounter state) {
        int count = BinaryIo.countOf((ObjectList) this.shows);
        boolean ok = true;
        for (int index = 0; index < count; index++) {
            NamedShow currentNode = (NamedShow) BinaryIo.itemAt2(this.shows, index);
            // Because ok is on the left of &&, any show after the first failed write is not
            // written.
            ok = ok && currentNode.writeFullRecord(o, state);
        }
        return ok;
    }

    @Override
    public void onDealloc() {
        // The items are cleared before the vector itself is released and nulled.
        BinaryIo.clearAll(this.shows);
        if (this.shows != null) {
            this.shows.release();
            this.shows = null;
        }
    }
}
