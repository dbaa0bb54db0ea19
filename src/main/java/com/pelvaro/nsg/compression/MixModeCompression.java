/*
 * Demultiplexes an incoming stream of typed blocks, each a type byte and a two-byte big-endian
 * length followed by the payload. Types 0 and 1 carry raw bytes that are queued as they arrive,
 * even in pieces. Type 2 carries gzip data that is decoded only once the whole block is buffered;
 * any other type raises an error that clears all state. blockType and blockLength persist between
 * decompress calls, so a header read in one call governs bytes that arrive later.
 */
package com.pelvaro.nsg.compression;

import com.pelvaro.mdx.plugins.Logging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

public class MixModeCompression extends Compression {

	/**
	 * This counts the payload bytes of the current block still to be consumed; for raw blocks it
	 * shrinks as partial pieces are queued.
	 */
	private int blockLength;
	private int blockType;
	
	private Deque<byte[]> queue = null;
    /**
     * lock guards queue and pendingOffset; the input buffer and block state are used outside it,
     * by the decompress path and clear.
     */
    private final Object lock = new Object();
    private int readPos;
    /**
     * Unconsumed input occupies indexes readPos to limit; the capacity fits a 3-byte header plus a
     * payload of the largest 16-bit length.
     */
    private ByteBuffer buffer = ByteBuffer.wrap(new byte[65536 + 3]);
    
    private int limit;
    private int pendingOffset;
    
	public MixModeCompression() {
        queue = new ArrayDeque<byte[]>();
        // 14 means the next bytes start a new block header
        blockType = 14;
    }
    
    private void enqueue(byte[] bytes) {
        synchronized (lock) {
            queue.add(bytes);
        }
    }                
    
    /**
     * The result is checked only after blockType returns to 14 and readPos passes the block; an
     * empty result also discards the rest of the buffer before throwing.
     */
    private void decompressGzipBlock() throws IOException{
        try
        {
        	byte[] data = GzipDecompressor.decompressBlocks(buffer.array(), readPos, blockLength);
            readPos += blockLength;
            blockType = 14;
            if (data.length <= 0) {
                Logging.getPlugin().Error("MixModeCompression", " Decompressing data failed");
                readPos = limit;
                throw new IOException("Decompressing data failed");
            } 
       		enqueue(data);
        } catch (Exception e) {
            Logging.getPlugin().Debug("MixModeCompression",
                "Exception while decompressing Gzip data" +  e.getMessage());
            throw e;
        }
    }

  
    public void decompress(byte[] buffer, int offset, int length) throws IOException {
        
    	Logging.getPlugin().Debug10("MixModeCompression", "Decompressing data, offset: " + offset + ", len: " + length); 
    	
        try {
        	// Append data to buffer
            if (this.buffer.remaining() < length) {
                // readPos is 0 on entry because every call ends with pending bytes moved to index
                // 0, so copying up to limit keeps them all.
                ByteBuffer grown = ByteBuffer.wrap(new byte[limit + length]);
                grown.put(this.buffer.array(), 0, limit);
                this.buffer = grown;
            }
            this.buffer.put(buffer, offset, length);
            limit += length;
            
            while  (readPos < limit) {
            	         	
            	if (blockType == 14) {
            		// Header: one type byte followed by a two byte length
            		if (limit - readPos < 3) {
            			Logging.getPlugin().Info("MixModeCompression", "Got " + 
            					(limit - readPos) + " bytes. Need at least 3 bytes to decompress");
            			break;
            		}
            		blockType = this.buffer.get(readPos);
            		this.buffer.position(readPos + 1);
            		blockLength = this.buffer.getChar() & 0xFFFF; 
            		// The header is consumed even when its payload has not yet arrived; blockType
            		// then carries it over to the next call.
            		readPos += 3;
            		
            	}
            	
            	switch (blockType) {
                	case 0 :
                	case 1 :
                		Logging.getPlugin().Debug10("MixModeCompression", "Received NoCMP block, " +
                				"Block length = " + blockLength + " Available data length = " + length);
                		int len;
                		// Example: header 01 00 0A followed by four payload bytes queues those
                		// four, drops blockLength to 6 and leaves blockType at 1; the next call
                		// queues the last six without reading a header.
                		if (limit - readPos < blockLength) {
                			len = limit - readPos;
                			blockLength -= len;
                		} else {
                			len = blockLength;
                			blockType = 14;
                		}
                		byte[] data = new byte[len];
                		System.arraycopy(this.buffer.array(), readPos, data, 0, len);
                		enqueue(data);
                		readPos += len;
                		break;
                	case 2 :
                		Logging.getPlugin().Debug10("MixModeCompression", "Received GZIP block\n");
                		// Need entire block to decompress
                    	if (limit < readPos + blockLength) {
                    		Logging.getPlugin().Info("MixModeCompression", "Need entire block to GZIP decompress");
                    		break;
                    	}
                		decompressGzipBlock();
                		break;
                	default :
                		Logging.getPlugin().Error("MixModeCompression",
                				"Received invalid compression type in Mux Header: " + blockType);
                		throw new UnsupportedEncodingException("Received invalid compression type in Mux Header: " + blockType);
                }
            	// The loop stops while a block is still in progress, since either the input ran
            	// out or the gzip block is incomplete.
            	if (blockType != 14) {
            		break;
            	}
            }
            
            if (readPos == limit) {
                readPos = 0;
                limit = 0;
                this.buffer.position(0);
            } else if (readPos > 0) {
                System.arraycopy(this.buffer.array(), readPos, this.buffer.array(), 0, limit - readPos);
                limit -= readPos;
                readPos = 0;
                this.buffer.position(limit);
            }
        } catch (BufferOverflowException e) {
            // Should not happen
            Logging.getPlugin().Error("MixModeCompression", "Internal buffer ran out of space", e);
            clear();
            throw e;
        } catch (Exception e) {
            Logging.getPlugin().Debug("MixModeCompression",
                "Exception while decompressing Gzip data" +  e.getMessage());
            clear();
            // Any failure other than buffer overflow, including an unknown block type, reaches the
            // caller as an IOException after clear.
            throw new IOException("Exception while decompressing Gzip data", e);
        }     
    }
    
    /**
     * Example: length 300 (0x012C) gives header bytes 1, 0x01, 0x2C. Only the low 16 bits of
     * length are written, so a payload must be at most 65535 bytes for the header to match it.
     */
    public byte[] compress(byte[] buffer, int offset, int length) throws IOException {
        Logging.getPlugin().Debug10("MixModeCompression", "compressData");
        try {
            byte[] uncompressedBytes = new byte[length + 3];
            uncompressedBytes[0] = 1;
            uncompressedBytes[1] = (byte) ((0xFF00 & length) >> 8);
            uncompressedBytes[2] = (byte) (length & 0xFF);
            System.arraycopy(buffer, offset, uncompressedBytes, 3, length);
            return uncompressedBytes;
        } catch (Exception e) {
            Logging.getPlugin().Debug("MixModeCompression",
                    "Exception while compressing data" +  e.getMessage());
            throw e;
        }
    }

	@Override
	public int getAvailable() {
		int value = 0;
        synchronized (lock) {
           if (!queue.isEmpty()) {
               value = queue.peekFirst().length - pendingOffset;
               Logging.getPlugin().Debug("MixModeCompression", "Queue has data available. Returning " + value);
           }        
           return value;
        }      
	}

	@Override
	public int readData(byte[] buffer, int length, boolean peek) throws IOException {
        Logging.getPlugin().Debug10("MixModeCompression", "getData");
        synchronized (lock) {
            int count = length;
            while (!queue.isEmpty()) {
                byte[] value = queue.peekFirst();
                if (value.length - pendingOffset > count) { 
                    System.arraycopy(value, pendingOffset, buffer, length-count, count);
                    if (!peek) {
                        pendingOffset += count;
                    }
                    return length;
                }
                if (!peek) {
                    value = queue.removeFirst();
                }
                System.arraycopy(value, pendingOffset, buffer, length-count, value.length-pendingOffset);
                count -= (value.length - pendingOffset);
                if (peek) {
                    return length - count;
                }
                pendingOffset = 0;
            }
            return length - count;
        }
	}

	private void clear() {
        synchronized (lock) {
            queue.clear();
            pendingOffset = 0;
        }
        // Resetting blockType to 14 makes the next input be read as a fresh header.
        blockType = 14;
        readPos = 0;
        limit = 0;
        this.buffer.position(0);
		
	}

}
