/*
 * Reads and writes a record whose body holds two blip type bytes, a ByteBlockRecord, a char
 * marker, three ints and four single bytes, and then an optional nested record. getBodySize,
 * readBody and writeBody all handle these fields in the same order. readBody picks a
 * ShapeProperties2 subclass for the nested record from that record's type. writeBody replaces
 * sizeWidth with the nested record's total size before writing. onDealloc releases the owned
 * blipProps, nameBuffer and blipData.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Blip entry record: blip types, sizes, an optional name and an optional embedded blip record.
 */
class BlipRecord extends OfficeArtRecord
{
    public ShapeTypes.BlipType blipType;
    public ShapeTypes.BlipType blipTypeAlt;

    public ByteBlockRecord blipProps;
    public char marker;
    public int sizeWidth;
    public int sizeHeight;
    public int sizeDepth;

    public TextString nameBuffer;
    public ShapeProperties2 blipData;

    /**
     * The base size grows by 1 + 1 for the type bytes, the ByteBlockRecord size, 2 for marker, 12
     * for the three ints and 4 for the trailing bytes, so 20 plus ByteBlockRecord.recordSize().
     * The nested record's total size is added when one is present.
     */
    @Override
    public int getBodySize()
    {
        int sizeTotal = super.getBodySize();

        sizeTotal++;
        sizeTotal++;
        sizeTotal += ByteBlockRecord.recordSize();
        sizeTotal += 2;
        sizeTotal += 4;
        sizeTotal += 4;
        sizeTotal += 4;
        sizeTotal++;
        sizeTotal++;
        sizeTotal++;
        sizeTotal++;

        if (blipData != null)
            sizeTotal += blipData.getTotalSize();
        return sizeTotal;
    }

    /**
     * Both type fields start at msoblipERROR, whose value also goes into the header. There is an
     * empty ByteBlockRecord and no name or nested record.
     */
    public BlipRecord()
    {
        setHeader((byte) 2, (char) ShapeTypes.BlipType.msoblipERROR.getValue(), (char) 61447);

        blipType = ShapeTypes.BlipType.msoblipERROR;
        blipTypeAlt = ShapeTypes.BlipType.msoblipERROR;
        blipProps = new ByteBlockRecord();
        marker = 0;
        sizeWidth = 0;
        sizeHeight = 0;
        sizeDepth = 0;
        nameBuffer = null;
        blipData = null;
    }

    /**
     * Same defaults as the no-argument constructor, but the given type goes into the header and
     * both type fields.
     */
    public BlipRecord(ShapeTypes.BlipType blipTypeVal)
    {
        setHeader((byte) 2, (char) blipTypeVal.getValue(), (char) 61447);
        blipType = blipTypeVal;
        blipTypeAlt = blipTypeVal;
        blipProps = new ByteBlockRecord();
        marker = 0;
        sizeWidth = 0;
        sizeHeight = 0;
        sizeDepth = 0;
        nameBuffer = null;
        blipData = null;
    }

    @Override
    public boolean readBody(ByteArrayReader in)
    {
        in.position();
        boolean bRet = super.readBody(in);

        // Masking with 0xFF keeps byte codes above 127 from turning negative before fromCode maps
        // them.
        blipType = ShapeTypes.BlipType.fromCode(BinaryIo.readByte(in) & 0xFF);
        blipTypeAlt = ShapeTypes.BlipType.fromCode(BinaryIo.readByte(in) & 0xFF);

        bRet = bRet && blipProps.readRecord(in);

        marker = BinaryIo.readChar(in);
        sizeWidth = BinaryIo.readInt(in);
        sizeHeight = BinaryIo.readInt(in);
        sizeDepth = BinaryIo.readInt(in);

        // Of the four single bytes, the second gives the name length and the other three are
        // skipped. This matches the four bytes counted in getBodySize.
        BinaryIo.readByte(in);

        int lengthOfName = BinaryIo.readByte(in);

        BinaryIo.readByte(in);
        BinaryIo.readByte(in);

        // When a name is present, an empty text builder is created and the name bytes are stepped
        // over with advance.
        if (lengthOfName > 0)
        {
            nameBuffer = BinaryIo.newTextBuilder();
            in.advance(lengthOfName);
        }

        // an embedded record follows when the record is longer than the fixed part and the name
        int recordLength = header.length;
        // Anything past 36 bytes plus the name length is read as a nested record. For example, a
        // header length of 50 with a 4-byte name leaves 50 - 40 = 10 bytes.
        int sizeRead = lengthOfName + 36;
        if (recordLength > sizeRead)
        {
            // Only the nested record's header is read first, to learn its type before choosing
            // which class parses the rest.
            TextRunKey reader = new TextRunKey();
            bRet = bRet && reader.readFrom(in);

            in.position();
            if (reader.recordType == (char) 0xF01A)
            {
                blipData = new ConnectorShapeProperties();
            }
            else if (reader.recordType == (char) 0xF01B)
            {
                blipData = new LineShapeProperties();
            }
            else if (reader.recordType == (char) 0xF01C)
            {
                blipData = new PolygonShapeProperties();
            }
            else if (reader.recordType == (char) 0xF01D)
            {
                blipData = new PictureShapeProperties();
            }
            else if (reader.recordType == (char) 0xF01E)
            {
                blipData = new ShapeIdProperties();
            }
            else if (reader.recordType == (char) 0xF01F)
            {
                //  no properties object for this type
            }
            else if (reader.recordType == (char) 0xF029)
            {
                blipData = new TextShapeProperties();
            }
            else if (reader.recordType == (char) 0xF02A)
            {
                blipData = new PictureShapeProperties();
            }

            // A known type gets the header just read copied in and then reads its own body. An
            // unknown type, including 0xF01F, skips what is left less the header size, so the
            // stream ends at the record's end.
            if (blipData != null)
            {
                blipData.copyHeaderFrom(reader);
                bRet = bRet && blipData.readBody(in);
            }
            else
            {
                in.advance(recordLength - sizeRead - TextRunKey.headerSize());
            }

            reader.release();
        }

        return bRet;
    }

    @Override
    public boolean writeBody(DataBlockWriter out)
    {
        // This keeps the written sizeWidth in step with the nested record that follows.
        if (blipData != null)
            sizeWidth = blipData.getTotalSize();

        boolean bRet = super.writeBody(out);
        bRet = bRet && BinaryIo.writeByte(out, (byte) blipType.getValue());
        bRet = bRet && BinaryIo.writeByte(out, (byte) blipTypeAlt.getValue());
        bRet = bRet && blipProps.writeRecord(out);
        bRet = bRet && BinaryIo.writeCharAlt(out, marker);
        bRet = bRet && BinaryIo.writeInt(out, sizeWidth);
        bRet = bRet && BinaryIo.writeInt(out, sizeHeight);
        bRet = bRet && BinaryIo.writeInt(out, sizeDepth);
        // These four zero bytes fill the slots readBody skips or reads as the name length, so a
        // written record reads back with a name length of zero.
        bRet = bRet && BinaryIo.writeByte(out, (byte) 0);
        bRet = bRet && BinaryIo.writeByte(out, (byte) 0);
        bRet = bRet && BinaryIo.writeByte(out, (byte) 0);
        bRet = bRet && BinaryIo.writeByte(out, (byte) 0);
        if (blipData != null)
            bRet = bRet && blipData.writeRecord(out);

        return bRet;
    }

    @Override
    public void onDealloc()
    {
        if (blipProps != null)
        {
            blipProps.release();
            blipProps = null;
        }
        if (nameBuffer != null)
        {
            nameBuffer.release();
            nameBuffer = null;
        }
        if (blipData != null)
        {
            blipData.release();
            blipData = null;
        }
    }
}
