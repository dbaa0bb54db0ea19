/*
 * Decrypts identifier-keyed data through MDX in the same way as MdxDecryptor. The difference is
 * the password: the Base64 text of a java.security SHA-1 digest of the identifier string, not
 * performHash(256, ...). Salt and 1024 iterations are passed to PBDecrypt as given.
 */
package com.pelvaro.email.crypto;

import android.content.Context;
import android.util.Base64;

import com.pelvaro.LogHelper;
import com.pelvaro.email.crypto.CryptoFactory.Decryptor;
import com.pelvaro.mdx.sdk.MDXEncryption;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@Deprecated
public class MdxSha1Decryptor extends CryptoBase implements Decryptor {
    private char[] keyChars;

    public MdxSha1Decryptor(Context context, int keyIndex, byte[] salt) {
        super(context, keyIndex);

        try {
            MessageDigest digester = MessageDigest.getInstance("SHA1");
            keyChars = Base64.encodeToString(digester.digest(
                    CryptoFactory.getIdentifier(context, keyIndex).getBytes()), 0)
                    .toCharArray();
            this.salt = salt;
        } catch (final NoSuchAlgorithmException e) {
            LogHelper.warn("MdxSHA1Decryptor", "SHA1 hash isn't available in java: ",e);
        }
    }

    @Override
    public byte[] decrypt(byte[] encryptedData) {
        return MDXEncryption.PBDecrypt(encryptedData, salt, 1024, keyChars);
    }
}
