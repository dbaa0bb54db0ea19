/*
 * A named-show container record made of a header atom and an optional slide-id atom. Reading
 * parses the header and then reads the next record header. Only when that header's type is the
 * slides atom are the ids parsed, after which one more header is read. The reader is then stepped
 * back by one header size, leaving the following record for its owner. getDepth and
 * writeRecordBody cover the header plus the slides part when one is present.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class NamedShow extends RepeatNode {
    public NamedShowHeader header = null;
    public NamedShowSlideIds slides = null;

    public NamedShow() {
        super((byte) 15, (char) 0, (char) TextEnums.RecordType.RT_NamedShow.getValue());
        this.header = new NamedShowHeader();
        this.slides = null;
    }

    @Override
    public int getDepth() {
        // The header is always counted; the slides part adds to the depth only when reading
        // created it.
        int length = super.getDepth() + this.header.getDepth();
        if (this.slides != null) {
            return length + this.slides.getDepth();
        }
        return length;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader n, IdCounter state) {
        TypedRecordHeader currentHeader = new TypedRecordHeader();
        boolean ok = this.header.matchesEntry(n, (ParseContext) state);
        // The header read is attempted only if the atom parsed, because && short-circuits on a
        // false ok.
        if (ok && currentHeader.readFrom(n)) {
            ok = true;
        } else {
            ok = false;
        }
        if (currentHeader.recordType == (char) TextEnums.RecordType.RT_NamedShowSlidesAtom.getValue()) {
            this.slides = new NamedShowSlideIds();
            this.slides.onRecord(currentHeader);
            // Reading one more header after the ids means both paths have consumed exactly one
            // extra header, which is the amount the step-back below undoes.
            ok = ok && this.slides.readRecordBody(n, (ParseContext) state) && currentHeader.readFrom(n);
        }
        // The last header read belongs to the next record.
        n.alignBack(TypedRecordHeader.headerSize());
        currentHeader.release();
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter o, IdCounter state) {
        // If the header write fails, the slides write is skipped and false is returned.
        boolean ok = this.header.writeFullRecord(o, state) ? true : false;
        if (this.slides != null) {
            return ok && this.slides.writeFullRecord(o, state);
        }
        return ok ? true : false;
    }

    @Override
    public void onDealloc() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        if (this.slides != null) {
            this.slides.release();
            this.slides = null;
        }
    }
}
