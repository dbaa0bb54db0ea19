/*
 * Reads and writes a list of slide persist atoms that fill the container's body: reading keeps
 * matching atoms until the body length is used up, and writing emits them back in list order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Slides with text container
 */
class SlideListWithTextContainer extends RepeatNode {
    /**
     * Slide persist atoms
     */
    public ObjectVector slides;

    public SlideListWithTextContainer() {
        super((byte) 15, (char) 2, (char) TextEnums.RecordType.RT_SlideListWithText.getValue());
        slides = null;
        slides = BinaryIo.createCleared();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
        // i counts the bytes left in the body and drops by what each atom actually consumed; for
        // example, a length of 56 with two 28-byte atoms goes 56, 28, 0 and stops.
        int i = head.length;
        boolean ok = true;
        int j;
        // a failed atom leaves the reader where it is, so stop there
        for (; ok && i > 0; i -= reader.position() - j) {
            SlidePersistAtom2 slidepersistatom2 = new SlidePersistAtom2();
            // The atom joins the list before it is read, so one that fails to match still stays in
            // slides.
            BinaryIo.insertItem(slides, slidepersistatom2, false);
            j = reader.position();
            if (ok && slidepersistatom2.matchesEntry(reader, counter))
                ok = true;
            else
                ok = false;
        }
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
        int i = BinaryIo.countOf((ObjectList) slides);
        boolean ok = true;
        int k = i;
        for(int j = 0; j < k; j++) {
            SlidePersistAtom2 slidepersistatom2 = (SlidePersistAtom2) BinaryIo.itemAt(slides, j);
            // After the first failure, the && skips the remaining atoms.
            if(ok && slidepersistatom2.writeFullRecord(writer, counter))
                ok = true;
            else
                ok = false;
        }
        return ok;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(slides);
        if (slides != null) {
            slides.release();
            slides = null;
        }
    }
}
