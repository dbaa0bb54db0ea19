/*
 * Maps a record body made of width, height, an export version byte and four flag bits. Reads and
 * writes follow the same order, and where the reader skips bytes at the end, the writer puts a
 * zero char.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class HtmlPublishInfoAtom extends RepeatNode {

    public int width = 0;
    public int height = 0;
    public TextEnums.HtmlExportType exportVersion = TextEnums.HtmlExportType.HTML_EXPORTVersion3;

    public boolean optionBit1 = false;
    public boolean optionBit2 = false;
    public boolean optionBit3 = false;
    public boolean optionBit4 = false;

    public HtmlPublishInfoAtom() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_HtmlPublishInfoAtom.getValue());

        this.width = 0;
        this.height = 0;
        this.exportVersion = TextEnums.HtmlExportType.HTML_EXPORTVersion3;
        this.optionBit1 = false;
        this.optionBit2 = false;
        this.optionBit3 = false;
        this.optionBit4 = false;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter ctx) {
        this.width = BinaryIo.readInt(reader);
        this.height = BinaryIo.readInt(reader);
        // The 0xFF mask keeps byte values 128..255 positive before the enum lookup.
        this.exportVersion = TextEnums.HtmlExportType.fromValue(BinaryIo.readByte(reader) & 0xFF);
        // Only the low four bits of this char become flags, so 0x0B sets optionBit1, optionBit2
        // and optionBit4, and any higher bits are lost on the next write.
        char bits = BinaryIo.readChar(reader);

        this.optionBit1 = (bits & 0x1) != 0;
        this.optionBit2 = (bits & 0x2) != 0;
        this.optionBit3 = (bits & 0x4) != 0;
        this.optionBit4 = (bits & 0x8) != 0;
        reader.advance(2);
        return true;

    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter ctx) {
        boolean sub = BinaryIo.writeInt(writer, width)
                && BinaryIo.writeInt(writer, height)
                && BinaryIo.writeByte(writer, (byte) exportVersion.getValue());

        // Packs the four booleans back into the low bits; optionBit2 and optionBit3 alone give
        // 0x6.
        char bits = (char) (
                (optionBit1 ? 0x1 : 0)
                        | (optionBit2 ? 0x2 : 0)
                        | (optionBit3 ? 0x4 : 0)
                        | (optionBit4 ? 0x8 : 0)
        );
        sub = sub && BinaryIo.writeChar2(writer, bits) && BinaryIo.writeChar2(writer, '\0');
        return sub;
    }

    @Override
    public void onDealloc() {
    }

}
