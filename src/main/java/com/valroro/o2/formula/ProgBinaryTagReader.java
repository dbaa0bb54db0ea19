/*
 * DelegatingAtom whose readFrom consumes nothing and always succeeds, leaving the delegate to be
 * set by its owner.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class ProgBinaryTagReader extends DelegatingAtom {
    @Override
    public boolean readFrom(ByteArrayReader input, ParseContext readState) {
        return true;
    }
}
