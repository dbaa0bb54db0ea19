package com.valroro.o2.formula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valroro.collect.IntHolder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;

/**
 * The summary-information stream a saved document carries is a property set: its header names the
 * byte order, the system, one section with the summary-information format id, and where that
 * section starts; the section holds the code page.
 */
public class SummaryInformationTest {
    @Test
    public void savedSummaryStreamHasThePropertySetHeaderAndTheCodePage() {
        SummaryInformation info = new SummaryInformation();
        IntHolder size = new IntHolder(0);
        byte[] stream = info.toBytes(size);
        assertEquals(stream.length, size.getValue());

        ByteBuffer b = ByteBuffer.wrap(stream).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals((short) 0xFFFE, b.getShort(0));
        assertEquals(0x00020006, b.getInt(4));
        assertEquals(1, b.getInt(24));
        byte[] summaryFormatId = {(byte) 0xE0, (byte) 0x85, (byte) 0x9F, (byte) 0xF2, (byte) 0xF9, 0x4F, 0x68, 0x10,
                (byte) 0xAB, (byte) 0x91, 0x08, 0x00, 0x2B, 0x27, (byte) 0xB3, (byte) 0xD9};
        assertArrayEquals(summaryFormatId, Arrays.copyOfRange(stream, 28, 44));
        int section = b.getInt(44);
        assertEquals(48, section);

        // The section: its size, its property count, then (id, offset) pairs; property 1 is the
        // code page, a 2-byte integer (type 2) holding 1252.
        int count = b.getInt(section + 4);
        int codePageOffset = -1;
        for (int i = 0; i < count; i++) {
            if (b.getInt(section + 8 + 8 * i) == 1) codePageOffset = b.getInt(section + 12 + 8 * i);
        }
        assertEquals(2, b.getShort(section + codePageOffset));
        assertEquals(1252, b.getShort(section + codePageOffset + 4));
    }
}
