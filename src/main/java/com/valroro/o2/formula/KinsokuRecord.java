package com.valroro.o2.formula;

/**
 * The kinsoku (line break rules) container of the document environment: kept as the bytes read and
 * written back unchanged.
 */
class KinsokuRecord extends ByteStringRecord {
    public KinsokuRecord() {
        super((byte) 0x0F, (char) 2, (char) TextEnums.RecordType.RT_Kinsoku.getValue());
    }
}
