package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class SlideViewInfoSelector extends DelegatingAtom
{
    public SlideViewInfoSelector() {
    }

    @Override
    public boolean readRecord(final ByteArrayReader reader, final ParseContext parseContext) {
        this.delegate = ((this.head.version == '\0') ? new SlideViewInfoContainer2() : new SlideViewInfoContainer());
        return true;
    }
}
