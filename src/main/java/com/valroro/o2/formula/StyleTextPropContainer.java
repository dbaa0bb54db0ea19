/*
 * Reads and writes the style text property atom as two run lists kept in order. Each list is
 * bounded both by the record length and by the text length that ParseContext holds for the text
 * atom read before this one. readRecordBody fills the lists and writeRecordBody emits them in the
 * same order. getDepth sums the same entries, so both the size and the written bytes come from the
 * lists alone.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * The style text property atom of a text block: its paragraph runs (charEntries, each an
 * IndentedTextProps) and then its character runs (paraEntries, each a TextRunFormatRecord). Each
 * list covers the text of the chars or bytes atom read before it, plus one character.
 */
class StyleTextPropContainer extends RepeatNode {
    public ObjectVector charEntries = null;
    public ObjectVector paraEntries = null;

    public StyleTextPropContainer() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_StyleTextPropAtom.getValue());
        charEntries = BinaryIo.createCleared();
        paraEntries = BinaryIo.createCleared();
    }

    @Override
    public int getDepth() {
        // Adds each paragraph run's size and each character run's recordSize to what the base
        // reports. Bytes skipped on read are not counted, which matches what writeRecordBody
        // emits.
        int size = super.getDepth();
        int count = BinaryIo.countOf((ObjectList) charEntries);
        for (int i = 0; i < count; ++i) {
            size += ((IndentedTextProps) BinaryIo.itemAt2(charEntries, i)).size();
        }
        count = BinaryIo.countOf((ObjectList) paraEntries);
        for (int i = 0; i < count; ++i) {
            size += ((TextRunFormatRecord) BinaryIo.itemAt2(paraEntries, i)).recordSize();
        }
        return size;
    }

    /** Characters of the text the runs cover: the text atom read last, plus the closing mark. */
    private static int coveredLength(ParseContext ctx) {
        int length = 0;
        if (ctx.textCharsAtom != null) {
            // The chars atom takes two bytes per character, so a 10-byte chars atom gives 5 + 1 =
            // 6 covered characters. With neither atom present, the runs cover just 1.
            length = ctx.textCharsAtom.length / 2;
        } else if (ctx.textBytesAtom != null) {
            length = ctx.textBytesAtom.length;
        }
        return length + 1;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter context) {
        ParseContext ctx = (ParseContext) context;
        int end = reader.position() + head.length;
        int total = coveredLength(ctx);
        boolean ok = true;
        int covered = 0;
        // A loop ends on a failed run, on runs that together reach total, or at the record's end.
        // For example, with total 6 and runs whose startIndex values are 4 and 2, it stops after
        // the second run.
        while (ok && covered < total && reader.position() < end) {
            IndentedTextProps run = new IndentedTextProps(0);
            // The run is in the list before it is read, so a run that fails to read is still kept
            // and is released with the rest.
            BinaryIo.insertItem(charEntries, run, false);
            ok = run.read(reader, ctx);
            covered += run.startIndex;
        }
        // The character runs count the same text again, starting from zero.
        covered = 0;
        while (ok && covered < total && reader.position() < end) {
            TextRunFormatRecord run = new TextRunFormatRecord(0);
            BinaryIo.insertItem(paraEntries, run, false);
            ok = run.readRecord(reader, ctx);
            covered += run.startIndex;
        }
        // Whatever the runs leave of the record is skipped.
        if (ok && reader.position() < end) {
            // Moves the reader to the record's end so the next record starts in the right place.
            reader.advance(end - reader.position());
        }
        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter context) {
        ParseContext ctx = (ParseContext) context;
        boolean ok = true;
        int count = BinaryIo.countOf((ObjectList) charEntries);
        // Stops at the first run that fails to write, and that failure is returned.
        for (int i = 0; ok && i < count; ++i) {
            ok = ((IndentedTextProps) BinaryIo.itemAt2(charEntries, i)).write(writer, ctx);
        }
        count = BinaryIo.countOf((ObjectList) paraEntries);
        for (int i = 0; ok && i < count; ++i) {
            ok = ((TextRunFormatRecord) BinaryIo.itemAt2(paraEntries, i)).writeRecord(writer, ctx);
        }
        return ok;
    }

    @Override
    public void onDealloc() {
        // Each list is emptied and released before the base class cleans up its own state.
        BinaryIo.clearAll(charEntries);
        if (charEntries != null) {
            charEntries.release();
            charEntries = null;
        }
        BinaryIo.clearAll(paraEntries);
        if (paraEntries != null) {
            paraEntries.release();
            paraEntries = null;
        }
        super.onDealloc();
    }
}
