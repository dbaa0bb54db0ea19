package com.pelvaro.mdx.lib;

import android.content.Context;

/**
 * The file encryption's key material and its start gate: threads that touch files before the
 * encryption keys arrive wait in waitForInit until unblockThreads opens the gate.
 */
public class MDXEncryption {

    private static final Object gate = new Object();
    private static boolean unblocked = false;

    /**
     * The key a vault is set with: the key material as the bundle (or the static vault) carries
     * it, not hashed here; a null or empty key state gives null.
     */
    public static byte[] getUnhashedEncryptionKey(String keyType, byte[] keyState, Context context, int encryptionVersion) {
        if (keyState == null || keyState.length == 0) {
            return null;
        }
        return keyState.clone();
    }

    /** Lets every thread waiting for the encryption keys go on, and all later ones pass. */
    public static void unblockThreads() {
        synchronized (gate) {
            unblocked = true;
            gate.notifyAll();
        }
    }

    /** Blocks the calling thread until unblockThreads has run. */
    public static void waitForInit() {
        synchronized (gate) {
            while (!unblocked) {
                try {
                    gate.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
