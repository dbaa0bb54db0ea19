/*
 * Holds the state of one S/MIME operation: a native content handle, an in-memory okio Buffer with
 * its output stream, a status code and a certificate error. Subclasses set the handle through
 * setContext and write result bytes into mOutput. Callers then read the outcome through
 * isOperationSuccess, getCertErr and the UTF-8 readers. Both the buffer and the stream stay null
 * until a nonzero handle is set.
 */
package com.pelvaro.smime.core;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.smime.conscrypt.NativeCrypto;
import com.pelvaro.smime.conscrypt.OpenSSLEVPPrivateKey;
import com.pelvaro.smime.conscrypt.OpenSSLX509Certificate;
import com.pelvaro.smime.conscrypt.OpenSSLX509CertificateStack;

import okio.Buffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import org.apache.commons.io.IOUtils;

public abstract class SMimeData {

    public enum ERR {
       CERT_PROPER(0),
       CERT_UNKNOWN_ERR(1),
       CERT_EXPIRED_ERR(2),
       CERT_ADDR_MISMATCH_ERR(3),
       CERT_EXT_INVALID(4),
       CERT_MISSING_CRITICALINFO(5);

       int val;
       ERR(int val) {
           this.val= val;
       }

       public int getValue() {
           return val;
       }

       /**
        * Maps a numeric code back to its constant; any value outside 0 to 5, such as -1 or 6,
        * matches no case and yields CERT_PROPER.
        */
       public static ERR toErr(int val) {
           ERR err = ERR.CERT_PROPER;
           switch (val) {
               case 0:
                   err = ERR.CERT_PROPER;
                   break;
               case 1:
                   err = ERR.CERT_UNKNOWN_ERR;
                   break;
               case 2:
                   err = ERR.CERT_EXPIRED_ERR;
                   break;
               case 3:
                   err = ERR.CERT_ADDR_MISMATCH_ERR;
                   break;
               case 4:
                   err = ERR.CERT_EXT_INVALID;
                   break;
               case 5:
                   err = ERR.CERT_MISSING_CRITICALINFO;
                   break;
           }
           return err;
       }
    }

    private static String TAG = "SMimeData";

    /**
     * A zero value is treated by setContext as no content, leaving the buffer unset.
     */
    protected long mContentContext;
    protected OutputStream mOutput;
    /**
     * Remains UNKNOWN until a subclass assigns a result, so isOperationSuccess is false before any
     * operation runs.
     */
    protected NativeCrypto.StatusCode mStatus = NativeCrypto.StatusCode.UNKNOWN;
    /**
     * Reported by getCertErr only when the status is a verification error.
     */
    protected ERR mCertErr = ERR.CERT_PROPER;

    protected Buffer mBuf;

    protected abstract void read(String data);
    protected abstract void write(String input, int flags);
    protected abstract boolean sign(String data, OpenSSLX509Certificate userCert, OpenSSLEVPPrivateKey evpPrivateKey, long certStackCtx);
    protected abstract void verify(String data, EmailAddress emailAddress);
    protected abstract boolean encrypt(String data, OpenSSLX509CertificateStack certOpenSsl);
    protected abstract void decrypt(OpenSSLX509Certificate userCert, OpenSSLEVPPrivateKey evpPrivateKey);
    public abstract List<OpenSSLX509Certificate> getCertificates();
    public abstract OpenSSLX509Certificate getSenderCertificate(String data);

    /**
     * Each nonzero handle replaces the buffer with a new empty one, discarding earlier output; a
     * zero handle keeps any previous buffer and stream.
     */
    protected void setContext(long context) {
        mContentContext = context;
        if (0L != mContentContext) {
            mBuf = new Buffer();
            mOutput = mBuf.outputStream();
        }
    }

    public boolean isOperationSuccess() {
        LogHelper.info("SMime", "Status code is: " + mStatus);
        LogHelper.info("SMime", "Cert Error is: " + mCertErr);
        return mStatus == NativeCrypto.StatusCode.SUCCESS;
    }

    public ERR getCertErr() {

        // Only a verification error exposes mCertErr; every other status, including FORMAT_ERROR
        // and UNKNOWN, reports CERT_PROPER.
        if (mStatus == NativeCrypto.StatusCode.VERIFICATION_ERROR) {
            LogHelper.info("SMime", "Mime message could not be verified with cert error: " + mCertErr);
            return mCertErr;
        } else {
            LogHelper.info("SMime", "Mime message verified with proper cert: " + ERR.CERT_PROPER);
            return ERR.CERT_PROPER;
        }
    }

    /**
     * Requires a nonzero handle to have been set, since mBuf is otherwise null. Reading through
     * the okio input stream removes the bytes, so a second read here or in writeUTF8 gets nothing.
     */
    public String getDataUTF8() {
        StringWriter writer = new StringWriter();
        try {
            InputStream inputStream = mBuf.inputStream();
            IOUtils.copy(inputStream, writer, "UTF-8");
            return writer.toString();
        } catch (IOException e) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
            // An I/O failure is logged and yields null rather than a partial string.
            return null;
        }
    }

    public void writeUTF8(Writer writer) {
        try {
            InputStream inputStream = mBuf.inputStream();
            IOUtils.copy(inputStream, writer, "UTF-8");
        } catch (IOException e) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
        }
    }

    public boolean containsData() {
        // True only while bytes written by a subclass are still unread; reading the buffer empties
        // it and turns this false.
        return mBuf != null && mBuf.size() > 0L;
    }

}
