package com.pelvaro.media.proxy;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The media proxy's key store is Base64 text longer than 128 bytes once decoded. */
public class Base64DecoderTest {

    @Test
    public void decodesMoreThan128BytesWithPadding() {
        byte[] data = new byte[301];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        byte[] text = java.util.Base64.getMimeEncoder().encode(data);
        assertArrayEquals(data, Base64Decoder.decode(text));
    }
}
