/*
 * Wraps a standard javax.crypto AES cipher (CBC mode, PKCS5 padding) in the CipherModule streaming
 * contract. The constructor builds the key spec once from the validated key. init creates and
 * configures a fresh Cipher for the chosen direction, and update feeds chunks and finishes on the
 * last one. doFinal drops the cipher, so init must run again before the next use.
 */
package com.privenex.sdk.cipher;

import android.app.Activity;

import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESModule extends CipherModule {
    private Cipher mCipher;
    private SecretKeySpec mKeySpec;

    public AESModule(byte[] key, Activity activity) throws InvalidKeyException {
        super(key, activity);
        mKeySpec = new SecretKeySpec(mKey, "AES");
    }

    @Override
    public void init(CIPHER_MODE mode) {
        super.init(mode);

        // Any exception is printed and swallowed, so a later update call works with whatever this
        // block managed to set up.
        try {
            mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            mCipher.init(mode == CIPHER_MODE.ENC ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, mKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] update(byte[] input, boolean IsLast) {
        try {
            // The last chunk goes through Cipher.doFinal, which flushes held-back bytes and adds
            // or strips padding; Cipher.update may return null when the input is too short to
            // complete a block.
            if (IsLast == true)
                return mCipher.doFinal(input);
            return mCipher.update(input);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // null reports a failure to the caller.
        return null;
    }

    @Override
    public void doFinal() {
        mCipher = null;
    }

    @Override
    public void IsExportPdf(boolean IsExportPdf) {

    }
}
