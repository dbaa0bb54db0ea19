package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;

/** Whether the app carries the Intune MAM SDK (needed for SDK mode). */
public final class MamSdkChecker {

    private static final String MAM_SDK_CLASS = "com.microsoft.intune.mam.client.app.MAMComponents";

    private MamSdkChecker() {
    }

    public static boolean isMamSdkPresent(Context context) {
        try {
            Class.forName(MAM_SDK_CLASS, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
