/*
 * Packs a 14-bit code and two flags into one two-byte char. Bits 0 to 13 hold the code, and bits
 * 14 and 15 hold the flags.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A 14-bit code with two flag bits, stored as one char.
 */
class TextFlags extends RefCounted
{
    public char code;
    public boolean flagBit14;
    public boolean flagBit15;

    public TextFlags()
    {
        code = 0;
        flagBit14 = false;
        flagBit15 = false;
    }

    public static int sizeOf()
    {
        return 2;
    }

    public boolean read(ByteArrayReader in)
    {
        char raw = BinaryIo.readChar(in);

        // For example, raw 0xC005 gives code 5 with both flags set, and raw 0x4005 gives code 5
        // with only flagBit14 set.
        code = (char) (raw & (char) 0x3FFF);
        flagBit14 = (raw & (char) 0x4000) != 0;
        flagBit15 = (raw & (char) 0x8000) != 0;
        return true;
    }

    public boolean write(DataBlockWriter out)
    {
        // Code bits above 13 are masked off, so a code of 0x4001 is written as 1 plus whichever
        // flag bits are set.
        char raw = (char) ((code & (char) 0x3FFF) | (flagBit14 ? (char) 0x4000 : 0) | (flagBit15 ? (char) 0x8000 : 0));
        boolean bRet = BinaryIo.writeCharAlt(out, raw);
        return bRet;
    }
}
