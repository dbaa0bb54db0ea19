/*
 * Picks which round-trip atom a record is read into: readFrom switches on the stored header's
 * record type, builds the matching atom as the delegate and hands it the header.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

/**
 * Round-trip container
 */
class RoundTripContainer extends DelegatingAtom {
    public RoundTripContainer() {

    }

    @Override
    public boolean readFrom(ByteArrayReader reader, ParseContext context) {
        boolean flag = true;
        Object obj = null;
        switch (TextEnums.RecordType.fromValue(head.recordType)) {
            case RT_RoundTripTheme12Atom:
                obj = new RoundTripThemeAtom();
                delegate = (RepeatNode) obj;
                break;

            case RT_RoundTripColorMapping12Atom:
                obj = new RoundTripColorMappingAtom();
                delegate = (RepeatNode) obj;
                break;

            case RT_RoundTripNotesMasterTextStyles12Atom:
                obj = new RoundTripNotesMasterTextStylesAtom();
                delegate = (RepeatNode) obj;
                break;

            // Any other type reports failure and builds no delegate; the three accepted types are
            // the same three that NotesContainer2 routes here.
            default:
                flag = false;
                break;
        }
        if (delegate != null) {
            delegate.onRecord(head);
        }
        return flag;
    }
}
