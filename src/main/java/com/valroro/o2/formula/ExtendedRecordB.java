/*
 * Same layout as its IntField base followed by three 4-byte integers, but these extras go through
 * readInt and writeInt rather than readIntField and putInt.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExtendedRecordB extends IntField
{
    public int offsetA;
    public int offsetB;
    public int offsetC;

    public ExtendedRecordB()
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
        // Read whatever super.read returned; only the base result is reported.
        offsetA = BinaryIo.readInt(inputStream);
        offsetB = BinaryIo.readInt(inputStream);
        offsetC = BinaryIo.readInt(inputStream);
        return isValid;
    }

    @Override
    public int size()
    {
        int byteCount = super.size();
        byteCount += 4;
        byteCount += 4;
        byteCount += 4;
        return byteCount;
    }

    @Override
    public boolean match(final DataBlockWriter destFile, final ParseContext context)
    {
        // Each extra write runs only if everything before it succeeded.
        boolean isValid = super.match(destFile, context);
        isValid = isValid && BinaryIo.writeInt(destFile, offsetA);
        isValid = isValid && BinaryIo.writeInt(destFile, offsetB);
        isValid = isValid && BinaryIo.writeInt(destFile, offsetC);
        return isValid;
    }
}
