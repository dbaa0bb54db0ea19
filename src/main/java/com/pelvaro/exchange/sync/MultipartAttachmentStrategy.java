package com.pelvaro.exchange.sync;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An attachment sent as a part of a multipart reply (application/vnd.ms-sync.multipart): a count
 * of parts and an (offset, length) pair for each, little-endian, then the parts; part 0 is the
 * WBXML reply, whose Part element names the part holding the attachment.
 */
class MultipartAttachmentStrategy extends AttachmentStrategy {

    MultipartAttachmentStrategy(AttachmentLoader loader, InputStream in, OutputStream out) {
        super(loader, in, out);
    }

    private static int readInt(DataInputStream d) throws IOException {
        return Integer.reverseBytes(d.readInt());
    }

    @Override
    void process() throws IOException {
        DataInputStream d = new DataInputStream(in);
        long position;
        int[] offsets;
        int[] lengths;
        try {
            int count = readInt(d);
            offsets = new int[count];
            lengths = new int[count];
            for (int i = 0; i < count; i++) {
                offsets[i] = readInt(d);
                lengths[i] = readInt(d);
            }
            position = 4 + 8L * count;
            if (count == 0) {
                throw new IOException("Multipart reply without parts");
            }
            d.skipBytes((int) (offsets[0] - position));
            byte[] wbxml = new byte[lengths[0]];
            d.readFully(wbxml);
            position = offsets[0] + (long) lengths[0];
            FetchReply reply = new FetchReply(new ByteArrayInputStream(wbxml));
            reply.parse();
            status = reply.status;
            if (status != 1 || reply.part < 1 || reply.part >= count) {
                return;
            }
            d.skipBytes((int) (offsets[reply.part] - position));
            BoundedStream attachment = new BoundedStream(d, lengths[reply.part]);
            loader.copyStream(attachment, out, lengths[reply.part]);
            // a reply that ends early (or a cancelled copy) leaves the file short
            interrupted = attachment.left > 0;
        } catch (EOFException e) {
            interrupted = true;
        }
    }

    /** At most a given number of bytes of the underlying stream. */
    private static final class BoundedStream extends InputStream {
        private final InputStream in;
        private int left;

        BoundedStream(InputStream in, int length) {
            this.in = in;
            this.left = length;
        }

        @Override
        public int read() throws IOException {
            if (left <= 0) {
                return -1;
            }
            int b = in.read();
            if (b >= 0) {
                left--;
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (left <= 0) {
                return -1;
            }
            int n = in.read(buffer, offset, Math.min(length, left));
            if (n > 0) {
                left -= n;
            }
            return n;
        }
    }
}
