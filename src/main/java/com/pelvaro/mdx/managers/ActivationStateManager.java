package com.pelvaro.mdx.managers;

import java.util.TreeSet;

/**
 * The set of error codes (ErrorCodeMapper codes) that currently stand against the managed app:
 * the policies raise and clear them, the lock screen reads them, ProcessStateManager saves them.
 */
public final class ActivationStateManager {

    private static final TreeSet<Integer> errorCodes = new TreeSet<Integer>();

    private ActivationStateManager() {
    }

    public static synchronized void init() {
        errorCodes.clear();
    }

    public static synchronized void addErrorCode(int code) {
        errorCodes.add(code);
    }

    public static synchronized void removeErrorCode(int code) {
        errorCodes.remove(code);
    }

    /** Raises the code when set is true, clears it otherwise. */
    public static synchronized void updateErrorCode(int code, boolean set) {
        if (set) {
            errorCodes.add(code);
        } else {
            errorCodes.remove(code);
        }
    }

    public static synchronized boolean hasErrorCode(int code) {
        return errorCodes.contains(code);
    }

    public static synchronized void removeErrorCodes(int[] codes) {
        if (codes != null) {
            for (int code : codes) {
                errorCodes.remove(code);
            }
        }
    }

    public static synchronized int[] getErrorCodes() {
        int[] codes = new int[errorCodes.size()];
        int i = 0;
        for (Integer code : errorCodes) {
            codes[i++] = code;
        }
        return codes;
    }

    public static synchronized void setErrorCodes(int[] codes) {
        errorCodes.clear();
        if (codes != null) {
            for (int code : codes) {
                errorCodes.add(code);
            }
        }
    }

    public static synchronized void clearAllErrorCodes() {
        errorCodes.clear();
    }
}
