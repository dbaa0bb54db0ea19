/*
 * ByteStringRecord preset to the BinaryTagDataBlob record type, with the other two header
 * arguments set to zero.
 */
package com.valroro.o2.formula;

class BinaryTagDataBlob extends ByteStringRecord {
    public BinaryTagDataBlob() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_BinaryTagDataBlob.getValue());
    }
}
