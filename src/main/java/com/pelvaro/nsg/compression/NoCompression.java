/*
 * Passes data through unchanged. compress returns a copy of the slice, and decompress queues a
 * view of the caller's array, which readData and getAvailable drain under lock. The view wraps the
 * array without copying, so the caller must leave those bytes unchanged until they are read. Each
 * queued view's position marks how far it has been consumed.
 */
package com.pelvaro.nsg.compression;

import com.pelvaro.mdx.plugins.Logging;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

public class NoCompression extends Compression {

	   private Deque<ByteBuffer> queue = null;
	   private final Object lock = new Object();
	   
	   public NoCompression() {
           queue = new ArrayDeque<ByteBuffer>();
       }
	
    @Override
    public byte[] compress(byte[] buffer, int offset, int length) throws IOException {
        try {
            byte[] temp = new byte[length];
            System.arraycopy(buffer, offset, temp, 0, length);
            return temp;
        } catch (Exception e) {
            Logging.getPlugin().Debug("NoCompression",
                    "Exception while compressing data: " + e.getMessage());
            throw new IOException("Exception while compressing data", e);
        }
    }

    @Override
    public void decompress(byte[] buffer, int offset, int length) throws IOException {
        Logging.getPlugin().Debug10("NoCompression", "decompressData, offset: " + offset +
                ", len: " + length);
        try {
            synchronized (lock) {
                // wrap sets position to offset and limit to offset plus length over the whole
                // backing array.
                queue.add(ByteBuffer.wrap(buffer, offset, length));
            }
            Logging.getPlugin().Debug("NoCompression", length + " bytes added");
        } catch (Exception e) {
            Logging.getPlugin().Debug("NoCompression",
                "Exception while adding data: " + e.getMessage());
            throw new IOException("Exception while adding data", e);
        }
    }

    @Override
    public int getAvailable() {
        synchronized (lock) {
            if (!queue.isEmpty()) {
                return queue.peekFirst().remaining();
            }
            return 0;
        }
    }

    @Override
    public int readData(byte[] buffer, int length, boolean peek) throws IOException {
        Logging.getPlugin().Debug10("NoCompression", "getData");
        synchronized (lock) {
            int count = length;
            while (!queue.isEmpty()) {
                ByteBuffer value = queue.peekFirst();
                // Example: a view with 10 remaining and length 4 copies four bytes and, unless
                // peeking, moves its position on by four; with length 12 it copies all ten,
                // removes the view and continues with count 2.
                if (value.remaining() > count) { 
                    // array() is the whole backing array, so position is an absolute index into it
                    // rather than an offset from the slice.
                    System.arraycopy(value.array(), value.position(), buffer, length-count, count);
                    if (!peek) {
                        value.position(value.position() + count);
                    }
                    return length;
                }
                if (!peek) {
                    value = queue.removeFirst();
                }
                System.arraycopy(value.array(), value.position(), buffer, length-count, value.remaining());
                count -= value.remaining();
                if (peek) {
                    return length - count;
                }
            }
            return length - count;
        }
    }

}
