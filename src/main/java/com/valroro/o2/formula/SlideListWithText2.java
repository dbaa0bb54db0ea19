/*
 * Reads text-related records as TextRecordFactory2 children until head.length bytes have been
 * consumed from the body start, and writes each child back as a full record. The list owns the
 * children and releases them in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideListWithText2 extends RepeatNode {
    public ObjectVector children = null;

    public SlideListWithText2() {
        super((byte) 0x0F, (char) 0, (char) TextEnums.RecordType.RT_SlideListWithText.getValue());
        children = BinaryIo.createVector();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader input, IdCounter context) {
        int startOffset = input.position();
        boolean result = true;
        // Progress is measured from startOffset, so with head.length 30 and children of 12 and 18
        // bytes, the loop stops once 30 bytes are consumed.
        while ((input.position() - startOffset) < head.length) {
            TextRecordFactory2 child = new TextRecordFactory2();
            int childStart = input.position();
            if (!result || !child.matchesEntry(input, context)) result = false;
            // Each child is kept even if its read failed; a pass that consumes nothing fails and
            // ends the loop.
            BinaryIo.insertItem(children, child, false);
            if (input.position() <= childStart) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter output, IdCounter context) {
        int count = BinaryIo.countOf((ObjectList) children);
        boolean result = true;
        for (int i = 0; i < count; ++i) {
            TextRecordFactory2 child = (TextRecordFactory2) BinaryIo.itemAt(children, i);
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
