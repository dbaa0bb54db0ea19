/*
 * Parses and writes the DiffContainer2 children that follow the base entry and four skipped bytes,
 * keeping them in the children vector until onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class DiffList extends NoOpVisitor
{
    public ObjectVector children = null;

    public DiffList() {
        children = BinaryIo.createCleared();
    }

    @Override
    public boolean matchesEntry(ByteArrayReader reader, IdCounter idCounter) {
        boolean ok = super.matchesEntry(reader, idCounter);
        if (ok) {
            // These four bytes are not kept; writeFullRecord puts an int 0 in their place.
            reader.advance(4);
            int startPos;
            // The child bytes are the record length less the atom length plus 8. With 100 and 4
            // that is 88, and the loop runs until the children have used them.
            for (int remain = diff.head.length - (diff.atom.length + 8); remain > 0; remain -= reader.position() - startPos) {
                DiffContainer2 child = new DiffContainer2();
                // The child is added before it is read, so a child that fails to parse still stays
                // in children.
                BinaryIo.insertItem(children, child, false);

                startPos = reader.position();
                ok = ok && child.matchesEntry(reader, idCounter);
                // A child that reads no bytes would never shrink remain, so the loop ends as a
                // failure.
                if (!ok || reader.position() <= startPos) {
                    ok = false;
                    break;
                }
            }
        }

        return ok;
    }

    @Override
    public boolean writeFullRecord(DataBlockWriter writer, IdCounter idCounter) {
        boolean ok = super.writeFullRecord(writer, idCounter);
        if (ok) {
            ok = ok && BinaryIo.putInt(writer, 0);

            int nCount = BinaryIo.countOf((ObjectList) children);
            for (int i = 0; i < nCount; i++) {
                DiffContainer2 child = (DiffContainer2) BinaryIo.itemAt(children, i);
                ok = ok && child.writeFullRecord(writer, idCounter);
            }
        }
        return ok;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(children);
        if (children != null) {
            children.release();
            children = null;
        }
    }
}
