/*
 * Holds format settings: font, number format, border, fill, alignment and protection ids, plus
 * locked and hidden flags and a raw flags word. parseBytes reads six 16-bit fields and unpacks
 * alignment, locked and hidden from the flags word. writeBytes packs those fields back into that
 * word, so on output the separate fields decide those bits, not the stored flags. deepCopy copies
 * every field, including the raw word.
 */
package com.valroro.o2.formula;

class ChartFormatRecord extends com.valroro.o2.formula.FormatRule
{
    public ChartFormatRecord()
    {
        flags = 0;
    }

    public char getFontId()
    {
        return fontId;
    }

    /**
     * Twelve bytes: six 16-bit fields, which are the four ids, the flags word and the protection
     * id.
     */
    @Override
    public int length(FormatChar context)
    {
        return 12;
    }

    public void setFontId(char fontID)
    {
        fontId = fontID;
    }

    public void setFlagBits(char mask, boolean state)
    {
        // Sets or clears every bit in mask. For example, flags 0x0001 with mask 0x0004 and state
        // true gives 0x0005, and flags 0x0005 with mask 0x0001 and state false gives 0x0004.
        flags = (char)(state ? flags | mask : flags & ~mask);
    }

    public void setLocked(boolean state)
    {
        locked = state;
    }

    @Override
    public boolean parseBytes(FormatChar context, com.valroro.o2.xml.LittleEndianReader reader, int number_of_bytes)
    {
        setFontId(com.valroro.o2.xml.BinaryIo.readChar2(reader));
        setNumberFormatId(com.valroro.o2.xml.BinaryIo.readChar2(reader));
        setBorderId(com.valroro.o2.xml.BinaryIo.readChar2(reader));
        setFillId(com.valroro.o2.xml.BinaryIo.readChar2(reader));
        // The flags word sits between the fill id and the protection id, and writeBytes keeps that
        // same order.
        flags = com.valroro.o2.xml.BinaryIo.cursorChar(reader);
        setProtectionId(com.valroro.o2.xml.BinaryIo.readChar2(reader));
        // Alignment is bits 8 to 10, locked is bit 1 and hidden is bit 2. For example, flags
        // 0x0306 gives alignment 3, locked true and hidden true.
        setAlignmentId(
            (char)((flags & 0x700) >> 8));
        setLocked(
            (flags & 2) != 0);
        setHidden(
            (flags & 4) != 0);
        return true;
    }

    @Override
    public boolean writeBytes(FormatChar context, com.valroro.o2.xml.PaddingWriter writer)
    {
        boolean result = com.valroro.o2.xml.BinaryIo.writeChar2(writer, getFontId()) && com.valroro.o2.xml.BinaryIo.writeChar2(writer, getNumberFormatId()) && com.valroro.o2.xml.BinaryIo.writeChar2(writer, getBorderId()) && com.valroro.o2.xml.BinaryIo.writeChar2(writer, getFillId());
        char
            bitfields;
        // Clearing mask 0x706 removes bits 1, 2 and 8 to 10 before the fields are ORed back in,
        // and all other flag bits pass through. For flags 0x0306 this clears to 0, and then 3<<8,
        // 2 and 4 rebuild 0x0306.
        bitfields = (char)(flags & ~0x706);
        bitfields |= (char)(getAlignmentId() << 8);
        bitfields |= (char)(isLocked() ? 2 : 0);
        bitfields |= (char)(isHidden() ? 4 : 0);
        result = result && com.valroro.o2.xml.BinaryIo.writeCharAlt(writer, bitfields);
        result = result && com.valroro.o2.xml.BinaryIo.writeChar2(writer, getProtectionId());
        return result;
    }

    public char getNumberFormatId()
    {
        return numberFormatId;
    }

    public void setHidden(boolean state)
    {
        hidden = state;
    }

    public void setNumberFormatId(char numberFormatID)
    {
        numberFormatId = numberFormatID;
    }

    public char getBorderId()
    {
        return borderId;
    }

    public void setBorderId(char borderID)
    {
        borderId = borderID;
    }

    public char getFillId()
    {
        return fillId;
    }

    public void setFillId(char fillID)
    {
        fillId = fillID;
    }

    public void setAlignmentId(char alignmentID)
    {
        alignmentId = alignmentID;
    }

    public void setProtectionId(char protectionID)
    {
        protectionId = protectionID;
    }

    public char getAlignmentId()
    {
        return alignmentId;
    }

    public boolean hasFlag(char mask)
    {
        // True only when every bit of mask is set, so a mask covering two bits with only one of
        // them set gives false, and a zero mask gives true.
        return (flags & mask) == mask;
    }

    public char getProtectionId()
    {
        return protectionId;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    @Override
    public com.valroro.o2.formula.FormatRule deepCopy()
    {
        ChartFormatRecord copy = new ChartFormatRecord();
        copy.setFontId(getFontId());
        copy.setNumberFormatId(getNumberFormatId());
        copy.setBorderId(getBorderId());
        copy.setFillId(getFillId());
        copy.setAlignmentId(getAlignmentId());
        copy.setProtectionId(getProtectionId());
        copy.setLocked(isLocked());
        copy.setHidden(isHidden());
        // The raw word is copied as well, which keeps the flag bits that no separate field covers.
        copy.flags = flags;
        return copy;
    }

    @Override
    public void onDealloc()
    {
    }

    public char flags = 0;
    protected char fontId = 0;
    protected char numberFormatId = 0;
    protected char borderId = 0;
    protected char fillId = 0;
    protected char alignmentId = 0;
    protected char protectionId = 0;
    protected boolean locked = false;
    protected boolean hidden = false;
}
