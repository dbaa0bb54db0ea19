/*
 * Keeps one process-wide tunnel SDK provider behind class-level locks. It builds a MAM provider by
 * default and a workspace provider when workspace arguments are supplied.
 */
package com.pelvaro.mvpn.helper;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.sdk.appcore.api.MamSdkArgs;

public class SdkHolder {

    private static TunnelSdkProvider instance;

    /**
     * When nothing has been set up yet, it falls back to a MAM provider with null SDK arguments.
     */
    public synchronized static TunnelSdkProvider getInstance(Context context) {
        if (instance == null) {
            instance = new MamSdkProvider(context, null);
        }
        return instance;
    }

    /**
     * With no instance, workspace args select the workspace provider, and otherwise MAM is used.
     * An existing workspace provider is replaced whenever new workspace args arrive, while an
     * existing MAM provider is kept and the new args are ignored.
     */
    public synchronized static TunnelSdkProvider initInstance(Context context, MamSdkArgs mamSdkArgs, Bundle wsSdkArgs) {
        if (instance == null) {
            if (wsSdkArgs == null) {
                instance = new MamSdkProvider(context, mamSdkArgs);
            } else {
                instance =  new WorkspaceSdkProvider(wsSdkArgs);
            }
        } else if( instance instanceof WorkspaceSdkProvider && wsSdkArgs != null) {
            instance =  new WorkspaceSdkProvider(wsSdkArgs);
        }
        return instance;
    }

    /**
     * After clearing, the next getInstance or initInstance call builds a fresh provider.
     */
    public synchronized static void reset(){
         setInstance(null);
    }

    @VisibleForTesting
    protected synchronized static void setInstance(TunnelSdkProvider testInstance){
        instance = testInstance;
    }
}
