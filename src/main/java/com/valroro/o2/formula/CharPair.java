/*
 * Holds two chars and reads or writes them in order, four bytes in all, as sizeInBytes reports.
 * read always returns true.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Two chars.
 */
class CharPair extends RefCounted
{
    public char first;
    public char second;

    public CharPair()
    {
        first = '\0';
        second = '\0';
    }

    public int sizeInBytes() { return 4; }

    public boolean read(ByteArrayReader in)
    {
        first = BinaryIo.readChar(in);
        second = BinaryIo.readChar(in);
        return true;
    }

    public boolean write(DataBlockWriter out)
    {
        // Returns false at the first failed write and skips the rest.
        boolean bRet = BinaryIo.writeCharAlt(out, first);
        bRet = bRet && BinaryIo.writeCharAlt(out, second);
        return bRet;
    }
}
