package com.pelvaro.mdx.plugins;

import android.content.Context;

/**
 * Runs when the agent reports the gateway certificate revoked: the cached gateway certificate is
 * dropped and the gateway cookie expires, so the next connection logs on again.
 */
class CertRevokedRunnable implements Runnable {

    private final Networking plugin;
    private final Context context;

    CertRevokedRunnable(Networking plugin, Context context) {
        this.plugin = plugin;
        this.context = context;
    }

    @Override
    public void run() {
        boolean cleared = plugin.clearCertCache(context, true, false);
        Logging.getPlugin().Detail("MDX-NetworkPlugin", "AG cert cache cleared = " + cleared);
        plugin.cookieExpired(context, true);
    }
}
