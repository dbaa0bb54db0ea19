package com.valroro.o2.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;

/** Reads a stream out of a compound file (the container of doc, xls and ppt) and saves the file back. */
public class CfbUtilTest {
    /** A version 3 compound file holding one top-level stream of 4096 bytes or more. */
    private static byte[] compoundFile(String streamName, byte[] data) {
        int dataSectors = (data.length + 511) / 512;
        ByteBuffer b = ByteBuffer.allocate(512 * (3 + dataSectors)).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(0xE11AB1A1E011CFD0L).put(new byte[16]).putShort((short) 0x3E).putShort((short) 3)
                .putShort((short) 0xFFFE).putShort((short) 9).putShort((short) 6).put(new byte[6])
                .putInt(0).putInt(1).putInt(1).putInt(0).putInt(4096).putInt(-2).putInt(0).putInt(-2).putInt(0);
        b.putInt(0);
        for (int i = 1; i < 109; i++)
            b.putInt(-1);
        b.position(512); // sector 0: the FAT
        b.putInt(-3).putInt(-2);
        for (int i = 0; i < dataSectors; i++)
            b.putInt(i == dataSectors - 1 ? -2 : 3 + i);
        for (int i = 2 + dataSectors; i < 128; i++)
            b.putInt(-1);
        directoryEntry(b, 1024, "Root Entry", 5, 1, -2, 0); // sector 1: the directory
        directoryEntry(b, 1024 + 128, streamName, 2, -1, 2, data.length);
        directoryEntry(b, 1024 + 256, "", 0, -1, 0, 0);
        directoryEntry(b, 1024 + 384, "", 0, -1, 0, 0);
        b.position(1536);
        b.put(data);
        return b.array();
    }

    private static void directoryEntry(ByteBuffer b, int at, String name, int type, int child, int start, int size) {
        b.position(at);
        for (int i = 0; i < 32; i++)
            b.putShort((short) (i < name.length() ? name.charAt(i) : 0));
        b.putShort((short) (name.isEmpty() ? 0 : (name.length() + 1) * 2));
        b.put((byte) type).put((byte) 1).putInt(-1).putInt(-1).putInt(child);
        b.put(new byte[16]).putInt(0).putLong(0).putLong(0).putInt(start).putInt(size).putInt(0);
    }

    private static byte[] stream(ResourceCache doc, String path) {
        IntHolder length = new IntHolder(0);
        byte[] bytes = doc.getBytes(new TextString(path), length);
        return bytes == null ? null : Arrays.copyOf(bytes, length.getValue());
    }

    @Test
    public void readsAStreamAndSavesTheFileBack() {
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 7);
        byte[] file = compoundFile("WordDocument", data);

        ResourceCache doc = CfbUtil.readCompoundDocument(new ByteArrayReader(file, file.length), new ValueSlot());
        assertNotNull(doc);
        assertArrayEquals(data, stream(doc, "\\WordDocument"));
        assertNull(stream(doc, "\\Table"));

        ByteArrayData saved = CfbUtil.extractCompoundDocument(doc, new ValueSlot());
        assertNotNull(saved);
        byte[] savedBytes = Arrays.copyOf(saved.getBytes(), saved.getLength());
        ResourceCache again = CfbUtil.readCompoundDocument(new ByteArrayReader(savedBytes, savedBytes.length), new ValueSlot());
        assertNotNull(again);
        assertArrayEquals(data, stream(again, "\\WordDocument"));
    }

    @Test
    public void bytesWithoutTheSignatureAreNoCompoundFile() {
        byte[] file = compoundFile("WordDocument", new byte[4096]);
        file[0] = 0;
        assertNull(CfbUtil.readCompoundDocument(new ByteArrayReader(file, file.length), new ValueSlot()));
    }
}
