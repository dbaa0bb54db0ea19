/*
 * Wraps a native PKCS#7 handle for one S/MIME operation. Reading, signing or encrypting stores a
 * handle through setContext, which also creates the output buffer. Writing, verifying or
 * decrypting then streams results into that buffer. Outcomes go into the inherited status field
 * rather than return values, and sign and encrypt return true whatever the native call gives back.
 * Certificate queries return nothing. The output stream and native handle are released when the
 * object is finalized.
 */
package com.pelvaro.smime.core;

import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.smime.conscrypt.NativeCrypto;
import com.pelvaro.smime.conscrypt.OpenSSLEVPPrivateKey;
import com.pelvaro.smime.conscrypt.OpenSSLX509Certificate;
import com.pelvaro.smime.conscrypt.OpenSSLX509CertificateStack;

import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class PKCS7Data extends SMimeData {

    /**
     * Passed unchanged to both the native sign call and the later write of the signed message, so
     * the two steps use the same value.
     */
    protected static final int SIGN_FLAGS = 4288;
    protected static final int ENCRYPT_FLAGS = 4096;

    @Override
    protected void read(String data) {
        setContext(NativeCrypto.SMIME_read_PKCS7(data));
    }

    @Override
    protected void write(String input, int flags) {
        // Writes into mOutput, which is still null if setContext received a zero handle.
        NativeCrypto.SMIME_write_PKCS7(mContentContext, input, flags, mOutput);
    }

    @Override
    protected boolean sign(String data, OpenSSLX509Certificate userCert, OpenSSLEVPPrivateKey evpPrivateKey, long certStackCtx) {
            long p7 = NativeCrypto.PKCS7_sign_ex(userCert.getContext(), evpPrivateKey.getContext(),
                    certStackCtx,
                    data, SIGN_FLAGS, (NativeCrypto.SignedSMIMEAlgorithm.SHA256).getValue());
            setContext(p7);
        return true;
    }

    @Override
    protected void verify(String data, EmailAddress emailAddress) {
        // mOutput is null when read produced a zero handle, because setContext only creates the
        // buffer for a nonzero one, so that input is treated as malformed.
        if (mOutput==null) {
            mStatus = NativeCrypto.StatusCode.FORMAT_ERROR;
        } else {
            if (NativeCrypto.PKCS7_verify(data, mOutput)) {
                // A signature that verifies but leaves nothing in the buffer is still reported as
                // a format error, not a success.
                if (containsData()) {
                    mStatus = NativeCrypto.StatusCode.SUCCESS;
                } else  {
                    mStatus = NativeCrypto.StatusCode.FORMAT_ERROR;
                }
            } else {
                mStatus = NativeCrypto.StatusCode.VERIFICATION_ERROR;
            }
        }
    }

    @Override
    protected boolean encrypt(String data, OpenSSLX509CertificateStack certOpenSsl) {
        setContext(NativeCrypto.PKCS7_encrypt(data, ENCRYPT_FLAGS, certOpenSsl.getContext()));
        return true;
    }

    @Override
    protected void decrypt(OpenSSLX509Certificate userCert, OpenSSLEVPPrivateKey evpPrivateKey) {
        // Preset to a general error so that a failed native decrypt leaves this status in place.
        mStatus = NativeCrypto.StatusCode.GENERAL_ERROR;
        if(NativeCrypto.PKCS7_decrypt(mContentContext, userCert.getContext(), evpPrivateKey.getContext(), mOutput)){
            mStatus = NativeCrypto.StatusCode.SUCCESS;
        }
    }

    @Override
    public List<OpenSSLX509Certificate> getCertificates() {
        return Collections.emptyList();
    }

    @Override
    public OpenSSLX509Certificate getSenderCertificate(String data) {
        return null;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            IOUtils.closeQuietly(mOutput);
            NativeCrypto.PKCS7_free(mContentContext);
        } finally {
            super.finalize();
        }
    }
}
