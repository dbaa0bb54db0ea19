package com.pelvaro.sdk.mamservices.internal;

import android.content.Context;

import com.pelvaro.sdk.mamservices.api.MAMServices;
import com.pelvaro.sdk.mamservices.exception.MAMServicesException;

/** Holds the process's MAMServices instance, which MAMServices' static methods hand out. */
public final class AccountListFragment {
    private static MAMServices instance;

    private AccountListFragment() {
    }

    /** The instance set last; there is none until one is set. */
    public static synchronized MAMServices getInstance(Context context, String mamVersion) {
        if (instance == null) {
            throw new MAMServicesException("No MAMServices instance for version " + mamVersion);
        }
        return instance;
    }

    public static synchronized void setInstance(MAMServices mamServices) {
        instance = mamServices;
    }

    public static synchronized void discardInstance(Context context) {
        instance = null;
    }
}
