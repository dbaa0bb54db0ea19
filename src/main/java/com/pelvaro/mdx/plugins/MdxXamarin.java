package com.pelvaro.mdx.plugins;

import android.content.Context;

/**
 * Hooks for apps built with Xamarin, whose code runs in the Mono runtime. This app is a plain
 * Java app: there is no Mono runtime, so no Xamarin hooks are loaded.
 */
public class MdxXamarin {

    private static final MdxXamarin plugin = new MdxXamarin();
    private static final String MONO_RUNTIME_CLASS = "mono.MonoPackageManager";

    public static MdxXamarin getPlugin() {
        return plugin;
    }

    /** True when the hooks were loaded, which needs the Mono runtime. */
    public boolean loadXamarinHooks(Context context) {
        try {
            Class.forName(MONO_RUNTIME_CLASS, false, context.getClassLoader());
        } catch (ClassNotFoundException e) {
            return false;
        }
        Logging.getPlugin().Warning("MDX-Xamarin", "Mono runtime present, but no Xamarin hooks are bundled");
        return false;
    }
}
