package com.privenex.sdk.cipher;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import org.junit.Test;

/** The office suite's ARIA file cipher: block encryption and its PKCS#5 padding. */
public class ARIATest {

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** RFC 5794, A.1: a 128-bit key encrypts one block to the published ciphertext and back. */
    @Test
    public void oneBlockMatchesTheStandardsExample() throws Exception {
        byte[] key = hex("000102030405060708090a0b0c0d0e0f");
        byte[] plain = hex("00112233445566778899aabbccddeeff");
        byte[] expected = hex("d718fbd6ab644c739da95f3be6451778");

        ARIA enc = new ARIA(key);
        enc.init(Cipher.ENCRYPT_MODE);
        assertArrayEquals(expected, enc.update(plain).clone());

        ARIA dec = new ARIA(key);
        dec.init(Cipher.DECRYPT_MODE);
        assertArrayEquals(plain, dec.update(expected).clone());
    }

    /** Data that does not fill its last block comes back whole after padding and unpadding. */
    @Test
    public void paddedDataComesBackWhole() throws Exception {
        byte[] key = hex("000102030405060708090a0b0c0d0e0f1011121314151617");
        byte[] data = "a document of forty-one bytes in length..".getBytes(StandardCharsets.UTF_8);

        ARIA enc = new ARIA(key);
        enc.init(Cipher.ENCRYPT_MODE);
        byte[] sealed = enc.doFinal(data);

        ARIA dec = new ARIA(key);
        dec.init(Cipher.DECRYPT_MODE);
        assertArrayEquals(data, dec.doFinal(sealed));
    }
}
