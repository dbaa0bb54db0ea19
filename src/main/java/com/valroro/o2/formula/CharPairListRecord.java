/*
 * Keeps a vector of CharPair entries for a record body. readBody appends as many pairs as
 * header.instance gives. getBodySize adds four bytes per stored entry, so three pairs add 12.
 * writeBody writes every stored entry in list order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * List of char pairs; the header count gives the number of entries.
 */
class CharPairListRecord extends OfficeArtRecord
{
    public ObjectVector entries;

    public CharPairListRecord()
    {
        entries = BinaryIo.createCleared();
    }

    @Override
    public int getBodySize()
    {
        int sizeTotal = super.getBodySize();

        int countEntries = BinaryIo.countOf((ObjectList) entries);
        for (int i = 0; i < countEntries; i++)
        {
            CharPair entry = (CharPair) BinaryIo.itemAt2(entries, i);
            sizeTotal += entry.sizeInBytes();
        }

        return sizeTotal;
    }

    @Override
    public boolean readBody(ByteArrayReader in)
    {
        boolean bRet = super.readBody(in);
        // New entries are appended after any already in the list, so reading into a non-empty
        // record keeps the old entries first.
        for (int i = 0; i < header.instance; i++)
        {
            CharPair entry = new CharPair();
            bRet = bRet && entry.read(in);
            BinaryIo.insertItem(entries, entry, false);
        }
        return bRet;
    }

    @Override
    public boolean writeBody(DataBlockWriter out)
    {
        boolean bRet = super.writeBody(out);
        int countEntries = BinaryIo.countOf((ObjectList) entries);
        for (int i = 0; i < countEntries; i++)
        {
            CharPair entry = (CharPair) BinaryIo.itemAt2(entries, i);
            bRet = bRet && entry.write(out);
        }

        return bRet;
    }

    @Override
    public void onDealloc()
    {
        // The entries are cleared before the vector itself is released and nulled.
        BinaryIo.clearAll(entries);

        if (entries != null)
        {
            entries.release();
            entries = null;
        }
    }
}
