package com.pelvaro.sdk.pkop;

/**
 * Stand-in for the Java side of the native PKINIT operations of libfullsslsdk, which is not
 * available here. Every operation fails with error code -1 (kept in both errorCode and status,
 * the two names the callers read), since no native key store exists to import into or sign with.
 */
public class NativePKOp {
    public static int errorCode = 0;
    public static int status = 0;

    private static void fail() {
        errorCode = -1;
        status = -1;
    }

    public static int importPKCS12DataBlob(byte[] pkcs12Blob, String password) {
        fail();
        return errorCode;
    }

    public static byte[] processPkinitOpRequest(byte[] request) {
        fail();
        return null;
    }

    public static void clearPkinitOp() {
        errorCode = 0;
        status = 0;
    }
}
