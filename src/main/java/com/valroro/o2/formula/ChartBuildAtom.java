package com.valroro.o2.formula;

class ChartBuildAtom extends com.valroro.o2.formula.RepeatNode
{
    public ChartBuildAtom()
    {
        super((byte)0, '\0', (char)com.valroro.o2.formula.TextEnums.RecordType.RT_ChartBuildAtom.getValue());
        objectType = com.valroro.o2.formula.TextEnums.ChartBuildType.TLCB_AsOneObject;
        flags = 0;
    }

    @Override
    public int getDepth()
    {
        // Payload size: a 4-byte build type, one flags byte and three reserved bytes, 8 bytes in
        // all, matching what readRecordBody reads and writeRecordBody writes.
        return super.getDepth() + 4 + 1 + 1 + 1 + 1;
    }

    @Override
    public boolean readRecordBody(com.valroro.o2.xml.ByteArrayReader reader, com.valroro.o2.formula.IdCounter buildState)
    {
        // The field order here must mirror writeRecordBody: a 4-byte type, then one flags byte, then
        // three padding bytes.
        objectType = com.valroro.o2.formula.TextEnums.ChartBuildType.fromValue(com.valroro.o2.xml.BinaryIo.readInt(reader));
        flags = com.valroro.o2.xml.BinaryIo.readByte(reader);
        // skip the three zero bytes that follow the flags
        reader.advance(3);
        return true;
    }

    @Override
    public boolean writeRecordBody(com.valroro.o2.xml.DataBlockWriter writer, com.valroro.o2.formula.IdCounter buildState)
    {
        // The three trailing zero bytes keep the written payload at the 8 bytes counted in
        // getDepth.
        return com.valroro.o2.xml.BinaryIo.writeInt(writer, objectType.getValue())
            && com.valroro.o2.xml.BinaryIo.writeByte(writer, flags)
            && com.valroro.o2.xml.BinaryIo.writeByte(writer, (byte)0)
            && com.valroro.o2.xml.BinaryIo.writeByte(writer, (byte)0)
            && com.valroro.o2.xml.BinaryIo.writeByte(writer, (byte)0);
    }

    @Override
    public void onDealloc()
    {
    }

    /**
     * Defaults to TLCB_AsOneObject so an atom that is never read still writes a valid type value.
     */
    public com.valroro.o2.formula.TextEnums.ChartBuildType objectType = com.valroro.o2.formula.TextEnums.ChartBuildType.TLCB_AsOneObject;
    public byte flags = 0;
}
