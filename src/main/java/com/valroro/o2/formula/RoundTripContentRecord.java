/*
 * Chooses the concrete atom that a round-trip record delegates to, based on the record type
 * already stored in head.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class RoundTripContentRecord extends DelegatingAtom {

    public RoundTripContentRecord() {

    }

    @Override
    public boolean readFrom(ByteArrayReader s, ParseContext ctx) {

        RepeatNode newValue ;
        // Only the theme and colour mapping types get a delegate; any other type returns false and
        // leaves delegate as it was. No bytes are read from s here.
        switch (TextEnums.RecordType.fromValue(this.head.recordType)) {
            case RT_RoundTripTheme12Atom:
                newValue = new RoundTripThemeAtom();
                break;
            case RT_RoundTripColorMapping12Atom:
                newValue = new RoundTripColorMappingAtom();
                break;
            default:
                return false;
        }

        delegate = newValue;

        return true;
    }

}
