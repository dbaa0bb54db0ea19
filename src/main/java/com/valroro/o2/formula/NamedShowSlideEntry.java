package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class NamedShowSlideEntry extends NoOpVisitor {
    public NamedShowSlideEntry() {
    }

    @Override
    public boolean acceptEntry(ByteArrayReader n, IdCounter state) {
        boolean ok = super.acceptEntry(n, state);
        if (ok) {
            n.advance(4);
        }
        return ok;
    }

    @Override
    public boolean acceptChild(DataBlockWriter o, IdCounter state) {
        boolean ok = super.acceptChild(o, state);
        if (ok) {
            return ok && BinaryIo.putInt(o, 0);
        }
        return ok;
    }

    @Override
    public void onDealloc() {
    }
}
