/*
 * Reads and writes an RT_BookmarkCollection container made of one BookmarkSeedAtom header followed
 * by BookmarkEntityContainer children. Reading parses the header, then keeps creating and parsing
 * children until the bytes consumed since the body start reach head.length. Writing emits the
 * header, then each stored child in vector order. onDealloc releases the header and clears and
 * releases the entries vector.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class BookmarkCollectionAtom extends RepeatNode {

    public BookmarkCollectionAtom() {
        super((byte) 15, (char) 0, (char) TextEnums.RecordType.RT_BookmarkCollection.getValue());
        header = new BookmarkSeedAtom();
        entries = BinaryIo.createCleared();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader r, IdCounter ctx) {
        // pos marks the body start, so each loop test compares the bytes consumed so far with
        // head.length.
        int pos = r.position();
        boolean ok = true;
        // Both branches run the same child loop. A header that fails only starts ok at false, and
        // since the child test also needs ok, the result then stays false whatever the children
        // do.
        if (!header.matchesEntry(r, ctx)) {
            ok = false;
            // Each child is inserted before it is parsed, so a child whose parse fails still ends
            // up in entries.
            while (r.position() - pos < head.length) {
                BookmarkEntityContainer child = new BookmarkEntityContainer();
                BinaryIo.insertItem(entries, child, false);
                // matchesEntry is evaluated before ok, so every child is parsed even after a
                // failure, and ok only records that one occurred.
                if (child.matchesEntry(r, ctx) && ok) {
                    ok = true;
                } else {
                    ok = false;
                }
            }
        } else {
            while (r.position() - pos < head.length) {
                BookmarkEntityContainer child = new BookmarkEntityContainer();
                BinaryIo.insertItem(entries, child, false);
                if (child.matchesEntry(r, ctx) && ok) {
                    ok = true;
                } else {
                    ok = false;
                }
            }
        }

        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter w, IdCounter ctx) {
        boolean ok = true;
        if (header.writeFullRecord(w, ctx)) {
            ok = true;
        } else {
            ok = false;
        }

        for (int child = 0, numChildren = BinaryIo.countOf(entries);
                child < numChildren; ++child) {
            BookmarkEntityContainer atom = (BookmarkEntityContainer) BinaryIo.itemAt2(entries, child);
            // Here ok is tested first, so after the first failure the remaining children are not
            // written at all.
            if (ok && atom.writeFullRecord(w, ctx)) {
                ok = true;
            } else {
                ok = false;
            }
        }
        return ok;
    }

    @Override
    public void onDealloc() {
        if (header != null) {
            header.release();
            header = null;
        }
        BinaryIo.clearAll(entries);
        if (entries != null) {
            entries.release();
            entries = null;
        }
    }
    public BookmarkSeedAtom header = null;
    public ObjectVector entries = null;
}
