package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class TextRecordFactory3 extends DelegatingAtom {

    public TextRecordFactory3() {
    }

    @Override
    public boolean readFrom(ByteArrayReader stream, ParseContext context) {
        boolean ret = true;
        RepeatNode current = null;
        if (this.head.instance == '\u0000')
            current = new TextInteractiveInfoContainer();
        else if (this.head.instance == '\u0001')
            current = new TextInteractiveInfoWrapper();
        else
            return false;
        this.delegate = current;
        return ret;
    }
}
