/*
 * Decodes standard Base64 bytes (A-Z, a-z, 0-9, '+', '/') into raw bytes, skipping whitespace and
 * finishing on trailing '=' padding; KeyManagerProvider uses it to turn the embedded keystore text
 * into bytes. The one-argument overload decodes the whole array, the other only the first len
 * bytes. Any other character within that range makes decode return null.
 */
package com.pelvaro.media.proxy;

class Base64Decoder {
    public static byte[] decode(byte[] data) {

        return decode(data, data.length);
    }

    public static byte[] decode(byte[] data, int len) {

        // Upper bound on output size: every four input characters give at most three bytes, e.g. 8
        // characters give 6. Fewer than four characters return an empty array here, before data is
        // indexed.
        int tlen = (len / 4) * 3;
        if (tlen == 0) return new byte[]{};

        byte[] tout = new byte[tlen];

        int tempLen = 0;

        // strip trailing whitespace and '=' padding, counting the padding characters
        while (true) {
            byte last = data[len - 1];
            if (last == '\n' || last == '\r' || last == ' ' || last == '\t') {
                len -= 1; //eliminate any trailing spaces
            } else if (last == '=') {
                tempLen += 1;
                len -= 1;
            } else {
                break;
            }
        }
        byte[] encoded = data;
        byte[] result = tout;
        int base64 = 0;
        int c = 0;
        int entry = 0;
        for (int i = 0; i < len; i++) {
            byte b = encoded[i];
            if (b == '\n' || b == '\r' || b == ' ' || b == '\t')
                continue;
            // Maps each character to its 6-bit value: 'A'..'Z' minus 65 gives 0..25, 'a'..'z'
            // minus 71 gives 26..51, '0'..'9' plus 4 gives 52..61.
            if (b >= 'A' && b <= 'Z') {
                b -= (byte)65;
            } else if (b >= 'a' && b <= 'z') {
                b -= (byte)71;
            } else if (b >= '0' && b <= '9') {
                b += (byte)4;
            } else if (b == '+') {
                b = 62;
            } else if (b == '/') {
                b = 63;
            } else
                return null;
            // Bits pile up in an int; only the low 24 bits are read below, so older bits shifted
            // further left do not matter.
            base64 = (base64 << 6) | b;
            // Every fourth counted character completes 24 bits, which are written out as three
            // bytes.
            if (c % 4 == 3) {
                result[entry++] = (byte) ((base64 & 0xff0000) >> 16);
                result[entry++] = (byte) ((base64 & 0xff00) >> 8);
                result[entry++] = (byte) ((base64 & 0xff));
            }
            ++c;
        }
        // Padding finishes the last group: "TWE=" leaves 18 bits from T, W and E; shifting by 6
        // gives 0x4D6100, and with one '=' two bytes 0x4D and 0x61 are written, while two '='
        // write only one.
        if (tempLen > 0) {
            base64 <<= tempLen * 6;
            result[entry++] = (byte)((base64 & 0xff0000) >> 16);
            if (tempLen == 1) {
                result[entry++] = (byte)((base64 & 0xff00) >> 8);
            }
        }
        // Trims the buffer to the bytes actually written, which padding and whitespace make fewer
        // than tlen.
        byte[] res_array = new byte[entry];
        System.arraycopy(result, 0, res_array, 0, entry);
        return res_array;
    }

}
