package com.pelvaro.mdx.dex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the demo licence file: AES under a key drawn (SHA-256) from a domain name and a
 * key. transform() encrypts a whole stream; init/update/doFinal run a cipher in the given mode
 * (javax.crypto.Cipher's mode numbers) in steps.
 */
public class DemoCipher {
    private final SecretKeySpec key;
    private Cipher cipher;

    public DemoCipher(String domain, byte[] keyMaterial) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(domain.getBytes(StandardCharsets.UTF_8));
            digest.update(keyMaterial);
            key = new SecretKeySpec(Arrays.copyOf(digest.digest(), 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Readies the cipher for mode (Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE); flags are unused. */
    public void init(int mode, int flags) throws GeneralSecurityException {
        cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
    }

    /** Runs length bytes of input through the cipher, using scratch from offset on, and writes them to out. */
    public void update(byte[] input, int length, byte[] scratch, int offset, OutputStream out) throws IOException {
        byte[] result = cipher.update(input, 0, length);
        if (result != null) {
            out.write(result);
        }
    }

    /** Writes what the cipher still holds, padding checked or added, to out. */
    public void doFinal(OutputStream out) throws IOException, GeneralSecurityException {
        out.write(cipher.doFinal());
    }

    /** Encrypts all of in, after skipping skip bytes, into out. */
    public void transform(InputStream in, OutputStream out, int skip) throws IOException, GeneralSecurityException {
        init(Cipher.ENCRYPT_MODE, 0);
        in.skip(skip);
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            update(buffer, n, null, 0, out);
        }
        doFinal(out);
    }
}
