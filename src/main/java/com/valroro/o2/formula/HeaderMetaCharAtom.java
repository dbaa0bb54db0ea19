package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class HeaderMetaCharAtom extends RepeatNode {
    public int count = 0;

    public HeaderMetaCharAtom() {
        super((byte)0, '\u0000', (char)TextEnums.RecordType.RT_HeaderMetaCharAtom.getValue());
        this.count = 0;
    }

    @Override
    public int getDepth() {
        return super.getDepth() + 4;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader stream, IdCounter stack) {
        this.count = BinaryIo.readInt(stream);
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter stream, IdCounter stack) {
        boolean result = BinaryIo.writeInt(stream, this.count);
        return result;
    }

    @Override
    public void onDealloc() {
    }
}
