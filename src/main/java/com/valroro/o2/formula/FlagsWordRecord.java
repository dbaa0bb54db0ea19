/*
 * Packs a 14-bit value and two flags into one 16-bit word, with bit 14 for flagBit14 and bit 15
 * for flagBit15. read unpacks that same layout.
 */
package com.valroro.o2.formula;

class FlagsWordRecord extends com.valroro.o2.formula.FormatRule
{
    public FlagsWordRecord()
    {
        value = 0;
        flagBit14 = false;
        flagBit15 = false;
    }

    public boolean write(com.valroro.o2.xml.PaddingWriter writer)
    {
        char output_value = value;
        // Masking to 0x3fff drops the value's top two bits so they cannot overwrite the flags. For
        // example, value 0x1234 with only flagBit15 set writes 0x9234.
        output_value &= 0x3fff;
        output_value |= (flagBit14 ? 0x4000 : 0);
        output_value |= (flagBit15 ? 0x8000 : 0);
        return com.valroro.o2.xml.BinaryIo.writeChar2(writer, output_value);
    }

    public boolean read(com.valroro.o2.xml.LittleEndianReader reader)
    {
        char input_value = com.valroro.o2.xml.BinaryIo.readChar2(reader);
        // For example, word 0xC005 gives value 5 with both flags true.
        value = (char)(input_value & 0x3fff);
        flagBit14 =
            (input_value & 0x4000) != 0;
        flagBit15 =
            (input_value & 0x8000) != 0;
        return true;
    }

    public char value = 0;
    public boolean flagBit14 = false;
    public boolean flagBit15 = false;
}
