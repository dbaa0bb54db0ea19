/*
 * Decodes a stream of blocks, each a two-byte big-endian length followed by that many bytes of
 * gzip data, which may arrive split across decompress calls. Incoming bytes accumulate in buffer
 * between start and end. Each complete block is decompressed and its output queued, and bytes of
 * an incomplete block are moved to the front for the next call. readData and getAvailable drain
 * the queue, tracking progress in the head entry with readOffset; compress touches no state.
 */
package com.pelvaro.nsg.compression;

import com.pelvaro.mdx.plugins.Logging;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

public class GzipStreamCompression extends Compression {
    
    private Deque<byte[]> queue = null;
    /**
     * lock guards queue and readOffset; buffer, start and end are used only by decompress,
     * decodeBlock and clear, outside the lock.
     */
    private final Object lock = new Object();
    private int readOffset;
    /**
     * This leaves room for a 2-byte header plus a payload of the largest 16-bit length; calls that
     * bring more data grow it.
     */
    private ByteBuffer buffer = ByteBuffer.wrap(new byte[65536 + 3]);
    private int start;
    private int end;
    
    public GzipStreamCompression() {
        queue = new ArrayDeque<byte[]>();
    }
    
    /**
     * Called with start at a block header whose whole payload is buffered. On an empty result it
     * discards all buffered bytes by setting start to end before throwing, and decompress then
     * clears everything.
     */
    private void decodeBlock(int blockLength) throws IOException{
        try
        {
            start += 2;
            byte[] data = GzipDecompressor.decompressBlocks(buffer.array(), start, blockLength);
            start += blockLength;
            if (data.length <= 0) {
                Logging.getPlugin().Error("GZipCompression", " Decompressing data failed");
                start = end;
                throw new IOException("Decompressing data failed");
            }
            enqueue(data);
        } catch (IOException e) {
            Logging.getPlugin().Debug("GZipCompression", "Exception while decompressing Gzip data" + e.getMessage());
            throw e;
        }
    }
    
    public void decompress(byte[] buffer, int offset, int length) throws IOException {
        
        Logging.getPlugin().Debug10("GZipCompression", "Decompressing data");
        try {
            // append data to the buffer
            if (this.buffer.remaining() < length) {
                // start is 0 on entry because every call ends with pending bytes at index 0, so
                // copying indexes 0 to end keeps them all; the new array has no spare room, so the
                // next call that adds data grows it again.
                ByteBuffer grown = ByteBuffer.wrap(new byte[end + length]);
                grown.put(this.buffer.array(), 0, end);
                this.buffer = grown;
            }
            this.buffer.put(buffer, offset, length);
            end += length;
            // Need at least two bytes to decompress
            if (end - start < 2) {
                Logging.getPlugin().Info("GZipCompression", "Got " + (end - start) + " bytes. Need at least 2 bytes to decompress");
                return;
            }
            
            while (end > start) {
                
                this.buffer.position(start);
                // getChar reads big-endian: header bytes 0x01 0x2C give 300, so the block needs
                // 302 buffered bytes from start.
                int blockLength = this.buffer.getChar() & 0xFFFF; 
                // Need entire block to decompress
                if (end < start + blockLength + 2) {
                    Logging.getPlugin().Info("GZipCompression", "Need entire block to decompress");
                    break;
                }
                decodeBlock(blockLength);
            }
            if (end == start) {
                end = 0;
                start = 0;
                this.buffer.position(0);
            } else if (start > 0) {
                // Moves the incomplete block, header included, to index 0 so that start is 0 on
                // the next call.
                System.arraycopy(this.buffer.array(), start, this.buffer.array(), 0, end - start);
                end -= start;
                start = 0;
                // Next data is appended after the pending bytes
                this.buffer.position(end);
            } else {
                this.buffer.position(end);
            }
        } catch (BufferOverflowException e) {
            // Should not happen
            Logging.getPlugin().Error("GZipCompression", "Internal buffer ran out of space", e);
            clear();
            throw e;
        } catch (Exception e) {
            Logging.getPlugin().Debug("GZipCompression", "Exception while decompressing Gzip data" + e.getMessage());
            clear();
            throw e;
        }
    }
    
    
    private void enqueue(byte[] bytes) {
        synchronized (lock) {
            queue.add(bytes);
        }
    }                
            
    public byte[] compress(byte[] buffer, int offset, int length) throws IOException {
        Logging.getPlugin().Debug10("GZipCompression", "compressing data");
        try {
            byte[] uncompressedBytes = new byte[length];
            System.arraycopy(buffer, offset, uncompressedBytes, 0, length);
            return GzipCompressor.compressBlock(uncompressedBytes, length);
        } catch (IOException e) {
            Logging.getPlugin().Debug("GZipCompression", "Exception while compressing Gzip data" + e.getMessage());
            throw e;
        }
    }
    
    /**
     * Reports only the unread bytes of the head entry, not the queue total, and 0 when the queue
     * is empty.
     */
    public int getAvailable(){
        int value = 0;
        synchronized (lock) {
           if (!queue.isEmpty()) {
               value = queue.peekFirst().length - readOffset;
               Logging.getPlugin().Debug("GZipCompression", "Queue has data available. Returning " + 
                       value);
           }        
           return value;
        }        
    }
    
    private void clear() {
        synchronized (lock) {
            queue.clear();
            readOffset = 0;
        }
        start = 0;
        end = 0;
        buffer.position(0);
    }
    
    /**
     * Fills buffer from index 0 with up to length bytes and returns how many were copied. Example:
     * the head holds 10 bytes with readOffset 4. Length 3 copies three bytes and sets readOffset
     * to 7. Length 8 copies six bytes, removes the head, resets readOffset and continues with the
     * next entry at index 6. With peek set nothing moves, and copying stops after the first entry
     * taken whole.
     */
    public int readData(byte[] buffer, int length, boolean peek) throws IOException {
        
        Logging.getPlugin().Debug10("GZipCompression", "getData");
        synchronized (lock) {
            int count = length;
            while (!queue.isEmpty()) {
                byte[] value = queue.peekFirst();
                if (value.length - readOffset > count) { 
                    System.arraycopy(value, readOffset, buffer, length-count, count);
                    if (!peek) {
                        readOffset += count;
                    }
                    return length;
                }
                if (!peek) {
                    value = queue.removeFirst();
                }
                System.arraycopy(value, readOffset, buffer, length-count, value.length-readOffset);
                count -= (value.length - readOffset);
                if (peek) {
                    return length - count;
                }
                readOffset = 0;
            }
            return length - count;
        }        
    }
}
