/*
 * Picks the concrete record class for a round-trip record from the record type already held in the
 * header, and installs it as the delegate. Seven types are handled: theme, color mapping,
 * composite master id, slide sync info, animation hash, animation and content master id.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class RoundTripRecordLoader extends DelegatingAtom {
    public RoundTripRecordLoader() {
        super();
    }

    @Override
    public boolean readFrom(ByteArrayReader reader, ParseContext context) {
        RepeatNode record;
        // No bytes are taken from reader here; an unrecognized type returns false and leaves
        // delegate as it was.
        switch (TextEnums.RecordType.fromValue(this.head.recordType)) {
            case RT_RoundTripTheme12Atom:
                record = new RoundTripThemeAtom();
                break;

            case RT_RoundTripColorMapping12Atom:
                record = new RoundTripColorMappingAtom();
                break;

            case RT_RoundTripCompositeMasterId12Atom:
                record = new RoundTripCompositeMasterIdAtom();
                break;

            case RT_RoundTripSlideSyncInfo12:
                record = new SlideSyncInfoAtom();
                break;

            case RT_RoundTripAnimationHashAtom12Atom:
                record = new RoundTripAnimationHashAtom();
                break;

            case RT_RoundTripAnimationAtom12Atom:
                record = new RoundTripAnimationAtom();
                break;

            case RT_RoundTripContentMasterId12Atom:
                record = new RoundTripContentMasterIdAtom();
                break;

            default:
                return false;
        }

        this.delegate = record;

        return true;
    }
}
