/*
 * Pairs two codecs, one for each direction. Outgoing data is copied unchanged by a private
 * NoCompression. Incoming bytes are decoded by a private GzipStreamCompression as
 * two-byte-length-prefixed gzip blocks, and getAvailable and readData drain that same instance's
 * decoded output. Failures are logged and rethrown unchanged.
 */
package com.pelvaro.nsg.compression;

import com.pelvaro.mdx.plugins.Logging;

import java.io.IOException;

public class NsGzipCompression extends Compression {
    
    private GzipStreamCompression    gzipCompression = new GzipStreamCompression();
    private NoCompression            noCompression = new NoCompression();
    @Override
    public byte[] compress(byte[] buffer, int offset, int length) throws IOException {
        Logging.getPlugin().Debug10("NSGzipCompression", "compressData");
        try {
            return noCompression.compress(buffer, offset, length);
        } catch (IOException e) {
            Logging.getPlugin().Debug("NSGzipCompression",
                "Exception while compressing data" +  e.getMessage());
            throw e;
        }
    }
    
    @Override
    public void decompress(byte[] buffer, int offset, int length) throws IOException {
        Logging.getPlugin().Debug10("NSGzipCompression", "decompressData");
        try {
            // This may return with nothing queued while a block is incomplete; its bytes stay
            // buffered in gzipCompression until a later call completes it.
            gzipCompression.decompress(buffer, offset, length);
        } catch (IOException e) {
            Logging.getPlugin().Debug("NSGzipCompression",
                    "Exception while decompressing data" +  e.getMessage());
            throw e;
        }
    }
    
    @Override
    public int getAvailable() {
        // Counts only the head entry of the decoded queue, not the queue total.
        return gzipCompression.getAvailable();
    }
    
    @Override
    public int readData(byte[] buffer, int length, boolean peek) throws IOException {
        Logging.getPlugin().Debug10("NSGzipCompression", "getData");
        try {
            return gzipCompression.readData(buffer, length, peek);
        } catch (IOException e) {
            Logging.getPlugin().Debug("NSGzipCompression",
                    "Exception in getData" +  e.getMessage());
            throw e;
        }
    }

}
