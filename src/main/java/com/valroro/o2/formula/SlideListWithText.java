package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideListWithText extends RepeatNode
{
    public ObjectVector children = null; // SlidePersistAtoms

    public SlideListWithText() {
        super((byte) 15, '\u0001', (char) RecordType.RT_SlideListWithText.getValue());
        children = BinaryIo.createCleared();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
        boolean ok = true;
        int startPos;
        for (int remain = head.length; remain > 0; remain -= reader.position() - startPos) {
            SlidePersistAtom atom = new SlidePersistAtom();
            BinaryIo.insertItem(children, atom, false);
            startPos = reader.position();
            ok = ok && atom.matchesEntry(reader, idCounter);
            if (!ok || reader.position() <= startPos) {
                ok = false;
                break;
            }
        }
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
        boolean ok = true;
        int nCount = BinaryIo.countOf((ObjectList) children);

        for (int i = 0; i < nCount; i++) {
            SlidePersistAtom atom = (SlidePersistAtom) BinaryIo.itemAt(children, i);
            ok = ok && atom.writeFullRecord(writer, idCounter);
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
