/*
 * Pairs two codecs, one for each direction. Outgoing data is gzip-encoded by a private
 * GzipStreamCompression. Incoming bytes are queued unchanged by a private NoCompression and
 * drained from it, so getAvailable and readData see only what decompress queued. Each failure is
 * logged and then rethrown unchanged.
 */
package com.pelvaro.nsg.compression;

import com.pelvaro.mdx.plugins.Logging;

import java.io.IOException;

public class CltGzipCompression extends Compression {
    
    private GzipStreamCompression    gzipCompression = new GzipStreamCompression();
    private NoCompression            noCompression = new NoCompression();
    
    /**
     * The result is GzipCompressor's block: the gzip bytes preceded by the compressed and
     * uncompressed lengths, each as one byte when at most 127, otherwise as two bytes with bit 15
     * set.
     */
    public byte[] compress(byte[] buffer, int offset, int length) throws IOException {
        try {
            Logging.getPlugin().Debug10("CLTGzipCompression", "compressing data");
            return gzipCompression.compress(buffer, offset, length);
        } catch (IOException e) {
            Logging.getPlugin().Error("CLTGzipCompression",
                    "Exception while compressing data " + e.getMessage());
            throw e;
        }
    }
    
    public void decompress(byte[] buffer, int offset, int length) throws IOException {
        try {
            Logging.getPlugin().Debug10("CLTGzipCompression", "Decompressing data");
            noCompression.decompress(buffer, offset, length);
        } catch (IOException e) {
            Logging.getPlugin().Error("CLTGzipCompression",
                "Exception while decompressing data" +  e.getMessage());
            throw e;
        }
        
    }
       
    public int getAvailable(){
        return noCompression.getAvailable();
    }
    
    public int readData(byte[] buffer, int length, boolean peek) throws IOException {
        try {
            Logging.getPlugin().Debug10("CLTGzipCompression", "getData");
            return noCompression.readData(buffer, length, peek);
        } catch (IOException e) {
            Logging.getPlugin().Error("CLTGzipCompression", "Exception in getData" + e.getMessage());
            throw e;
        }
    }

}
