package com.pelvaro.authmanagerlite.customtab;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/**
 * Connection to the browser's custom tabs service that hands the client on to its listener; the
 * listener is held weakly so the binding does not keep it alive.
 */
public final class ServiceConnection extends CustomTabsServiceConnection {
    private final WeakReference<ServiceConnectionListener> listener;

    public ServiceConnection(ServiceConnectionListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        ServiceConnectionListener current = listener.get();
        if (current != null) {
            current.onServiceConnected(client);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ServiceConnectionListener current = listener.get();
        if (current != null) {
            current.onServiceDisconnected();
        }
    }
}
