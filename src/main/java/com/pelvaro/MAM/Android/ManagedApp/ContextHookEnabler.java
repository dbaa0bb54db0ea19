package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;

import com.pelvaro.mdx.hooks.HookSettings;

/** Turns on the hooks of the managed context wrappers once the encryption hooks are in place. */
public class ContextHookEnabler {

    private final Context context;

    public ContextHookEnabler(Context context) {
        this.context = context;
    }

    public void enable() {
        HookSettings.context = context;
        HookSettings.enabled = true;
        HookSettings.disabled = false;
    }
}
