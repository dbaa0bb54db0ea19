/*
 * Maps a fixed-layout record body to a count, three enum settings and seven flag bits.
 * readRecordBody walks the bytes in order and skips unused positions with advance. writeRecordBody
 * emits the same sequence with zeros in those positions, so a read followed by a write keeps the
 * layout, except that skipped bytes and the unused top flag bit come back as zero.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class HtmlDocInfoAtom extends RepeatNode {

    public int count = 0;
    public TextEnums.WebOptionColors browserColors = TextEnums.WebOptionColors.MSOWOPTBrowserColors;
    public PptOptions.ScreenSize screenSize = PptOptions.ScreenSize.MSOWOPTScreenSize544x376;
    public TextEnums.HtmlExportType exportVersion = TextEnums.HtmlExportType.HTML_EXPORTVersion3;

    public boolean optionBit1 = false;
    public boolean optionBit2 = false;
    public boolean optionBit3 = false;
    public boolean optionBit4 = false;
    public boolean optionBit5 = false;
    public boolean optionBit6 = false;
    public boolean optionBit7 = false;

    public HtmlDocInfoAtom() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_HtmlDocInfo9Atom.getValue());

        this.count = 0;
        this.browserColors = TextEnums.WebOptionColors.MSOWOPTBrowserColors;
        this.screenSize = PptOptions.ScreenSize.MSOWOPTScreenSize544x376;
        this.exportVersion = TextEnums.HtmlExportType.HTML_EXPORTVersion3;
        this.optionBit1 = false;
        this.optionBit2 = false;
        this.optionBit3 = false;
        this.optionBit4 = false;
        this.optionBit5 = false;
        this.optionBit6 = false;
        this.optionBit7 = false;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter ctx) {
        // The first 4 bytes are skipped; the leading zero uint in writeRecordBody fills them.
        reader.advance(4);
        this.count = BinaryIo.readUInt(reader);
        this.browserColors = TextEnums.WebOptionColors.fromValue(BinaryIo.readShort(reader));

        // Masking with 0xFF turns the signed byte into 0..255 before the enum lookup, so a raw
        // 0x90 becomes 144 rather than -112.
        this.screenSize = PptOptions.ScreenSize.fromValue(BinaryIo.readByte(reader) & 0xFF);
        // One byte between screenSize and exportVersion is skipped, and the writer puts a zero
        // byte there.
        reader.advance(1);
        this.exportVersion = TextEnums.HtmlExportType.fromValue(BinaryIo.readByte(reader) & 0xFF);
        byte next = BinaryIo.readByte(reader);

        // Bits 0x01 through 0x40 each set one flag, and 0x80 is ignored, so a byte of 0x85 sets
        // only optionBit1 and optionBit3.
        this.optionBit1 = (next & 0x1) != 0;
        this.optionBit2 = (next & 0x2) != 0;
        this.optionBit3 = (next & 0x4) != 0;
        this.optionBit4 = (next & 0x8) != 0;
        this.optionBit5 = (next & 0x10) != 0;
        this.optionBit6 = (next & 0x20) != 0;
        this.optionBit7 = (next & 0x40) != 0;
        // The two trailing bytes are skipped; writeRecordBody writes a zero short in their place.
        reader.advance(2);
        return true;

    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter ctx) {
        // The writer puts zeros into every skipped position so the byte layout matches
        // readRecordBody.
        boolean sub = BinaryIo.writeUInt(writer, 0)
                && BinaryIo.writeUInt(writer, count)
                && BinaryIo.writeShort(writer, (short) browserColors.getValue())
                && BinaryIo.writeByte(writer, (byte) screenSize.getValue())
                && BinaryIo.writeByte(writer, (byte) 0)
                && BinaryIo.writeByte(writer, (byte) exportVersion.getValue());

        // Rebuilds the flag byte from the seven booleans with 0x80 always clear; optionBit1 and
        // optionBit4 alone give 0x09.
        byte bits = (byte) (
                        (optionBit1 ? 0x01 : 0)
                        | (optionBit2 ? 0x02 : 0)
                        | (optionBit3 ? 0x04 : 0)
                        | (optionBit4 ? 0x08 : 0)
                        | (optionBit5 ? 0x10 : 0)
                        | (optionBit6 ? 0x20 : 0)
                        | (optionBit7 ? 0x40 : 0)
        );
        sub = sub && BinaryIo.writeByte(writer, bits) && BinaryIo.writeShort(writer, (short) 0);
        return sub;
    }

    @Override
    public void onDealloc() {
    }

}
