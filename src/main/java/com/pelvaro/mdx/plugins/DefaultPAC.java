package com.pelvaro.mdx.plugins;

import android.content.Context;

/**
 * The proxy auto-config in place until the PAC plugin installs: no proxy server.
 */
final class DefaultPAC extends PAC {
    @Override
    public void uninstallPlugin() {
    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public ProxyServerType startPAC(Context context, String pacUrl) {
        return ProxyServerType.INVALID_PROXY_SERVER;
    }

    @Override
    public String getHost() {
        return null;
    }

    @Override
    public int getPort() {
        return 0;
    }
}
