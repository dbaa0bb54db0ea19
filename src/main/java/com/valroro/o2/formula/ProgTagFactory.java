package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

/**
 * Only string and binary tags are accepted; any other type makes the entry fail.
 */
class ProgTagFactory extends AbstractRecordFactory {
    @Override
    public boolean createRecord(ByteArrayReader input, ParseContext readState) {
        switch (TextEnums.RecordType.fromValue(head.type)) {
            case RT_ProgStringTag:
                record = new ProgStringTagAtom();
                break;
            case RT_ProgBinaryTag:
                record = new ProgBinaryTagContainer2();
                break;
            default:
                return false;
        }
        return true;
    }
}
