/*
 * Adapts ARIA to the CipherModule contract. init maps ENC and DEC to the Cipher mode constants.
 * update sends the last chunk to ARIA.doFinal for padding and earlier chunks to ARIA.update. Any
 * failure, including bad padding on decryption, is rethrown as InvalidParameterException with the
 * original as its cause.
 */
package com.privenex.sdk.cipher;

import android.app.Activity;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;

import javax.crypto.Cipher;

public class ARIAModule extends CipherModule {
    private ARIA mAria;

    public ARIAModule(byte[] key, Activity activity) throws InvalidKeyException {
        super(key, activity);
        // Uses mKey rather than key, since the superclass may have replaced a null key with one
        // from the engine interface.
        mAria = new ARIA(mKey);
    }

    @Override
    public void init(CIPHER_MODE mode) {
        super.init(mode);
        mAria.init(mode == CIPHER_MODE.ENC ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
    }

    @Override
    public byte[] update(byte[] input, boolean IsLast) throws InvalidParameterException {
        try {
            if (IsLast == true)
                return mAria.doFinal(input);

            return mAria.update(input);
        } catch (Exception e) {
            e.printStackTrace();
            // Keeps the original exception as the cause so callers can tell a padding failure from
            // other errors.
            InvalidParameterException failure = new InvalidParameterException(e.getMessage());
            failure.initCause(e);
            throw failure;
        }
    }

    @Override
    public void doFinal() {

    }

    @Override
    public void IsExportPdf(boolean IsExportPdf) {

    }

}
