/*
 * A list record whose body is the base body, then four bytes, then a run of NamedShowSlideEntry
 * records. Reading skips the four bytes and writing emits a zero int in their place. Entries are
 * added to the list before parsing and read until the byte budget worked out from the container
 * and atom lengths is used up. Writing emits the entries in list order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class NamedShowSlideList extends NoOpVisitor {
    public ObjectVector entries = null;

    public NamedShowSlideList() {
        this.entries = BinaryIo.createCleared();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader n, IdCounter state) {
        boolean ok = super.readRecordBody(n, state);
        if (ok) {
            n.advance(4);
            // Bytes of the container left for entries after the atom.
            int remaining = (this.diff.head.length - this.diff.atom.length) - 8;
            // For example, with a head length of 50 and an atom length of 10, remaining starts at
            // 32. A two-entry run that consumes 20 and 12 bytes brings it to 0.
            while (remaining > 0) {
                NamedShowSlideEntry currentEntry = new NamedShowSlideEntry();
                BinaryIo.insertItem(this.entries, currentEntry, false);
                int startPosition = n.position();
                ok = ok && currentEntry.matchesEntry(n, state);
                // The budget is reduced by the bytes each entry actually consumed, not by a fixed
                // entry size.
                remaining -= n.position() - startPosition;
                if (!ok) {
                    break;
                }
            }
        }
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter o, IdCounter state) {
        boolean ok = super.writeRecordBody(o, state);
        if (ok) {
            // This zero fills the four bytes that reading skips.
            ok = ok && BinaryIo.putInt(o, 0);
            int numberOfItems = BinaryIo.countOf((ObjectList) this.entries);
            for (int index = 0; index < numberOfItems; index++) {
                ok = ok && ((NamedShowSlideEntry) BinaryIo.itemAt2(this.entries, index)).writeFullRecord(o, state);
            }
        }
        return ok;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(this.entries);
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
    }
}
