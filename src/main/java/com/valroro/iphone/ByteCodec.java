/*
 * Reads the first image directory of a TIFF byte array, collecting size, bit depth, compression,
 * photometric, strip offsets and counts, planar setting and predictor. It rejects combinations it
 * cannot unpack, then unpacks each strip in order into one row-padded pixel buffer and converts
 * each pixel to ARGB for a Bitmap. data and littleEndian are set per decode call and read by u16,
 * u32, value, values, packBits and lzw, so those helpers only work during decode and one instance
 * holds one image's state at a time.
 */
package com.valroro.iphone;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Decodes the TIFF pictures of documents, which the platform's bitmap decoder does not read: the
 * first image of the file, stored in strips, uncompressed, PackBits or LZW compressed, as
 * bilevel, grayscale (8 bits), RGB or RGBA (8 bits a sample, interleaved).
 */
public class ByteCodec {

    private byte[] data;
    private boolean littleEndian;

    /** True when the bytes start with a TIFF header ("II*\0" or "MM\0*"). */
    public static boolean isTiff(byte[] bytes) {
        // Eight bytes cover the four-byte signature and the 32-bit offset of the first directory.
        return bytes != null && bytes.length >= 8
                && ((bytes[0] == 'I' && bytes[1] == 'I' && bytes[2] == 42 && bytes[3] == 0)
                || (bytes[0] == 'M' && bytes[1] == 'M' && bytes[2] == 0 && bytes[3] == 42));
    }

    /** The first image of the TIFF data, or null when it is not a TIFF this codec reads. */
    public Bitmap decode(byte[] bytes) {
        if (!isTiff(bytes)) {
            return null;
        }
        data = bytes;
        littleEndian = bytes[0] == 'I';
        // Offset of the first directory; the link to the next directory is never read, so later
        // images are ignored.
        int ifd = u32(4);
        int entries = u16(ifd);
        // Used when a tag is absent: no compression, one 1-bit sample, photometric 1.
        int width = 0, height = 0, compression = 1, photometric = 1, samples = 1, bits = 1;
        int rowsPerStrip = Integer.MAX_VALUE, planar = 1, predictor = 1;
        int[] offsets = null, counts = null;
        for (int i = 0; i < entries; i++) {
            // Each entry is 12 bytes after the 2-byte count: tag, type, count, then value or
            // offset.
            int entry = ifd + 2 + i * 12;
            int tag = u16(entry);
            // TIFF tag numbers: 256 width, 257 height, 258 bits per sample (first only), 259
            // compression, 262 photometric, 273 strip offsets, 277 samples per pixel, 278 rows per
            // strip, 279 strip byte counts, 284 planar configuration, 317 predictor.
            switch (tag) {
                case 256: width = value(entry, 0); break;
                case 257: height = value(entry, 0); break;
                case 258: bits = value(entry, 0); break;
                case 259: compression = value(entry, 0); break;
                case 262: photometric = value(entry, 0); break;
                case 273: offsets = values(entry); break;
                case 277: samples = value(entry, 0); break;
                case 278: rowsPerStrip = value(entry, 0); break;
                case 279: counts = values(entry); break;
                case 284: planar = value(entry, 0); break;
                case 317: predictor = value(entry, 0); break;
                default: break;
            }
        }
        // Compression must be 1 (none), 5 (LZW) or 32773 (PackBits); samples must be interleaved
        // (planar 1) and either 8 bits or a single 1-bit sample.
        boolean supported = width > 0 && height > 0 && offsets != null && counts != null
                && offsets.length == counts.length && planar == 1
                && (bits == 8 || (bits == 1 && samples == 1))
                && (compression == 1 || compression == 5 || compression == 32773);
        if (!supported) {
            return null;
        }
        // Rows are padded to whole bytes: width 10 at 1 bit gives 2 bytes, RGB width 10 at 8 bits
        // gives 30.
        int rowBytes = (width * samples * bits + 7) / 8;
        byte[] pixels = new byte[rowBytes * height];
        int at = 0;
        // Strips are joined in order until the buffer is full; surplus output is dropped and
        // missing rows stay zero.
        for (int s = 0; s < offsets.length && at < pixels.length; s++) {
            byte[] strip;
            if (compression == 5) {
                strip = lzw(offsets[s], counts[s]);
            } else if (compression == 32773) {
                strip = packBits(offsets[s], counts[s]);
            } else {
                strip = new byte[Math.min(counts[s], data.length - offsets[s])];
                System.arraycopy(data, offsets[s], strip, 0, strip.length);
            }
            int n = Math.min(strip.length, pixels.length - at);
            System.arraycopy(strip, 0, pixels, at, n);
            at += n;
        }
        if (predictor == 2 && bits == 8) {
            // Horizontal differencing: each sample stores the difference to the one on its left.
            for (int y = 0; y < height; y++) {
                // Starting at samples keeps each row's first pixel as stored; byte addition wraps,
                // so 250 plus a stored 10 gives 4.
                for (int x = samples; x < rowBytes; x++) {
                    pixels[y * rowBytes + x] += pixels[y * rowBytes + x - samples];
                }
            }
        }
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = y * rowBytes;
                int color;
                if (bits == 1) {
                    // Bit 7 of each byte is the leftmost pixel: x = 9 reads byte 1, bit 6.
                    boolean set = ((pixels[p + x / 8] >> (7 - x % 8)) & 1) != 0;
                    // Under photometric 1 a set bit shows white, otherwise black.
                    int gray = (set == (photometric == 1)) ? 255 : 0;
                    color = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
                } else if (samples >= 3 && photometric == 2) {
                    int q = p + x * samples;
                    int alpha = samples >= 4 ? pixels[q + 3] & 255 : 255;
                    color = (alpha << 24) | ((pixels[q] & 255) << 16) | ((pixels[q + 1] & 255) << 8) | (pixels[q + 2] & 255);
                } else {
                    int gray = pixels[p + x * samples] & 255;
                    // Photometric 0 stores white as zero, so a stored 30 shows as 225.
                    if (photometric == 0) {
                        gray = 255 - gray;
                    }
                    color = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
                }
                argb[y * width + x] = color;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private int u16(int at) {
        int a = data[at] & 255, b = data[at + 1] & 255;
        // Little-endian bytes 0x34 0x12 read as 0x1234.
        return littleEndian ? a | (b << 8) : (a << 8) | b;
    }

    private int u32(int at) {
        int a = u16(at), b = u16(at + 2);
        return littleEndian ? a | (b << 16) : (a << 16) | b;
    }

    /** Value i of a SHORT or LONG field. */
    private int value(int entry, int i) {
        int type = u16(entry + 2);
        int count = u32(entry + 4);
        // Type 3 (SHORT) takes 2 bytes and any other type is read as 4 bytes; values that fit in 4
        // bytes sit in the entry itself, otherwise that field is an offset, so three SHORT strip
        // offsets (6 bytes) are read from elsewhere.
        int size = type == 3 ? 2 : 4;
        int at = count * size <= 4 ? entry + 8 : u32(entry + 8);
        return type == 3 ? u16(at + i * size) : u32(at + i * size);
    }

    private int[] values(int entry) {
        int[] result = new int[u32(entry + 4)];
        for (int i = 0; i < result.length; i++) {
            result[i] = value(entry, i);
        }
        return result;
    }

    private byte[] packBits(int at, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int end = Math.min(data.length, at + length);
        while (at < end) {
            // Header n from 0 to 127 copies the next n+1 bytes, -1 to -127 repeats the next byte
            // 1-n times (-3 gives 4 copies), and -128 is skipped.
            int n = data[at++];
            if (n >= 0) {
                int count = Math.min(n + 1, end - at);
                out.write(data, at, count);
                at += count;
            } else if (n != -128 && at < end) {
                byte b = data[at++];
                for (int i = 0; i < 1 - n; i++) {
                    out.write(b);
                }
            }
        }
        return out.toByteArray();
    }

    /** TIFF LZW: codes of 9 to 12 bits, most significant bit first, 256 clears, 257 ends. */
    private byte[] lzw(int at, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Single-byte entries are filled only by a clear code, so a strip that does not start with
        // 256 stops at its first code.
        byte[][] table = new byte[4096][];
        int end = Math.min(data.length, at + length);
        long bitPos = (long) at * 8;
        int codeLength = 9, next = 258;
        byte[] previous = null;
        while (true) {
            // Stops when fewer bits remain in the strip than one whole code.
            if (bitPos + codeLength > (long) end * 8) {
                break;
            }
            int code = 0;
            for (int i = 0; i < codeLength; i++, bitPos++) {
                int bit = (data[(int) (bitPos >> 3)] >> (7 - (int) (bitPos & 7))) & 1;
                code = (code << 1) | bit;
            }
            if (code == 257) {
                break;
            }
            if (code == 256) {
                for (int i = 0; i < 256; i++) {
                    table[i] = new byte[] {(byte) i};
                }
                next = 258;
                codeLength = 9;
                previous = null;
                continue;
            }
            byte[] entry;
            // A code at or past next is taken as the previous string plus its own first byte, the
            // case where a code is used as soon as it is made.
            if (code < next && table[code] != null) {
                entry = table[code];
            } else if (previous != null) {
                entry = append(previous, previous[0]);
            } else {
                break;
            }
            out.write(entry, 0, entry.length);
            // Each new entry is the previous string plus the current one's first byte; at 4096
            // entries nothing more is added.
            if (previous != null && next < 4096) {
                table[next++] = append(previous, entry[0]);
            }
            previous = entry;
            // Widths grow one code early: once next reaches 511 the following codes are read with
            // 10 bits.
            if (next + 1 >= (1 << codeLength) && codeLength < 12) {
                codeLength++;
            }
        }
        return out.toByteArray();
    }

    private static byte[] append(byte[] bytes, byte b) {
        byte[] result = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        result[bytes.length] = b;
        return result;
    }
}
