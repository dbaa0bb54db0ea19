/*
 * An entry record whose body is the base body followed by four bytes. Reading skips those four
 * bytes without keeping them, and writing puts a zero int in their place. Any value read there is
 * therefore not carried through to the output.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class NamedShowSlideEntry extends NoOpVisitor {
    public NamedShowSlideEntry() {
    }

    @Override
    public boolean readRecordBody(ByteArrayReader n, IdCounter state) {
        boolean ok = super.readRecordBody(n, state);
        if (ok) {
            n.advance(4);
        }
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter o, IdCounter state) {
        boolean ok = super.writeRecordBody(o, state);
        if (ok) {
            return ok && BinaryIo.putInt(o, 0);
        }
        return ok;
    }

    @Override
    public void onDealloc() {
    }
}
