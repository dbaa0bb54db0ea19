package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextHeaderAtom extends RepeatNode {

    public TextHeaderAtom() {
        super((byte) '\u0000', (char) '\u0000', (char) TextEnums.RecordType.RT_TextHeaderAtom.getValue());
    }

    public TextEnums.TextType textType = TextEnums.TextType.Tx_TYPE_TITLE;

    @Override
    public boolean readRecordBody(ByteArrayReader stream, IdCounter context) {
        this.textType = TextEnums.TextType.fromValue(BinaryIo.readInt(stream));
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter stream, IdCounter context) {
        return BinaryIo.writeInt(stream, textType.getValue());
    }

    @Override
    public int getDepth() {
        return super.getDepth() + 4;
    }

    @Override
    public void onDealloc() {
    }
}
