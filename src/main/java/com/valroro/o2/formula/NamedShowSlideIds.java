/*
 * An atom holding 32-bit slide ids, read and written in order. getDepth adds four bytes per id to
 * the base size. A negative header length gives an empty array and a false result.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class NamedShowSlideIds extends RepeatNode {
    public int[] slideIds = null;
    public int slideCount = 0;

    public NamedShowSlideIds() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_NamedShowSlidesAtom.getValue());
        this.slideIds = null;
        this.slideCount = 0;
    }

    @Override
    public int getDepth() {
        int length = super.getDepth();
        // This adds 4 for each id, giving slideCount * 4; for example, 3 ids add 12.
        for (int i = 0; i < this.slideCount; i++) {
            length += 4;
        }
        return length;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader n, IdCounter state) {
        if (this.head.length < 0) {
            this.slideCount = 0;
            this.slideIds = new int[0];
            return false;
        }
        // Integer division drops leftover bytes that do not fill a whole id; a length of 10 gives
        // 2 ids and the last 2 bytes are not read.
        this.slideCount = this.head.length / 4;
        this.slideIds = new int[this.slideCount];
        for (int i = 0; i < this.slideCount; i++) {
            int slideId = BinaryIo.readSlideId(n);
            this.slideIds[i] = slideId;
        }
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter o, IdCounter state) {
        boolean ok = true;
        for (int i = 0; i < this.slideCount; i++) {
            int slideId = this.slideIds[i];
            // Once a write fails, the remaining ids are not written.
            ok = ok && BinaryIo.putInt(o, slideId);
        }
        return ok;
    }

    @Override
    public void onDealloc() {
        this.slideIds = null;
    }
}
