/*
 * Reads tag entries as ProgTagFactory children until the body length in head is used up, and
 * writes them back as full records in the same order. acceptEmpty passes its target to each child,
 * and the list owns the children and releases them in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ProgTagsList extends RepeatNode {
    public ObjectVector children = null;

    public ProgTagsList() {
        super((byte) 0x0F, (char) 0, (char) TextEnums.RecordType.RT_ProgTags.getValue());
        children = BinaryIo.createVector();
    }

    @Override
    public void acceptEmpty(ShapeGroup2 target) {
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < count; ++i) {
            DelegatingAtom child = (DelegatingAtom) BinaryIo.itemAt(children, i);
            child.accept(target);
        }
    }

    @Override
    public boolean readRecordBody(ByteArrayReader input, IdCounter context) {
        // remaining counts unread body bytes: with head.length 40 and entries of 24 and 16 bytes
        // it goes 40, 16, 0, and an entry that overruns drives it negative, which also ends the
        // loop.
        int remaining = head.length;
        boolean result = true;
        while (remaining > 0) {
            ProgTagFactory child = new ProgTagFactory();
            BinaryIo.insertItem(children, child, false);
            int startPos = input.position();
            if (!result || !child.matchesEntry(input, context)) result = false;
            int endPos = input.position();
            // A pass that consumes nothing fails and stops the loop; once result is false,
            // matchesEntry is skipped, so the next pass always ends here.
            if (endPos <= startPos) {
                result = false;
                break;
            }
            remaining -= endPos - startPos;
        }
        return result;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter output, IdCounter context) {
        int count = BinaryIo.countOf((ObjectList) children);
        boolean result = true;
        for (int i = 0; i < count; ++i) {
            ProgTagFactory child = (ProgTagFactory) BinaryIo.itemAt(children, i);
            if (!result || !child.writeFullRecord(output, context)) result = false;
        }
        return result;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(children);
        if (children != null) { children.release(); children = null; }
    }
}
