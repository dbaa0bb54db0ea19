package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.content.Intent;
import com.pelvaro.mdx.policy.ErrorCodeMapper;

/**
 * The activation in place until the activation plugin installs: the app is not unlocked and
 * there is no activation screen to start.
 */
final class DefaultActivation extends Activation {
    @Override
    public void uninstallPlugin() {
    }

    @Override
    public boolean isUnlocked(Context context) {
        return false;
    }

    @Override
    public Intent getActivationIntent(Context context) {
        return null;
    }
}
