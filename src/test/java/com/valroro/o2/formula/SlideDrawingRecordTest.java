package com.valroro.o2.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * The drawing record of a binary slide: its OfficeArt drawing container is read into the drawing
 * (shape count and last shape id), a child record the reader does not know is skipped, and the
 * reader ends at the end of the container.
 */
public class SlideDrawingRecordTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void word(int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    private void dword(int v) {
        word(v);
        word(v >>> 16);
    }

    private void header(int version, int instance, int type, int length) {
        word((version & 0x0F) | (instance << 4));
        word(type);
        dword(length);
    }

    @Test
    public void drawingContainerIsReadAndUnknownChildSkipped() {
        // drawing container: the drawing header (2 shapes, last shape id 3073), then a record of
        // a type the container does not read
        header(15, 0, 0xF002, 8 + 8 + 8 + 4);
        header(0, 0, 0xF008, 8);
        dword(2);
        dword(3073);
        header(0, 0, 0xF11E, 4);
        dword(0x12345678);
        int containerEnd = out.size();
        // the record that follows the drawing on the slide
        header(0, 0, 0x07F0, 0);
        byte[] data = out.toByteArray();

        ByteArrayReader reader = new ByteArrayReader(data, data.length);
        ParseContext context = new ParseContext();
        DrawingRecordHolder holder = new DrawingRecordHolder();

        assertTrue(holder.readRecordBody(reader, context));
        assertEquals(2, holder.drawingRecord.fileHeader.flags);
        assertEquals(3073, holder.drawingRecord.fileHeader.typeCount);
        assertEquals(containerEnd, reader.position());
        // shape ids handed out after the read do not repeat the drawing's
        assertEquals(3074, context.getValue());
    }

    @Test(timeout = 10000)
    public void aRunOfRecordsCutShortByTheEndOfTheStreamEnds() {
        // a run of records with a 64-byte budget: one 4-byte record, then the stream ends
        header(0, 0, 0x0FBA, 4);
        dword(0x12345678);
        byte[] data = out.toByteArray();

        RepeatNode run = new RepeatNode((byte) 15, (char) 0, (char) 0x03F0);
        assertFalse(run.readChildRecords(new ByteArrayReader(data, data.length), new ParseContext(), 0, 64));
        assertEquals(1, BinaryIo.countOf(run.items));
    }

    @Test
    public void drawingWhoseShapeGroupIsCutShortFailsToRead() {
        // drawing container: the drawing header, then a shape group whose one shape claims 40
        // bytes that the data does not hold
        header(15, 0, 0xF002, 8 + 8 + 8 + 8);
        header(0, 0, 0xF008, 8);
        dword(1);
        dword(1025);
        header(15, 0, 0xF003, 8);
        header(15, 0, 0xF004, 40);
        byte[] data = out.toByteArray();

        ByteArrayReader reader = new ByteArrayReader(data, data.length);
        DrawingRecordHolder holder = new DrawingRecordHolder();

        assertFalse(holder.readRecordBody(reader, new ParseContext()));
    }
}
