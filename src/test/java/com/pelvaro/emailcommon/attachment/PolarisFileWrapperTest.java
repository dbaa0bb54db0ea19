/*
 * Checks the wrapper's read cycle. prepareFileTransfer in READ mode returns the file length, each
 * readFileData call returns the next chunk of at most CHUNK_SIZE bytes, and endFileTransfer ends
 * the cycle. A second test shows that SAVE mode returns 0 even for a non-empty file.
 */
package com.pelvaro.emailcommon.attachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.privenex.sdk.ISecureFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** An attachment handed to the document viewer is read out in 1 MiB chunks, whole and in order. */
@RunWith(RobolectricTestRunner.class)
public class PolarisFileWrapperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void attachmentIsReadOutInChunks() throws Exception {
        // One full chunk plus a 1000-byte tail, so the read takes exactly two calls and the second
        // one is short.
        byte[] content = new byte[PolarisFileWrapper.CHUNK_SIZE + 1000];
        for (int i = 0; i < content.length; i++) {
            // i * 31 cast to a byte gives a varying pattern, so bytes returned out of order or
            // from a wrong offset fail the array comparison.
            content[i] = (byte) (i * 31);
        }
        File file = folder.newFile("report.docx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }

        PolarisFileWrapper wrapper = new PolarisFileWrapper(file.getPath());
        assertEquals(content.length, wrapper.prepareFileTransfer(ISecureFile.IFT_MODE.READ, file.getPath()));

        byte[] first = wrapper.readFileData(file.getPath());
        byte[] second = wrapper.readFileData(file.getPath());
        // Closes the READ cycle that prepareFileTransfer opened, after both chunks are taken.
        wrapper.endFileTransfer(ISecureFile.IFT_MODE.READ, file.getPath());

        assertEquals(PolarisFileWrapper.CHUNK_SIZE, first.length);
        assertEquals(1000, second.length);
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        joined.write(first);
        joined.write(second);
        // The two chunks joined must equal the original, so no byte is lost or repeated at the
        // chunk boundary.
        assertArrayEquals(content, joined.toByteArray());
    }

    @Test
    public void savingReportsNoLength() throws Exception {
        File file = folder.newFile("draft.docx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[10]);
        }
        // The file holds 10 bytes, yet SAVE mode reports 0, so the length is not reported for
        // saving.
        assertEquals(0, new PolarisFileWrapper(file.getPath()).prepareFileTransfer(ISecureFile.IFT_MODE.SAVE, file.getPath()));
    }
}
