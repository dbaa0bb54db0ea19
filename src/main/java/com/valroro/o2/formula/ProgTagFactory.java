/*
 * Picks the delegate record for one tag entry from the record type in head: string tags get
 * ArrayValueRecord and binary tags get ProgBinaryTagRecord.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class ProgTagFactory extends DelegatingAtom {
    @Override
    public boolean readFrom(ByteArrayReader input, ParseContext readState) {
        switch (TextEnums.RecordType.fromValue(head.recordType)) {
            case RT_ProgStringTag:
                delegate = new ArrayValueRecord();
                break;
            case RT_ProgBinaryTag:
                delegate = new ProgBinaryTagRecord();
                break;
            // Any other record type fails the read.
            default:
                return false;
        }
        return true;
    }
}
