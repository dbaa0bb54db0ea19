package com.valroro.o2.formula;

class SoundDataBlobRecord extends ByteStringRecord
{
    public SoundDataBlobRecord() {
        super((byte)0, (char)0, (char)PowerPointConstants.RecordType.RT_SoundDataBlob.getValue());
    }
}
