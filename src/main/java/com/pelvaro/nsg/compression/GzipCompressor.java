package com.pelvaro.nsg.compression;

import com.pelvaro.mdx.plugins.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipCompressor  {
        
    
    public static byte[] compressBlock(byte[] uncompressedBytes, int length) throws IOException {
        
        int blockSize               = 2048;
        byte[] buffer               = new byte[blockSize];

        byte[] compressedBytes;
        byte[] compressedBytesAndHeadersBuffer = new byte[4];
        byte[] compressedBytesAndHeaders;
        
        if (uncompressedBytes == null || length < 0) {
            return null;
        }
        
        int compressedBytesAndHeadersOffset = 0;
        
        ByteArrayInputStream byteArrayInputStream = 
            new ByteArrayInputStream(uncompressedBytes, 0, length);
        ByteArrayOutputStream byteArrayOutputStream = 
            new ByteArrayOutputStream(blockSize);
        GZIPOutputStream gZipOutputStream = 
            new GZIPOutputStream(byteArrayOutputStream);
        
        int len;
        while ((len = byteArrayInputStream.read(buffer, 0, blockSize)) != -1) {
            gZipOutputStream.write(buffer, 0, len);
        }
        gZipOutputStream.flush();
        gZipOutputStream.finish();
        byteArrayOutputStream.flush();

        // All data is compressed into this:
        compressedBytes = byteArrayOutputStream.toByteArray();

        //****** Length of the compressed block, slot[0] or [0-1]:

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        
        if (compressedBytes.length <= 127) {
            dos.writeInt((compressedBytes.length)); 
            dos.flush();
            byte[] byteArray = baos.toByteArray();
            Logging.getPlugin().Debug10("GZipCompress", "Length of GZIP block is <= 127 bytes: "   + compressedBytes.length);
            // Skip the first three bytes of byteArray, which are always 0 for 4 byte Integers:
            compressedBytesAndHeadersBuffer[compressedBytesAndHeadersOffset] = byteArray[3];
            compressedBytesAndHeadersOffset++;
        } else {
            // Set the 16th bit in the length field. It indicates that this is a two byte length:
            dos.writeInt((compressedBytes.length | (1 << 15)));     
            dos.flush();
            byte[] byteArray = baos.toByteArray();
            Logging.getPlugin().Debug10("GZipCompress", "Length of GZIP block is > 127 bytes: "   + compressedBytes.length);
            // Skip the first two bytes of byteArray, which are always 0 for 4 byte Integers:
            compressedBytesAndHeadersBuffer[compressedBytesAndHeadersOffset] = byteArray[2];
            compressedBytesAndHeadersOffset++;
            compressedBytesAndHeadersBuffer[compressedBytesAndHeadersOffset] = byteArray[3];
            compressedBytesAndHeadersOffset++;
        }
        
        baos.close();
        dos.close();
        
        //****** Gzip uncompressedBytes length, slot[1] or [1-2]:
        baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);

        if (uncompressedBytes.length <= 127) {
            dos.writeInt(uncompressedBytes.length);
            dos.flush();
            byte[] byteArray = baos.toByteArray();
            Logging.getPlugin().Debug10("GZipCompress", "Length of uncompressed data <= 127 bytes: " + uncompressedBytes.length);
            // Skip the first three bytes in byteArray, which are always 0 for 4 byte Integers:
            compressedBytesAndHeadersBuffer[compressedBytesAndHeadersOffset] = byteArray[3];
            compressedBytesAndHeadersOffset++;
        } else {
            // Set the 16th bit in the length field. It indicates that this is a two byte length:
            dos.writeInt((uncompressedBytes.length | (1 << 15)));
            dos.flush();
            byte[] byteArray = baos.toByteArray();
            Logging.getPlugin().Debug10("GZipCompress", "Length of uncompressed data > 127 bytes: " + uncompressedBytes.length);
            // Skip the first two bytes in byteArray, which are always 0 for 4 byte Integers:
            compressedBytesAndHeadersBuffer[compressedBytesAndHeadersOffset] = byteArray[2];
            compressedBytesAndHeadersOffset++;
            compressedBytesAndHeadersBuffer[compressedBytesAndHeadersOffset] = byteArray[3];
            compressedBytesAndHeadersOffset++;
        }
        
        baos.close();
        dos.close();

        compressedBytesAndHeaders = new byte[compressedBytes.length + compressedBytesAndHeadersOffset];
        
        for (int i = 0; i < compressedBytesAndHeadersOffset ; i++) {
            compressedBytesAndHeaders[i] = compressedBytesAndHeadersBuffer[i];
        }
        
        for (int i = compressedBytesAndHeadersOffset; i < compressedBytesAndHeaders.length; i++) {
            compressedBytesAndHeaders[i] = compressedBytes[i - compressedBytesAndHeadersOffset];
        }
        
        Logging.getPlugin().Debug10("GZipCompress", "compressedBytes.length: " + compressedBytes.length);
        if (Logging.getPlugin().getLevel() > 9) {
            for (int i = 0; i < compressedBytesAndHeadersOffset; i++) {
                Logging.getPlugin().Debug("GZipCompress", "compressedBytesAndHeaders[" + i + "]: " + compressedBytesAndHeaders[i]);
            }
        }

        byteArrayInputStream.close();
        byteArrayOutputStream.close();
        gZipOutputStream.close();

        return compressedBytesAndHeaders;

    }
}
