/*
 * Stores a shape id and twelve boolean flags packed into one int, after a header whose second
 * argument is a shape type value. readBody splits the flag word bit by bit, from bit 0 (isGroup)
 * up to bit 11 (2048, hasSpt). writeBody packs the flags back with the same masks. The body adds
 * eight bytes to the base size. Both constructors set every flag to false and the id to zero.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Shape id followed by a word of twelve flag bits.
 */
class FlagsRecord4 extends OfficeArtRecord
{
    public int shapeId;

    public boolean isGroup;
    public boolean isChild;
    public boolean isPatriarch;
    public boolean isDeleted;
    public boolean isOleObject;
    public boolean isHaveMaster;
    public boolean flipH;
    public boolean flipV;

    public boolean connector;
    public boolean hasAnchor;
    public boolean background;
    public boolean hasSpt;

    /**
     * The default header uses the value of msosptNotPrimitive.
     */
    public FlagsRecord4()
    {
        setHeader((byte) 2, (char) ShapeTypes.MsoShapeType.msosptNotPrimitive.getValue(), (char) 61450);

        shapeId = 0;

        isGroup = false;
        isChild = false;
        isPatriarch = false;
        isDeleted = false;
        isOleObject = false;
        isHaveMaster = false;
        flipH = false;
        flipV = false;

        connector = false;
        hasAnchor = false;
        background = false;
        hasSpt = false;
    }

    /**
     * Puts the given shape type's value into the header.
     */
    public FlagsRecord4(ShapeTypes.MsoShapeType sp)
    {
        setHeader((byte) 2, (char) sp.getValue(), (char) 61450);

        shapeId = 0;

        //  Flags
        isGroup = false;
        isChild = false;
        isPatriarch = false;
        isDeleted = false;
        isOleObject = false;
        isHaveMaster = false;
        flipH = false;
        flipV = false;

        connector = false;
        hasAnchor = false;
        background = false;
        hasSpt = false;
    }

    @Override
    public int getBodySize()
    {
        int sizeTotal = super.getBodySize();

        sizeTotal += 4;

        //  flags
        sizeTotal += 4;

        return sizeTotal;
    }

    @Override
    public boolean readBody(ByteArrayReader in)
    {
        boolean bRet = super.readBody(in);

        shapeId = BinaryIo.readInt(in);

        // Bits above 11 are ignored. For example, 0x1A00 sets hasSpt (2048) and hasAnchor (512)
        // and drops 0x1000.
        int optionBits = BinaryIo.readInt(in);
        isGroup = (optionBits & 1) != 0;
        isChild = (optionBits & 2) != 0;
        isPatriarch = (optionBits & 4) != 0;
        isDeleted = (optionBits & 8) != 0;
        isOleObject = (optionBits & 16) != 0;
        isHaveMaster = (optionBits & 32) != 0;
        flipH = (optionBits & 64) != 0;
        flipV = (optionBits & 128) != 0;
        connector = (optionBits & 256) != 0;
        hasAnchor = (optionBits & 512) != 0;
        background = (optionBits & 1024) != 0;
        hasSpt = (optionBits & 2048) != 0;

        return bRet;
    }

    @Override
    public boolean writeBody(DataBlockWriter out)
    {
        boolean bRet = super.writeBody(out);
        bRet = bRet && BinaryIo.writeInt(out, shapeId);

        // Each true flag contributes its own bit, so isGroup and flipV alone give 1 | 128 = 129.
        // Bits 12 and up are always written as zero.
        int optionBits = (isGroup ? 1 : 0) | (isChild ? 2 : 0) | (isPatriarch ? 4 : 0) | (isDeleted ? 8 : 0)
            | (isOleObject ? 16 : 0) | (isHaveMaster ? 32 : 0) | (flipH ? 64 : 0) | (flipV ? 128 : 0)
            | (connector ? 256 : 0) | (hasAnchor ? 512 : 0) | (background ? 1024 : 0) | (hasSpt ? 2048 : 0);
        bRet = bRet && BinaryIo.writeInt(out, optionBits);

        return bRet;
    }

    @Override
    public void onDealloc()
    {
    }
}
