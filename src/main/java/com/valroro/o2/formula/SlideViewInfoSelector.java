/*
 * Chooses the container class for a slide view info record from the header that was already read.
 * Instance 0 gives SlideViewInfoContainer2 and any other instance gives SlideViewInfoContainer. No
 * body bytes are consumed here.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class SlideViewInfoSelector extends DelegatingAtom
{
    public SlideViewInfoSelector() {
    }

    @Override
    public boolean readFrom(final ByteArrayReader reader, final ParseContext parseContext) {
        this.delegate = ((this.head.instance == '\0') ? new SlideViewInfoContainer2() : new SlideViewInfoContainer());
        return true;
    }
}
