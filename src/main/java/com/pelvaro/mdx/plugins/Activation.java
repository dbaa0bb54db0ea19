/*
 * Holds one process-wide Activation plugin that starts as DefaultActivation; setPlugin enables and
 * installs a replacement, and uninstallPlugin restores the default.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.content.Intent;

import com.pelvaro.mdx.policy.ErrorCodeMapper;

public abstract class Activation extends Plugin {
    public static final String PLUGIN_NAME = "Activation";
    public enum ActivationError {
        NoError,
        UnlockRequired,
        InvalidError
    }

    /**
     * Computed once, at class initialisation, from the ActivationPolicies domain and the
     * UnlockRequired value.
     */
    public static final int ERROR_CODE_UNLOCK_REQUIRED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.ActivationPolicies,  ActivationError.UnlockRequired);

    private static Activation defaultPlugin = new DefaultActivation();
    private static Activation activePlugin = defaultPlugin;   

    public static synchronized Activation getPlugin() {
        return activePlugin;
    }

    /**
     * A null plugin returns false and leaves the active plugin unchanged.
     */
    public static synchronized boolean setPlugin(Activation plugin) {
        if (plugin != null) {
            plugin.enabled = true;
            activePlugin = plugin;
            return true;
        }
        return false;
    }

    @Override
    public void uninstallPlugin() {
        // Resets the shared slot whichever instance it is called on.
        activePlugin = defaultPlugin;
    }

    public abstract boolean isUnlocked(Context context);
    public abstract Intent getActivationIntent(Context context);
}
