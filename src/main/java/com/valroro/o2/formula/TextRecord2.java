/*
 * Holds a TextFlags and a four-byte data length, which are the six bytes that read and write
 * handle. It can also hold a font text, which isFontWritable writes separately. configure replaces
 * the flags, sets both flag bits and derives the length from the font text. totalSize adds that
 * length only when a font text is held. onDealloc releases the flags and the font text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.FormatConstants;

/**
 * Flags and a data length, optionally followed by a text written separately.
 */
class TextRecord2 extends RefCounted
{
    public TextFlags flags;
    public int dataLength;

    public byte[] data;
    public int offset;
    public boolean compressed;

    public TextString fontRef;

    public TextRecord2()
    {
        flags = new TextFlags();
        dataLength = 0;

        data = null;
        offset = 0;
        compressed = false;
        fontRef = null;
    }

    /**
     * Sets the flags and length directly and attaches no font text, so totalSize stays at
     * sizeOf().
     */
    public TextRecord2(char code, boolean bit14, boolean bit15, int length)
    {
        flags = new TextFlags();
        flags.code = code;
        flags.flagBit14 = bit14;
        flags.flagBit15 = bit15;

        dataLength = length;

        data = null;
        offset = 0;
        compressed = false;

        fontRef = null;
    }

    public static int sizeOf()
    {
        return TextFlags.sizeOf() + 4;
    }

    /**
     * Releases the old flags before creating new ones and returns this so calls can be chained.
     * For example, a five-character font gives a dataLength of (5 + 1) * 2 = 12.
     */
    public TextRecord2 configure(char code, TextString font)
    {
        if (flags != null)
        {
            flags.release();
            flags = null;
        }

        flags = new TextFlags();
        flags.code = code;
        flags.flagBit14 = true;
        flags.flagBit15 = true;

        // UTF-16 length including the terminator
        dataLength = (BinaryIo.lengthOf(font) + 1) * 2;
        data = null;
        offset = 0;
        compressed = false;

        // fontRef comes from BinaryIo.toOperand and is released in onDealloc.
        fontRef = BinaryIo.toOperand(font, false, FormatConstants.TriState._invalid_bool);

        return this;
    }

    public void accept(ShapeGroup2 v)
    {
    }

    /**
     * Reads only the flags and the length. No text is read here, so fontRef is left unchanged.
     */
    public boolean read(ByteArrayReader in)
    {
        boolean bRet = flags.read(in);
        dataLength = BinaryIo.readInt(in);

        return bRet;
    }

    public boolean write(DataBlockWriter out)
    {
        boolean bRet = flags.write(out);

        bRet = bRet && BinaryIo.writeInt(out, dataLength);

        return bRet;
    }

    /**
     * After configure with a five-character font this gives 6 + 12 = 18 bytes. Without a font it
     * gives 6.
     */
    public int totalSize()
    {
        int sizeTotal = sizeOf();
        if (fontRef != null)
        {
            sizeTotal += dataLength;
        }
        return sizeTotal;
    }

    /**
     * Returns true without writing anything when there is no font. Otherwise it returns the result
     * of writing fontRef null-terminated.
     */
    public boolean isFontWritable(DataBlockWriter out)
    {
        return fontRef == null || BinaryIo.writeNullTerminated(out, fontRef, true, false, true);
    }

    @Override
    public void onDealloc()
    {
        if (flags != null)
        {
            flags.release();
            flags = null;
        }
        if (compressed)
        {
            data = null;
        }

        if (fontRef != null)
        {
            fontRef.release();
            fontRef = null;
        }
    }
}
