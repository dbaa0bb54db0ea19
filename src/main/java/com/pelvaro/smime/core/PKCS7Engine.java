/*
 * Drives PKCS7Data through each S/MIME operation and returns a fresh PKCS7Data per call, whose
 * status and buffer carry the result. Verify and decrypt parse the input first. Sign and encrypt
 * build the message and then write it with the matching flags. Decrypt and sign use the engine's
 * certificate and private key. The credential-loading factory returns null when the source or
 * password is null, or when the engine is not prepared after cast.
 */
package com.pelvaro.smime.core;

import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.mail.EmailAddress;

import java.io.InputStream;

public class PKCS7Engine extends Engine {

    private PKCS7Engine() {
        super();
    }

    public static PKCS7Engine create() {
        return new PKCS7Engine();
    }

    public static PKCS7Engine create(InputStream source, String password) {
        PKCS7Engine engine = null;
        if (source != null && password != null) {
            engine = new PKCS7Engine();
            cast(engine, source, password);
            // Discarding the unprepared engine means callers only ever receive a prepared engine
            // or null.
            if (!engine.isPrepared()) {
                engine = null;
            }
        }
        return engine;
    }

    @Override
    public SMimeData verify(String data, EmailAddress emailAddress) {
        SMimeData pkcs7 = new PKCS7Data();
        pkcs7.read(data);
        pkcs7.verify(data, emailAddress);
        return pkcs7;
    }

    @Override
    public SMimeData decrypt(String data) {
        SMimeData pkcs7 = new PKCS7Data();
        pkcs7.read(data);
        pkcs7.decrypt(mCertificate, mEvpPrivateKey);
        return pkcs7;
    }

    @Override
    public SMimeData sign(String data) throws AuthFailure {
        SMimeData pkcs7 = new PKCS7Data();
        pkcs7.sign(data,mCertificate,mEvpPrivateKey, mCertStack.getContext());
        // Must follow sign, because sign creates the output buffer through setContext; without it
        // mOutput would be null.
        pkcs7.write(data, PKCS7Data.SIGN_FLAGS);
        return pkcs7;
    }

    @Override
    public SMimeData encrypt(String data) throws AuthFailure {
        SMimeData pkcs7 = new PKCS7Data();
        pkcs7.encrypt(data,mCertStack);
        pkcs7.write(data, PKCS7Data.ENCRYPT_FLAGS);
        return pkcs7;
    }

}
