/*
 * Extends the IntField layout with three trailing 4-byte words: the first carries extraData, the
 * other two are skipped on read and written as zero, which is why size() adds 12.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExtendedRecord extends IntField
{
    public int extraData = 0;

    public ExtendedRecord()
    {
        extraData = 0;
    }

    @Override public int size()
    {
        return super.size() + 4 + 4 + 4;
    }

    @Override public boolean read(
            final ByteArrayReader source, final ParseContext context)
    {
        // The tail is read even when the base read fails, so the reader still advances past all
        // three words.
        boolean result = super.read(source, context);

        this.extraData = BinaryIo.readInt(source);
        source.advance(4);
        source.advance(4);

        return result;
    }

    @Override public boolean match(
            final DataBlockWriter dest, final ParseContext context)
    {
        boolean result = super.match(dest, context);

        result = result && BinaryIo.putInt(dest, this.extraData);
        result = result && BinaryIo.putInt(dest, 0);
        result = result && BinaryIo.putInt(dest, 0);

        return result;
    }
}
