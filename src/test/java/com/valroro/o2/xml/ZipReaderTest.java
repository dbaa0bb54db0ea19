/*
 * Checks the engine's zip code against java.util.zip in both directions. Packages made by
 * ZipOutputStream are parsed with ZipReader.readArchive, and each part is read back by name
 * through bytesOf. Packages saved by ZipReader.writeEntries into a DataBlockWriter are read first
 * by ZipInputStream, which verifies every CRC, and then by ZipReader again. The cases cover stored
 * and deflated parts, a slash-prefixed lookup, non-zip input, a non-ASCII part name and a
 * zero-length part.
 */
package com.valroro.o2.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** Reads the parts of a small office-style zip package through the engine's own zip reader. */
public class ZipReaderTest {
    private static final byte[] DOCUMENT = "<w:document><w:body><w:p><w:r><w:t>Hello</w:t></w:r></w:p></w:body></w:document>"
            .getBytes(StandardCharsets.UTF_8);
    private static final byte[] TYPES = "<Types/>".getBytes(StandardCharsets.UTF_8);

    /**
     * Writes one STORED entry and one DEFLATED entry. ZipOutputStream needs the size and CRC of a
     * STORED entry up front, and putNextEntry throws without them, while the deflated entry gets
     * both filled in on closeEntry.
     */
    private static byte[] makePackage() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry stored = new ZipEntry("[Content_Types].xml");
            stored.setMethod(ZipEntry.STORED);
            stored.setSize(TYPES.length);
            CRC32 crc = new CRC32();
            crc.update(TYPES);
            stored.setCrc(crc.getValue());
            zip.putNextEntry(stored);
            zip.write(TYPES);
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(DOCUMENT);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /**
     * Fails with the part name as its message when the entry or its data is missing. It then
     * copies exactly countEntries(data) bytes from the data's backing array, so assertArrayEquals
     * compares that many.
     */
    private static byte[] bytesOf(ZipArchive archive, String name) {
        com.valroro.o2.xml.ZipEntry entry = archive.getEntry(new TextString(name));
        assertNotNull(name, entry);
        ByteArrayData data = ZipReader.getEntryData(entry);
        assertNotNull(name, data);
        byte[] bytes = new byte[BinaryIo.countEntries(data)];
        System.arraycopy((byte[]) data.getBytes(), 0, bytes, 0, bytes.length);
        return bytes;
    }

    @Test
    public void readsStoredAndDeflatedPartsByName() throws Exception {
        byte[] zip = makePackage();
        ZipArchive archive = ZipReader.readArchive(zip, zip.length);
        assertNotNull(archive);
        assertArrayEquals(TYPES, bytesOf(archive, "[Content_Types].xml"));
        // The part was stored without a leading slash, so this passes only if getEntry also
        // accepts the slash-prefixed form.
        assertArrayEquals(DOCUMENT, bytesOf(archive, "/word/document.xml"));
        assertNull(archive.getEntry(new TextString("word/missing.xml")));
    }

    @Test
    public void bytesThatAreNoZipGiveNoArchive() {
        byte[] text = "not a zip file".getBytes(StandardCharsets.UTF_8);
        assertNull(ZipReader.readArchive(text, text.length));
    }

    @Test
    public void savedPackageIsAZipThatOtherReadersAccept() throws Exception {
        ZipArchive archive = new ZipArchive();
        // The two parts are created with opposite final flags, so the saved zip exercises both
        // settings of createEntry; the comment below relies on the document being the deflated
        // one.
        BinaryIo.insertItem(archive.entries, ZipReader.createEntry(new TextString("word/document.xml"), DOCUMENT, DOCUMENT.length, true), false);
        BinaryIo.insertItem(archive.entries, ZipReader.createEntry(new TextString("[Content_Types].xml"), TYPES, TYPES.length, false), false);
        DataBlockWriter out = new DataBlockWriter(1024);
        assertTrue(ZipReader.writeEntries(out, archive.entries));
        IntHolder length = new IntHolder(0);
        // getBytes reports the valid length through the holder, and every later read uses
        // length.getValue() instead of zip.length.
        byte[] zip = out.getBytes(length);

        // java.util.zip checks each entry's CRC and inflates the deflated one
        int count = 0;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip, 0, length.getValue()))) {
            // readAllBytes drains each entry, which makes ZipInputStream check its CRC and size.
            // The expected bytes are picked by name, since entry order is not asserted.
            for (ZipEntry e; (e = in.getNextEntry()) != null; count++)
                assertArrayEquals(e.getName(), e.getName().equals("word/document.xml") ? DOCUMENT : TYPES, in.readAllBytes());
        }
        assertEquals(2, count);
        assertArrayEquals(DOCUMENT, bytesOf(ZipReader.readArchive(zip, length.getValue()), "word/document.xml"));
    }

    @Test
    public void savedPartNamesKeepTheirNonAsciiLetters() throws Exception {
        ZipArchive archive = new ZipArchive();
        BinaryIo.insertItem(archive.entries, ZipReader.createEntry(new TextString("word/media/Gr\u00fc\u00dfe.png"), TYPES, TYPES.length, false), false);
        DataBlockWriter out = new DataBlockWriter(256);
        assertTrue(ZipReader.writeEntries(out, archive.entries));
        IntHolder length = new IntHolder(0);
        byte[] zip = out.getBytes(length);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip, 0, length.getValue()))) {
            // ZipInputStream decodes names as UTF-8 by default, so this holds only if writeEntries
            // stores the name as UTF-8 bytes.
            assertEquals("word/media/Gr\u00fc\u00dfe.png", in.getNextEntry().getName());
        }
        assertArrayEquals(TYPES, bytesOf(ZipReader.readArchive(zip, length.getValue()), "word/media/Gr\u00fc\u00dfe.png"));
    }

    @Test
    public void aPackageWithAnEmptyPartIsSavedAgain() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // A zero-length stored entry still needs its size and CRC set explicitly, here 0 and
            // 0, or putNextEntry throws.
            ZipEntry empty = new ZipEntry("word/empty.xml");
            empty.setMethod(ZipEntry.STORED);
            empty.setSize(0);
            empty.setCrc(0);
            zip.putNextEntry(empty);
            zip.closeEntry();
        }
        ZipArchive archive = ZipReader.readArchive(bytes.toByteArray(), bytes.size());
        DataBlockWriter out = new DataBlockWriter(256);
        assertTrue(ZipReader.writeEntries(out, archive.entries));
        IntHolder length = new IntHolder(0);
        // Reading, writing and re-reading must keep the empty part findable by name; writeEntries
        // returning true would not show that on its own.
        assertNotNull(ZipReader.readArchive(out.getBytes(length), length.getValue()).getEntry(new TextString("word/empty.xml")));
    }
}
