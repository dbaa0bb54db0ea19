/*
 * Reads and writes the body of the slide atom record field by field through BinaryIo, starting
 * from a title-slide layout, eight empty placeholder slots and zero ids.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Fixed-layout slide atom: a 4-byte layout, 8 placeholder bytes, two 4-byte ids (master and notes), the
 * flags, then 2 padding bytes. Reading and writing must follow the same order.
 */
class SlideAtom extends RepeatNode {
    public TextEnums.SlideLayout slideType;
    public TextEnums.PlaceholderType[] layouts;
    public int masterId;
    public int layoutId;
    public SlideFlags3 background;

    public SlideAtom() {
        super((byte) 2, (char) 0, (char) TextEnums.RecordType.RT_SlideAtom.getValue());
        slideType = TextEnums.SlideLayout.SL_TitleSlide;
        // Slots start as null; writeRecordBody writes 0 for a null slot.
        this.layouts = new TextEnums.PlaceholderType[8];
        masterId = 0;
        layoutId = 0;
        background = new SlideFlags3();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
        boolean ok = true;
        // counter must be a ParseContext, which the flags reader receives.
        ParseContext context = (ParseContext) counter;
        int layoutValue = BinaryIo.readInt(reader);
        slideType = TextEnums.SlideLayout.fromValue(layoutValue);
        for (int i = 0; i < 8; i++) {
            byte temp = BinaryIo.readByte(reader);
            // Masking with 0xFF reads the byte as unsigned, so a stored byte of -1 becomes 255
            // before lookup.
            TextEnums.PlaceholderType kind = TextEnums.PlaceholderType.fromValue(temp & 0xFF);
            layouts[i] = kind;
        }
        masterId = BinaryIo.readInt(reader);
        layoutId = BinaryIo.readInt(reader);
        // A failed flag read marks the result false but the padding is still skipped.
        if (!background.readFlags(reader, context))
            ok = false;
        reader.advance(2);
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
        boolean ok = true;
        ParseContext context = (ParseContext) counter;
        if (!BinaryIo.writeInt(writer, slideType.getValue()))
            ok = false;
        for (int i = 0; i < 8; i++) {
            byte kindValue = layouts[i] == null ? 0 : (byte) layouts[i].getValue();
            // Once ok is false, the short-circuit skips every later write, so output stops at the
            // first failure.
            if (!ok || !BinaryIo.writeByte(writer, kindValue))
                ok = false;
        }
        if (!ok || !BinaryIo.putInt(writer, masterId))
            ok = false;
        if (!ok || !BinaryIo.putInt(writer, layoutId))
            ok = false;
        if (!ok || !background.writeFlags(writer, context))
            ok = false;
        // Writes the 2-byte zero padding that readRecordBody skips.
        if (!ok || !BinaryIo.writeChar2(writer, (char) 0))
            ok = false;
        return ok;
    }

    @Override
    public void onDealloc() {
        // Drops the placeholder array and releases the flags object.
        layouts = null;
        SlideFlags3 flags = this.background;
        if (flags != null) {
            (flags).release();
            this.background = null;
        }
    }
}
