/*
 * Answers an authentication challenge from an HTTP response through a native library.
 * extractChallenge takes the token from the www-authenticate header. buildPkinitResponse imports
 * the app's PKCS#12 client certificate into the native layer when the HttpContext does not mark it
 * as imported, then has the native code process the decoded challenge and returns the result
 * Base64-encoded. If the native library fails to load, buildPkinitResponse returns null.
 */
package com.pelvaro.MAM.Android.AuthSSO.pki;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvaro.MAM.Android.AuthSSO.certsupport.ClientCertKeyManager;
import com.pelvaro.sdk.pkop.NativePKOp;

import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public class PkinitOperations {
    private static final String PKCS_CERT_IMPORTED = "PKCS_CERT_IMPORTED";
    private static boolean libraryLoaded = false;
    /**
     * Declared above the static block because static initializers run in textual order. Below it,
     * logger would still be null when the load failure is logged.
     */
    private static MdxLogger logger = MdxLogger.getInstance();
    static {
        try {
            System.loadLibrary("fullsslsdk"); //$NON-NLS-1$
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            logger.debug("MDX-MITM-PKOperations", e.toString());
        }
    }

    /**
     * The PKCS_CERT_IMPORTED attribute caches the import. Absent, empty or "false" triggers
     * importClientCert, and "true" skips it. Any other value leaves importedclientcert false, so
     * null is returned.
     */
    public static String buildPkinitResponse(String challenge, HttpContext httpContext,Context context) {
        if (!libraryLoaded) {
            return null;
        }
        String encodedPkinitOpRes = null;
        boolean importedclientcert = false;

        String attrval = (String) httpContext.getAttribute(PKCS_CERT_IMPORTED);

        if (TextUtils.isEmpty(attrval) || "false".equals(attrval)) {
            importedclientcert = importClientCert(httpContext,context);
        } else if ("true".equals(attrval)) {
            importedclientcert = true;
        }
        if (importedclientcert) {
            byte[] rawPkinitOpRes = processChallenge(challenge);

            if (rawPkinitOpRes == null) {
                logger.debug("MDX-MITM-PKOperations", "processPkinitOpRequest failed errorcode: " //$NON-NLS-1$
                        + NativePKOp.status);
            } else {
                // The native result is already Base64 text, so converting it with the default
                // charset only sees ASCII characters.
                encodedPkinitOpRes = new String(rawPkinitOpRes);
            }
        }
        return encodedPkinitOpRes;
    }

    private static byte[] processChallenge(String challenge) {
    byte[] results;
        // decodedBytes feeds only the log line, and the challenge is decoded again for the native
        // call. A null native result or a nonzero NativePKOp.status gives null. Otherwise the
        // result is re-encoded with NO_WRAP, so it has no line breaks.
        byte[] decodedBytes = Base64.decode(challenge, Base64.NO_WRAP);
        logger.debug("MDX-MITM-PKOperations","challenge " + challenge);
        logger.debug("MDX-MITM-PKOperations","Base64 decoded "+ Arrays.toString(decodedBytes));
        results = Base64.decode(challenge, Base64.NO_WRAP);
        results = NativePKOp.processPkinitOpRequest(results);
        if (results == null || NativePKOp.status != 0) {
            results = null;
        } else {
            results = Base64.encode(results, Base64.NO_WRAP);
        }
        return results;
    }

    /**
     * Returns false and leaves httpContext unchanged when no certificate is present, the app cert
     * is null, the PKCS#12 data or password is missing, or the native import fails. Only a
     * successful import sets the attribute to "true".
     */
    private static boolean importClientCert(HttpContext httpContext,Context context) {

        boolean result = false;
        if (!ClientCertKeyManager.isCertificatePresent(context, false)) {
            return result;
        }
        CertBundle clientCert =ClientCert.getInstance(context).getAppCert();
        byte[] pcks12Data;
        if(clientCert!=null){
            try {
                pcks12Data = clientCert.getPkcs12();
                String pwdstr = clientCert.getPasswordString();
                if (pcks12Data == null || TextUtils.isEmpty(pwdstr)) {
                    return false;
                }
                if (importPkcs12(pcks12Data, pwdstr)) {
                    httpContext.setAttribute(PKCS_CERT_IMPORTED, "true"); //$NON-NLS-1$
                    result = true;
                } else {
                    logger.debug("MDX-MITM-PKOperations","PKCS import failed errorcode: " //$NON-NLS-1$
                            + NativePKOp.status);
                }
            } catch (Exception e) {
                logger.error("MDX-MITM-PKOperations","Failed to import cert ",e);
            }
        }
        return result;
    }

    private static boolean importPkcs12(byte[] pkcs12Data, String pastr) {
        int importPKCS12DataBlob;
        importPKCS12DataBlob = NativePKOp.importPKCS12DataBlob(pkcs12Data, pastr);
        // A native return code of 0 counts as success.
        return (importPKCS12DataBlob == 0);
    }

    /**
     * Accepts only a first www-authenticate header that starts with the expected scheme prefix and
     * splits into exactly two whitespace-separated tokens, returning the second. For example, the
     * prefix followed by " abc=" yields "abc=", while a bare prefix or three tokens yield null.
     */
    public static String  extractChallenge(HttpResponse httpres) {
        Header authheader = httpres.getFirstHeader("www-authenticate"); //$NON-NLS-1$
        String headerVal;
        String challenge = null;
        if (authheader != null) {
            headerVal = authheader.getValue().trim();
            if (!TextUtils.isEmpty(headerVal) && headerVal.startsWith("CitrixPKOp")) { //$NON-NLS-1$
                String wispinfo[] = headerVal.split("\\s+"); //$NON-NLS-1$
                if (wispinfo != null && wispinfo.length == 2) {
                    challenge = wispinfo[1];
                }
            }
        }
    return challenge;
    }

    /**
     * Clears only the native operation state. A PKCS_CERT_IMPORTED attribute already set on an
     * HttpContext keeps its value.
     */
    public static void clearPkinitState(HttpContext context) {
        NativePKOp.clearPkinitOp();
    }

}
