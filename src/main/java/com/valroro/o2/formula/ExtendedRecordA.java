/*
 * Adds three 4-byte integers after the IntField layout; read, size and match always handle the
 * base part first, so the extra fields follow it in the stream.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Extends IntField with three 4-byte fields read by readIntField and written by putInt.
 */
class ExtendedRecordA extends IntField
{
    public int offsetA;
    public int offsetB;
    public int offsetC;

    public ExtendedRecordA()
    {
        offsetA = 0;
        offsetB = 0;
        offsetC = 0;
        offsetA = 0;
        offsetB = 0;
        offsetC = 0;
    }

    @Override
    public boolean read(final ByteArrayReader inputStream, final ParseContext context)
    {
        boolean isValid = super.read(inputStream, context);
        // These three reads run even when super.read failed, and they do not affect the returned
        // value, which is the base result alone.
        offsetA = BinaryIo.readIntField(inputStream);
        offsetB = BinaryIo.readIntField(inputStream);
        offsetC = BinaryIo.readIntField(inputStream);
        return isValid;
    }

    @Override
    public int size()
    {
        // Base size plus 3 × 4 = 12 bytes.
        int byteCount = super.size();
        byteCount += 4;
        byteCount += 4;
        byteCount += 4;
        return byteCount;
    }

    @Override
    public boolean match(final DataBlockWriter destFile, final ParseContext context)
    {
        boolean isValid = super.match(destFile, context);
        isValid = isValid && BinaryIo.putInt(destFile, offsetA);
        isValid = isValid && BinaryIo.putInt(destFile, offsetB);
        isValid = isValid && BinaryIo.putInt(destFile, offsetC);
        return isValid;
    }
}
