package com.valroro.o2.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valroro.o2.xml.BinaryIo;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * A picture stored as a Windows metafile (as slides and documents embed them) read into its
 * records: placeable header, metafile header, a pen, a rectangle and the end record.
 */
public class MetafileParserTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void word(int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    private void dword(int v) {
        word(v);
        word(v >>> 16);
    }

    @Test
    public void placeableMetafileIsReadIntoItsRecords() {
        // placeable header: key, handle, bounds 0,0,100,50, 1440 units per inch, reserved, checksum
        dword(0x9AC6CDD7);
        word(0);
        word(0);
        word(0);
        word(100);
        word(50);
        word(1440);
        dword(0);
        word(0);
        // metafile header: type 1, 9 words, version 0x300, size, 2 objects, largest record, no members
        word(1);
        word(9);
        word(0x300);
        dword(0);
        word(2);
        dword(8);
        word(0);
        // create pen: solid, width 3, color red (0x0000FF)
        dword(8);
        word(0x02FA);
        word(0);
        word(3);
        word(0);
        dword(0x0000FF);
        // rectangle: bottom 40, right 90, top 10, left 5
        dword(7);
        word(0x041B);
        word(40);
        word(90);
        word(10);
        word(5);
        // end of file
        dword(3);
        word(0);
        byte[] bytes = out.toByteArray();

        MetafileResult result = MetafileParser.parseBytes(bytes, bytes.length, null);

        assertNotNull(result);
        assertTrue(result.header instanceof BoxTypes.TableEntryBox);
        assertEquals(100, ((BoxTypes.TableEntryBox) result.header).right);
        assertEquals(4, BinaryIo.countOf(result.records));
        BoxTypes.HeaderInfoBox header = (BoxTypes.HeaderInfoBox) BinaryIo.itemAt2(result.records, 0);
        assertEquals(2, header.numberOfObjects);
        BoxTypes.ChildBoxH pen = (BoxTypes.ChildBoxH) BinaryIo.itemAt2(result.records, 1);
        assertEquals(3, pen.brush.width.x);
        assertEquals((byte) 0xFF, pen.brush.color.red);
        assertEquals(0, pen.brush.color.blue);
        BoxTypes.ShortQuadBoxE rect = (BoxTypes.ShortQuadBoxE) BinaryIo.itemAt2(result.records, 2);
        assertEquals(5, rect.left);
        assertEquals(10, rect.top);
        assertEquals(90, rect.right);
        assertEquals(40, rect.bottom);
        assertTrue(BinaryIo.itemAt2(result.records, 3) instanceof BoxTypes.EmptyBoxC);
    }

    @Test
    public void enhancedMetafileSkipsAPublicCommentOfAnUnknownKind() {
        // header: type 1, size 88, then bounds, frame, signature, version, bytes, records, handles,
        // no description, no palette, device and millimetre sizes (all zero)
        dword(1);
        dword(88);
        for (int i = 0; i < 20; i++) {
            dword(0);
        }
        // public comment ("GDIC") of kind 0x40, which the reader does not know: skipped by its size
        dword(0x46);
        dword(24);
        dword(12);
        dword(0x43494447);
        dword(0x40);
        dword(0);
        // end of file: no palette entries, palette offset 16, size again
        dword(0x0E);
        dword(20);
        dword(0);
        dword(16);
        dword(20);
        byte[] bytes = out.toByteArray();

        MetafileContents contents = MetafileReader.readMetafileFromBytes(bytes, bytes.length, null);

        assertNotNull(contents);
        assertEquals(1, BinaryIo.countOf(contents.records));
        assertTrue(BinaryIo.itemAt2(contents.records, 0) instanceof MetafileRecords.HeaderRecordCounts);
    }
}
