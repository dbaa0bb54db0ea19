/*
 * Maps one 32-bit integer to 24 boolean flags and back. read tests each flag's bit in the integer,
 * and write ORs the set flags into a fresh integer, so both methods must keep the same bit for
 * each field. Bits 9, 22 and 26 to 31 have no field: read drops them and write emits them as zero,
 * so they are lost when a value is read and written again.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FlagSet extends RefCounted {

    //--------------- public methods ---------------

    public FlagSet() {
        // All 24 flags start false, which is the same as a stored value of 0.
        this.isVisible = false;
        this.isMoved = false;
        this.isShaped = false;
        this.isValid = false;
        this.isHead = false;
        this.isPropertiesUpdated = false;
        this.isDeleted = false;
        this.isFlipHorizontal = false;
        this.isFlipVertical = false;
        this.isModified = false;
        this.isPrototype = false;
        this.isTouching = false;
        this.isChanged = false;
        this.isUnknown01 = false;
        this.isXmlImported = false;
        this.isInGroup = false;
        this.isChild = false;
        this.isGrouped = false;
        this.isCustomPolygon = false;
        this.isBackground = false;
        this.isSelected = false;
        this.isSelectedGroup = false;
        this.isSelectedEdit = false;
        this.isStream = false;
    }

    public int size() {
        // Always 4, the byte width of the single integer, whatever the flags hold.
        return 4;
    }

    //--------------- Record methods ---------------

    // Reads the record data from a data-block reader.
    public boolean read(ByteArrayReader reader, ParseContext ctx) {
        boolean __result = true;
        
        // For example, y = 0x00000203 sets isVisible and isMoved; its bit 9 (0x200) has no field
        // and is dropped.
        int y = BinaryIo.readInt(reader);
        this.isVisible = (y & 0x00000001) != 0;
        this.isMoved = (y & 0x00000002) != 0;
        this.isShaped = (y & 0x00000004) != 0;
        this.isValid = (y & 0x00000008) != 0;
        this.isHead = (y & 0x00000010) != 0;
        this.isPropertiesUpdated = (y & 0x00000020) != 0;
        this.isDeleted = (y & 0x00000040) != 0;
        this.isFlipHorizontal = (y & 0x00000080) != 0;
        this.isFlipVertical = (y & 0x00000100) != 0;
        // Bit 9 (0x200) is skipped, so isModified takes bit 10.
        this.isModified = (y & 0x00000400) != 0;
        this.isPrototype = (y & 0x00000800) != 0;
        this.isTouching = (y & 0x00001000) != 0;
        this.isChanged = (y & 0x00002000) != 0;
        this.isUnknown01 = (y & 0x00004000) != 0;
        this.isXmlImported = (y & 0x00008000) != 0;
        this.isInGroup = (y & 0x00010000) != 0;
        this.isChild = (y & 0x00020000) != 0;
        this.isGrouped = (y & 0x00040000) != 0;
        this.isCustomPolygon = (y & 0x00080000) != 0;
        this.isBackground = (y & 0x00100000) != 0;
        this.isSelected = (y & 0x00200000) != 0;
        // Bit 22 (0x400000) is skipped, so isSelectedGroup takes bit 23.
        this.isSelectedGroup = (y & 0x00800000) != 0;
        this.isSelectedEdit = (y & 0x01000000) != 0;
        this.isStream = (y & 0x02000000) != 0;
        
        // __result is never changed, so read returns true whatever value the integer holds.
        return __result;
    }

    // Writes the record data onto a data block writer.
    public boolean write(DataBlockWriter writer, ParseContext ctx) {
        // Starting from zero keeps the unmapped bits clear; continuing the example, isVisible and
        // isMoved alone give 0x00000003.
        int shapeprps = 0;
        shapeprps |= this.isVisible ? 0x00000001 : 0;
        shapeprps |= this.isMoved ? 0x00000002 : 0;
        shapeprps |= this.isShaped ? 0x00000004 : 0;
        shapeprps |= this.isValid ? 0x00000008 : 0;
        shapeprps |= this.isHead ? 0x00000010 : 0;
        shapeprps |= this.isPropertiesUpdated ? 0x00000020 : 0;
        shapeprps |= this.isDeleted ? 0x00000040 : 0;
        shapeprps |= this.isFlipHorizontal ? 0x00000080 : 0;
        shapeprps |= this.isFlipVertical ? 0x00000100 : 0;
        shapeprps |= this.isModified ? 0x00000400 : 0;
        shapeprps |= this.isPrototype ? 0x00000800 : 0;
        shapeprps |= this.isTouching ? 0x00001000 : 0;
        shapeprps |= this.isChanged ? 0x00002000 : 0;
        shapeprps |= this.isUnknown01 ? 0x00004000 : 0;
        shapeprps |= this.isXmlImported ? 0x00008000 : 0;
        shapeprps |= this.isInGroup ? 0x00010000 : 0;
        shapeprps |= this.isChild ? 0x00020000 : 0;
        shapeprps |= this.isGrouped ? 0x00040000 : 0;
        shapeprps |= this.isCustomPolygon ? 0x00080000 : 0;
        shapeprps |= this.isBackground ? 0x00100000 : 0;
        shapeprps |= this.isSelected ? 0x00200000 : 0;
        shapeprps |= this.isSelectedGroup ? 0x00800000 : 0;
        shapeprps |= this.isSelectedEdit ? 0x01000000 : 0;
        shapeprps |= this.isStream ? 0x02000000 : 0;
        // The result is only whether putInt succeeded.
        boolean __result = BinaryIo.putInt(writer, shapeprps);
        return __result;
    }

    // Nothing to release.
    @Override
    public void onDealloc() {
    }

    //--------------- public fields declarations ---------------

    public boolean isVisible = false;

    /**
     * Bit 1 (0x2).
     */
    public boolean isMoved = false;

    public boolean isShaped = false;

    public boolean isValid = false;

    public boolean isHead = false;

    public boolean isPropertiesUpdated = false;

    public boolean isDeleted = false;

    public boolean isFlipHorizontal = false;

    public boolean isFlipVertical = false;

    /**
     * Bit 10 (0x400), the first bit after the gap at bit 9.
     */
    public boolean isModified = false;

    public boolean isPrototype = false;

    public boolean isTouching = false;

    public boolean isChanged = false;

    /**
     * Bit 14 (0x4000).
     */
    public boolean isUnknown01 = false;

    public boolean isXmlImported = false;

    public boolean isInGroup = false;

    public boolean isChild = false;

    public boolean isGrouped = false;

    public boolean isCustomPolygon = false;

    public boolean isBackground = false;

    public boolean isSelected = false;

    /**
     * Bit 23 (0x800000), the first bit after the gap at bit 22.
     */
    public boolean isSelectedGroup = false;

    public boolean isSelectedEdit = false;

    /**
     * Bit 25 (0x2000000), the highest bit mapped to a field.
     */
    public boolean isStream = false;

}
