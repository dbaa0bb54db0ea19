/*
 * Converts a cell format between its public fields and one little-endian 16-bit word. readFrom
 * splits the word into bit fields and writeTo packs them back, and both move the cursor by
 * sizeInBytes, which is two bytes.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class CellFormat2 extends RefCounted
{
    public byte rotation;
    public BorderEnums.TextDirection horizontalAlign;
    public BorderEnums.MergeMode fillPattern;
    public BorderEnums.VerticalAlign verticalAlign;
    public BorderEnums.WidthType borderStyle;
    public boolean wrapText;
    public boolean shrinkToFit;
    public boolean locked;

    // Unpacks the little-endian 16-bit flag word into the individual fields.
    public int readFrom(byte[] bytes, int cursor)
    {
        // The low byte comes first. Masking each byte with 255 stops a negative byte from
        // sign-extending into the high half.
        char word = (char)((bytes[cursor] & 255) + ((bytes[cursor + 1] & 255) << 8));
        cursor += 2;
        // Layout: bits 0-1 rotation, 2-4 horizontalAlign, 5-6 fillPattern, 7-8 verticalAlign, 9-11
        // borderStyle, 12-14 the three flags; bit 15 is not read. For word 4101 (4096 + 5),
        // rotation is 1, horizontalAlign gets value 1 and wrapText is true.
        rotation = (byte)(word & 3);
        horizontalAlign = BorderEnums.TextDirection.fromValue((word & 28) >>> 2);
        fillPattern = BorderEnums.MergeMode.fromValue((word & 96) >>> 5);
        verticalAlign = BorderEnums.VerticalAlign.fromValue((word & 384) >>> 7);
        borderStyle = BorderEnums.WidthType.fromValue((word & 3584) >>> 9);
        wrapText = (word & 4096) != 0;
        shrinkToFit = (word & 8192) != 0;
        locked = (word & 16384) != 0;
        return cursor;
    }

    public CellFormat2()
    {
        rotation = 0;
        horizontalAlign = BorderEnums.TextDirection.grpfTFlrtb;
        fillPattern = BorderEnums.MergeMode.fvmClear;
        verticalAlign = BorderEnums.VerticalAlign.vaTop;
        borderStyle = BorderEnums.WidthType.ftsNil;
        wrapText = false;
        shrinkToFit = false;
        locked = false;
    }

    /**
     * Matches the two bytes that readFrom and writeTo advance the cursor by.
     */
    public static char sizeInBytes()
    {
        return 2;
    }

    // Packs the fields back into the little-endian 16-bit flag word.
    public int writeTo(byte[] bytes, int cursor)
    {
        // Each value is masked to its field width before shifting, so an out-of-range enum value
        // cannot overwrite a neighbouring field. Bit 15 is always written as 0.
        short word = (short)(((char)(rotation & 3)) | ((char)(horizontalAlign.getValue() & 7) << 2) | ((char)(fillPattern.getValue() & 3) << 5) | ((char)(verticalAlign.getValue() & 3) << 7) | ((char)(borderStyle.getValue() & 7) << 9) | (wrapText ? (char)4096 : 0) | (shrinkToFit ? (char)8192 : 0) | (locked ? (char)16384 : 0));
        bytes[cursor] = (byte)(word & 255);
        bytes[cursor + 1] = (byte)((word & 65280) >>> 8);
        cursor += 2;
        return cursor;
    }
}
