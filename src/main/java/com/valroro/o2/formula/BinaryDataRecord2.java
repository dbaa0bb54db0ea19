/*
 * Holds a record body as raw bytes whose count comes from the record header. readBody takes the
 * declared length from the header and rejects a negative one. It then fills a buffer in reads of
 * at most 64 KiB, growing the buffer only as far as the bytes need. writeBody first puts the
 * stored length back into the header, so the header written by the base class matches the bytes
 * that follow.
 */
package com.valroro.o2.formula;

import java.util.Arrays;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class BinaryDataRecord2 extends OfficeArtRecord {
    public byte[] data = null;
    public int length = 0;

    public BinaryDataRecord2() {
        this.data = null;
        this.length = 0;
    }

    @Override
    public int getBodySize() {
        return this.length;
    }

    @Override
    public boolean readBody(ByteArrayReader reader) {
        this.length = header.length;
        if (this.length < 0) {
            this.length = 0;
            this.data = null;
            return false;
        }
        // Grow the buffer as the bytes arrive rather than trusting the declared size up front.
        final int chunk = 64 * 1024;
        // The first allocation is capped at one chunk, so a header claiming a huge length costs at
        // most 64 KiB before any bytes are actually read.
        byte[] buffer = new byte[Math.min(this.length, chunk)];
        int filled = 0;
        boolean success = true;
        while (success && filled < this.length) {
            int count = Math.min(this.length - filled, chunk);
            if (filled + count > buffer.length) {
                // The buffer doubles but never grows past the declared length: for 200000 bytes it
                // goes 65536, then 131072, then 262144 clamped down to 200000.
                int grown = Math.max(buffer.length * 2, filled + count);
                if (grown < 0 || grown > this.length) {
                    grown = this.length;
                }
                buffer = Arrays.copyOf(buffer, grown);
            }
            success = BinaryIo.readBytes(reader, buffer, filled, count, true);
            filled += count;
        }
        if (!success) {
            // After a failed read the length is capped at the buffer size, so a later write never
            // asks for more bytes than the buffer holds.
            this.length = Math.min(filled, buffer.length);
        }
        this.data = buffer;
        return success;
    }

    @Override
    public boolean writeBody(DataBlockWriter writer) {
        header.length = this.getBodySize();
        return super.writeBody(writer) && BinaryIo.writeBytes(writer, this.data, 0, this.length);
    }

    @Override
    public void onDealloc() {
        this.data = null;
    }

}//end of class BinaryDataRecord2
