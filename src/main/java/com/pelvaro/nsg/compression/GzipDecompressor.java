/*
 * Decompresses a slice of a byte array whose gzip data may be preceded by other bytes. It scans
 * forward for the two-byte gzip signature and hands everything from there to the end of the slice
 * to a gzip reader. The scan stops once that reader yields any output; a signature match that
 * decodes to nothing makes the scan resume one byte later. Truncated input or a
 * NullPointerException yields an empty array, while other I/O errors propagate.
 */
package com.pelvaro.nsg.compression;

import com.pelvaro.mdx.plugins.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

class GzipDecompressor {

    static byte[] decompressBlocks(byte[] compressedBytes, int offset, int length) throws IOException {

        GZIPInputStream gZipInputStream = null;

        // A null array or a non-positive length gives an empty result, which both callers in this
        // package treat as a failed decode.
        if (compressedBytes == null) {
            return new byte[0];
        }

        if (length <= 0) {
            return new byte[0];
        }

        int idx = offset;
        // This is the exclusive end index of the slice: for offset 5 and length 10 the scan covers
        // indexes 5 through 14.
        int lengthUncompressed = length + offset;
        // Start looking for from the beginning of a gzip block. "0x1f" is the gzip magic number:

        Logging.getPlugin().Debug10("GZipDecompress", "Going to decompress: " + length + " bytes");

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] uncompressedBytes;

        try {

            // Look out for a byte sequence indicating we found a gzip header
            // 31, 139 going decimal (i.e. 0x1F, 0x8B in hex).
            while (idx < (lengthUncompressed - 1)) {

                // Builds a little-endian pair in which the mask drops the sign extension of the
                // high byte: bytes 0x1F, 0x8B give 0xFFFF8B1F before masking and 0x8B1F after.
                int twoBytes = (int) (((compressedBytes[idx + 1] << 8) | compressedBytes[idx] & 0xFF));
                if ((twoBytes & 0xFFFF) != 0x8B1F) {
                    idx++;
                    continue;
                }

                Logging.getPlugin().Debug10("GZipDecompress", "New GZIP part starts at index: " + idx);

                // Each new match closes the previous reader before opening one over the rest of
                // the slice.
                if (gZipInputStream != null) {
                    gZipInputStream.close();
                }
                gZipInputStream = 
                    new GZIPInputStream(new ByteArrayInputStream(compressedBytes, idx, lengthUncompressed - idx));
                byte[] buffer = new byte[2048];
                int len;
                int numberOfUncompressedBytes = 0;
                while ((len = gZipInputStream.read(buffer, 0, 2048)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                    numberOfUncompressedBytes += len;
                }
                Logging.getPlugin().Debug10("GZipDecompress", "numberOfUncompressedBytes: " + numberOfUncompressedBytes);

                if (numberOfUncompressedBytes != 0) {
                    // The reader has consumed every concatenated member, so the rest of the block is done
                    idx = lengthUncompressed - 1;
                }
                idx++;
            }

            uncompressedBytes = byteArrayOutputStream.toByteArray();
            Logging.getPlugin().Debug10("GZipDecompress", "Length after decompression: " + uncompressedBytes.length);

        } catch (EOFException eofe) {
            Logging.getPlugin().Warning("GZipDecompress", "EOFException while decompression: " + eofe.toString());
            uncompressedBytes = new byte[0];
        } catch (IOException ioe) {
            Logging.getPlugin().Warning("GZipDecompress", "IOException while decompressing: " + ioe.toString());
            throw ioe;
        } catch (NullPointerException npe) {
            Logging.getPlugin().Warning("GZipDecompress", "NullPointerException while decompressing: " + npe.toString());
            uncompressedBytes = new byte[0];
        } finally {
            if(gZipInputStream != null) gZipInputStream.close();
        }

        return uncompressedBytes;
    }
}
