package com.valroro.o2.formula;

class AnimationInfo extends RepeatNode {
    public AnimationInfo() {
        super((byte)1, (char)'\u0000', (char)TextEnums.RecordType.RT_AnimationInfoAtom.getValue());
        header = new FourByteField();
        flagByte1 = 0;
        flagByte2 = 0;
        flagByte3 = 0;
        flagByte4 = 0;
        flagByte5 = 0;
        flagByte6 = 0;
        flagByte7 = 0;
        flagByte8 = 0;
        duration = 0;
        delay = 0;
        order = (short)0;
        character = '\u0000';
        buildType = TextEnums.BuildLevel.BT_FollowMaster;
        param1 = 0;
        param2 = 0;
        afterEffect = TextEnums.AfterEffectType.AI_NoAfterEffect;
        textBuild = TextEnums.TextBuildType.TXB_BuildByNone;
        overlay = TextEnums.OutlineViewLevel.OV_Primary;
    }

    @Override
    public int getDepth() {
        return super.getDepth() + header.size() + 4 + 4 + 4 + 2 + 2 + 1 + 1 + 1 + 1 + 1 + 1 + 2;
    }

    @Override
    public boolean readRecordBody(com.valroro.o2.xml.ByteArrayReader reader, IdCounter counter) {
        boolean result = true;
        ParseContext context = (ParseContext)counter;
        result = header.read(reader, context) && result;
        // eight two-bit flag fields packed into bits 8..23
        int flags = (int)com.valroro.o2.xml.BinaryIo.readInt(reader);
        flagByte1 = (byte)((flags & 768) >>> 8);
        flagByte2 = (byte)((flags & 3072) >>> 10);
        flagByte3 = (byte)((flags & 12288) >>> 12);
        flagByte4 = (byte)((flags & 49152) >>> 14);
        flagByte5 = (byte)((flags & 196608) >>> 16);
        flagByte6 = (byte)((flags & 786432) >>> 18);
        flagByte7 = (byte)((flags & 3145728) >>> 20);
        flagByte8 = (byte)((flags & 12582912) >>> 22);
        duration = com.valroro.o2.xml.BinaryIo.readInt(reader);
        delay = com.valroro.o2.xml.BinaryIo.readUInt(reader);
        order = com.valroro.o2.xml.BinaryIo.readShort(reader);
        character = com.valroro.o2.xml.BinaryIo.readChar(reader);
        buildType = TextEnums.BuildLevel.fromValue((int)com.valroro.o2.xml.BinaryIo.readByte(reader) & 0xFF);
        param1 = com.valroro.o2.xml.BinaryIo.readByte(reader);
        param2 = com.valroro.o2.xml.BinaryIo.readByte(reader);
        afterEffect = TextEnums.AfterEffectType.fromValue((int)com.valroro.o2.xml.BinaryIo.readByte(reader) & 0xFF);
        textBuild = TextEnums.TextBuildType.fromValue((int)com.valroro.o2.xml.BinaryIo.readByte(reader) & 0xFF);
        overlay = TextEnums.OutlineViewLevel.fromValue((int)com.valroro.o2.xml.BinaryIo.readByte(reader) & 0xFF);
        /*    @reserved    */    com.valroro.o2.xml.BinaryIo.readChar(reader);
        return result;
    }

    @Override
    public boolean writeRecordBody(com.valroro.o2.xml.DataBlockWriter writer, IdCounter counter) {
        ParseContext context = (ParseContext)counter;
        boolean result = true;
        return
        (result = header.match(writer, context)) && result &&
        (result = com.valroro.o2.xml.BinaryIo.putInt(writer, (flagByte1 & 3) << 8 | (flagByte2 & 3) << 10 | (flagByte3 & 3) << 12 | (flagByte4 & 3) << 14 | (flagByte5 & 3) << 16 | (flagByte6 & 3) << 18 | (flagByte7 & 3) << 20 | (flagByte8 & 3) << 22)) && result &&
        (result = com.valroro.o2.xml.BinaryIo.putInt(writer, duration)) && result &&
        (result = com.valroro.o2.xml.BinaryIo.writeInt(writer, delay)) && result &&
        (result = com.valroro.o2.xml.BinaryIo.writesShort(writer, order)) && result &&
        (result = com.valroro.o2.xml.BinaryIo.writesChar(writer, character)) && result &&
        (result = com.valroro.o2.xml.BinaryIo.writesByte(writer, (byte)buildType.getValue())) && result &&
        (result = com.valroro.o2.xml.BinaryIo.writesByte(writer, param1)) && result &&
        (result = com.valroro.o2.xml.BinaryIo.writesByte(writer, param2)) && result &&
        (result = com.valroro.o2.xml.BinaryIo.writesByte(writer, (byte)afterEffect.getValue())) && result &&
        (result = com.valroro.o2.xml.BinaryIo.writesByte(writer, (byte)textBuild.getValue())) && result &&
        (result = com.valroro.o2.xml.BinaryIo.writesByte(writer, (byte)overlay.getValue())) && result &&
        (result = com.valroro.o2.xml.BinaryIo.writesChar(writer, (char)0)) && result;
    }

    @Override
    public void onDealloc() {
        if (header != null) {
            header.release();
            header = null;
        }
    }

    public FourByteField header = null;
    public byte flagByte1 = (byte)0;
    public byte flagByte2 = (byte)0;
    public byte flagByte3 = (byte)0;
    public byte flagByte4 = (byte)0;
    public byte flagByte5 = (byte)0;
    public byte flagByte6 = (byte)0;
    public byte flagByte7 = (byte)0;
    public byte flagByte8 = (byte)0;
    public int duration = 0;
    public int delay = 0;
    public short order = (short)0;
    public char character = '\u0000';
    public TextEnums.BuildLevel buildType = TextEnums.BuildLevel.BT_FollowMaster;
    public byte param1 = (byte)0;
    public byte param2 = (byte)0;
    public TextEnums.AfterEffectType afterEffect = TextEnums.AfterEffectType.AI_NoAfterEffect;
    public TextEnums.TextBuildType textBuild = TextEnums.TextBuildType.TXB_BuildByNone;
    public TextEnums.OutlineViewLevel overlay = TextEnums.OutlineViewLevel.OV_Primary;
}
