/*
 * Answers server challenges carried in a www-authenticate header by handing them to a native
 * library. extractChallenge pulls the challenge token out of the response, and handleChallenge
 * imports the app client certificate into the native side once per HTTP context and then has the
 * native code compute a reply. The import is remembered through a string attribute on the
 * HttpContext, so a context that already imported goes straight to processing. If the native
 * library fails to load, every challenge gets a null reply.
 */
package com.pelvaro.mvpn.cert;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvaro.mvpn.mitm2.ClientCertUtil;
import com.pelvaro.sdk.pkop.NativePKOp;

import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public class PkinitOperations {

    private static Logger2 logger = Logger2.getInstance();
    
    private static boolean nativeLoaded = false;
    
    static {
        try {
            System.loadLibrary("fullsslsdk");
            nativeLoaded = true;
        }
        catch(UnsatisfiedLinkError ule) {
            logger.debug("MVPN-MITM-PKOperations", ule.toString());
        }
    }

    public static String handleChallenge(String challenge, HttpContext context, Context androidContext) {
        String result = null;
        if (!nativeLoaded) {
            result = null;
        }
        else {
            String imported = (String) context.getAttribute("PKCS_CERT_IMPORTED");
            boolean certImported = false;
            // An absent or "false" attribute triggers an import attempt; any value other than
            // these and "true" leads to neither import nor processing, and null is returned.
            if (TextUtils.isEmpty(imported) || "false".equals(imported)) {
                certImported = importCertIfNeeded(context, androidContext);
            } 
            if (certImported || "true".equals(imported)) {
                byte[] replyBytes = processChallenge(challenge);
                if (replyBytes == null) {
                    logger.debug("MVPN-MITM-PKOperations", "processPkinitOpRequest failed errorcode: " + NativePKOp.errorCode);
                } else {
                    result = new String(replyBytes);
                }
            }
        }

        return result;
    }
    
public static String extractChallenge(HttpResponse response) {
    Header authHeader = response.getFirstHeader("www-authenticate");
    if (authHeader != null) {
        String header = authHeader.getValue().trim();
        // The value must start with the expected scheme and split on whitespace into exactly two
        // tokens: a scheme followed by one token returns that token, while an extra token makes
        // three and gives null.
        if ((!TextUtils.isEmpty(header))
                && (header.startsWith("CitrixPKOp"))) {

            String[]  headers = header.split("\\s+");
            if (headers != null && headers.length == 2) {
                return headers[1];
            }
        }
    }

    return null;
}

public static void clearPkinit(HttpContext context) {
    NativePKOp.clearPkinitOp();
}

/**
 * Succeeds only when the certificate is available, the manager holds an app certificate, its blob
 * is non-null and its password non-empty; only then is the context attribute set to "true".
 * Exceptions from getBlob are logged and count as failure.
 */
private static boolean importCertIfNeeded(HttpContext context, Context androidContext) {
        boolean success = false;

    if (ClientCertUtil.ensureCertAvailable(androidContext, false)) {
            ClientCertManager certManager = ClientCertManager.getInstance(androidContext);
            ClientCertificate certificate = certManager.getAppCert();
            if (certificate != null) {
                try {
                    byte[] blob = certificate.getBlob();
                    String password = certificate.getPasswordString();
                    if (blob != null && !TextUtils.isEmpty(password)) {
                        success = importPkcs12(blob, password);
                if (success) {
                    context.setAttribute(
                        "PKCS_CERT_IMPORTED", "true");
                } else {
                    logger.debug("MVPN-MITM-PKOperations", "PKCS import failed errorcode: " + NativePKOp.errorCode);
                }
                    }
                } catch (Exception exp) {
                        logger.errorWithThrowable("MVPN-MITM-PKOperations",
                                "Failed to import cert ", exp);
                }
            }
        }

        return success;
    }

    private static boolean importPkcs12(byte[] pkcs12Blob, String password) {

        int ret = NativePKOp.importPKCS12DataBlob(pkcs12Blob, password);
        // The native import reports success with 0.
        return (ret == 0);
    }

    /**
     * Malformed base64 makes Base64.decode throw IllegalArgumentException, which is not caught
     * here. The native reply is base64-encoded only when it is non-null and the native error code
     * is 0; otherwise null is returned.
     */
    private static byte[] processChallenge(String challenge) {
        byte[] result = Base64.decode(challenge, Base64.NO_WRAP);
        logger.debug("MVPN-MITM-PKOperations", "challenge " + challenge);
        logger.debug("MVPN-MITM-PKOperations", "Base64 decoded " + Arrays.toString(result));
        result =  NativePKOp.processPkinitOpRequest(
                                Base64.decode(challenge, Base64.NO_WRAP));
        if (result != null) {
            if(NativePKOp.errorCode == 0)
            {
                result = Base64.encode(result, Base64.NO_WRAP);
            }
            else
            {
                result = null;
            }
        }
        return result;
    }
}
