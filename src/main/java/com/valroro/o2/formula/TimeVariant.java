package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A time variant encapsulates a typed value.
 */
class TimeVariant extends RepeatNode
{
    public TextEnums.TimeValueType valueType;

    public TimeVariant(TextEnums.TimeValueType type)
    {
        super((byte)0, (char)0, (char)TextEnums.RecordType.RT_TimeVariant.getValue());
        this.valueType = type;
    }

    @Override
    public int getDepth()
    {
        // Adds super.getDepth(), so this count covers the header and the body, like the other
        // records.
        int depth = super.getDepth() + 1; // value type byte; subclasses add the value itself.
        return depth;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter parse)
    {
        // The byte is masked to 0 to 255 so values of 128 and above are not sign-extended; for
        // example, 0x80 becomes 128, not -128.
        this.valueType = TextEnums.TimeValueType.fromValue((int)BinaryIo.readByte(reader)& 0xFF);
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter buffer, IdCounter cache)
    {
        // Writes the low byte of the type value only.
        return BinaryIo.writeByte(buffer, (byte)this.valueType.getValue());
    }

    @Override
    public void onDealloc()
    {
    }
}
