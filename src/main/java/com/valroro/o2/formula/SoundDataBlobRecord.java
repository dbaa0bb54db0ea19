/*
 * A byte string record tagged with the sound data blob record type and instance 0. It adds no
 * reading or writing of its own beyond its base class.
 */
package com.valroro.o2.formula;

class SoundDataBlobRecord extends ByteStringRecord
{
    public SoundDataBlobRecord() {
        super((byte)0, (char)0, (char)TextEnums.RecordType.RT_SoundDataBlob.getValue());
    }
}
