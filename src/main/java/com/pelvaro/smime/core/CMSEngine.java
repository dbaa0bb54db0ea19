/*
 * Maps each engine operation onto a fresh CMSData: the MIME text is read into it where needed, one
 * operation runs, and the object is returned with its status and output. Credentials come from
 * Engine's PKCS#12 reading, and sign and encrypt refuse to run without them.
 */
package com.pelvaro.smime.core;

import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.mail.EmailAddress;

import java.io.InputStream;

/** The engine writing and reading Cryptographic Message Syntax (RFC 5652) S/MIME messages. */
public class CMSEngine extends Engine {

    /**
     * Private, so engines come only from the create methods.
     */
    private CMSEngine() {
        super();
    }

    /** An engine without credentials: it verifies signed messages. */
    public static CMSEngine create() {
        return new CMSEngine();
    }

    /** An engine with the credentials of the PKCS#12 data; null when they can't be read with the password. */
    public static CMSEngine create(InputStream source, String password) {
        // A null source or password, or data that yields no key and certificate, gives null rather
        // than an engine without credentials.
        CMSEngine engine = null;
        if (source != null && password != null) {
            engine = new CMSEngine();
            cast(engine, source, password);
            if (!engine.isPrepared()) {
                engine = null;
            }
        }
        return engine;
    }

    @Override
    public SMimeData verify(String data, EmailAddress emailAddress) {
        SMimeData cms = new CMSData();
        cms.read(data);
        cms.verify(data, emailAddress);
        return cms;
    }

    @Override
    public SMimeData decrypt(String data) {
        SMimeData cms = new CMSData();
        cms.read(data);
        // Without credentials both values are null, and CMSData reports a general error instead of
        // throwing.
        cms.decrypt(mCertificate, mEvpPrivateKey);
        return cms;
    }

    @Override
    public SMimeData sign(String data) throws AuthFailure {
        if (!isPrepared()) {
            throw new AuthFailure("No signing credentials");
        }
        // Hands over the engine's chain so that the signature carries it.
        SMimeData cms = new CMSData();
        ((CMSData) cms).setCertStack(mCertStack);
        cms.sign(data, mCertificate, mEvpPrivateKey, 0L);
        // The same data goes to sign and to write, so the emitted first part is exactly the text
        // that was signed.
        cms.write(data, CMSData.SIGN);
        return cms;
    }

    @Override
    public SMimeData encrypt(String data) throws AuthFailure {
        // The recipients are the engine's certificate stack, the chain read from the PKCS#12 data.
        // An engine made by create() without credentials has an empty stack and throws here.
        if (mCertStack.getCertificates().isEmpty()) {
            throw new AuthFailure("No encryption certificate");
        }
        SMimeData cms = new CMSData();
        cms.encrypt(data, mCertStack);
        cms.write(data, CMSData.ENCRYPT);
        return cms;
    }
}
