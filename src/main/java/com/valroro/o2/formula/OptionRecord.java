/*
 * Packs an index and a flag into one int in the record body: the low 30 bits hold the index and
 * the top bit holds the flag.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Record body holding a 30-bit index with a flag in the top bit.
 */
class OptionRecord extends OfficeArtRecord
{
    public int index;
    public boolean flagged;

    public OptionRecord()
    {
        index = 0;
        flagged = false;
    }

    @Override
    public int getBodySize()
    {
        int sizeTotal = super.getBodySize();

        sizeTotal += 4;

        return sizeTotal;
    }

    @Override
    public boolean readBody(ByteArrayReader in)
    {
        boolean bRet = super.readBody(in);

        // Bit 30 is dropped. For example, raw 0xC0000005 gives index 5 with flagged set to true.
        int raw = BinaryIo.readInt(in);
        index = 0x3FFFFFFF & raw;
        flagged = (raw & 0x80000000) != 0;

        return bRet;
    }

    @Override
    public boolean writeRecord(DataBlockWriter out)
    {
        boolean bRet = super.writeBody(out);
        // Index bits above 29 are masked off before the flag is or-ed into the top bit, so an
        // index of 0x40000001 is written as 1.
        int raw = (index & 0x3FFFFFFF) | (flagged ? 0x80000000 : 0);
        bRet = bRet && BinaryIo.writeInt(out, raw);
        return bRet;
    }

    @Override
    public void onDealloc()
    {
    }
}
