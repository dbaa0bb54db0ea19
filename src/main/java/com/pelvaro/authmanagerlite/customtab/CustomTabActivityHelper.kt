/*
 * Opens a URL in a Custom Tab pinned to a given browser package, or hands it to a WebView fallback
 * when no package is known. bindCustomTabsService wraps this helper in a ServiceConnection. The
 * connection's callbacks then store or clear the CustomTabsClient, warm it up and notify the
 * optional CustomTabSessionListener. Sessions can only be created once a client exists, so
 * getSession and newSession return null until the service has connected.
 */
package com.pelvaro.authmanagerlite.customtab

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import citrix.android.content.Intent
import com.pelvaro.authmanagerlite.AmlKoinComponent
import com.pelvaro.authmanagerlite.contracts.Logger2
import com.pelvaro.authmanagerlite.data.model.AuthMethod
import org.koin.core.inject

class CustomTabActivityHelper : AmlKoinComponent, ServiceConnectionListener {
    private var session: CustomTabsSession? = null
    private var client: CustomTabsClient? = null
    private var serviceConnection: CustomTabsServiceConnection? = null
    private var connectionListener: CustomTabSessionListener? = null

    private val logTag = "CustomTabActivityHelper"

    private val logger: Logger2 by inject()

    /**
     * Returns null and drops any cached session while no client is bound. Otherwise it reuses the
     * cached callback-less session, creating it on the first call after connecting.
     */
    fun getSession(): CustomTabsSession? {
        if (client == null) {
            session = null
        } else if (session == null) {
            session = client?.newSession(null)
        }
        return session
    }

    /**
     * Unlike getSession, this creates a fresh session on every call and does not cache it.
     */
    fun newSession(customTabCallback: CustomTabsCallback): CustomTabsSession? {
        return client?.newSession(customTabCallback)
    }

    override fun onServiceConnected(client: CustomTabsClient) {
        logger.info(logTag, "!@ onServiceConnected...")
        this.client = client
        // Asks the browser to preload with flags value 0 before any tab is launched.
        client.warmup(0L)
        connectionListener?.onCustomTabsConnected()
    }

    override fun onServiceDisconnected() {
        client = null
        session = null
        connectionListener?.onCustomTabsDisconnected()
    }

    fun setConnectionListener(listener: CustomTabSessionListener?) {
        connectionListener = listener
    }

    fun bindCustomTabsService(packageName: String?, context: Context) {
        // Only an already connected client stops a repeated bind; a null package binds nothing.
        if (client != null) {
            return
        }
        if (packageName == null) {
            return
        }
        serviceConnection = ServiceConnection(this)
        CustomTabsClient.bindCustomTabsService(context, packageName, serviceConnection as ServiceConnection)
    }

    fun openWithPackage(
        packageName: String?,
        context: Context,
        customTabsIntent: CustomTabsIntent,
        uri: Uri,
    ) {
        // Pins the intent to the chosen browser so launchUrl opens there rather than in the
        // default handler.
        Intent.setPackage(customTabsIntent.intent, packageName)
        customTabsIntent.launchUrl(context, uri)
    }

    fun openCustomTab(
        packageName: String?,
        context: Context,
        customTabsIntent: CustomTabsIntent,
        uri: Uri,
        authType: AuthMethod,
        fallback: WebViewFallback?,
        storeUrl: String,
    ) {
        // A null package means no Custom Tabs browser is available, so the page goes to the
        // WebView fallback; if the fallback is also null, nothing is opened.
        if (packageName == null) {
            logger.info(logTag, "!@ package name is null, falling back to webview...")
            fallback?.openUri(context, uri, authType, storeUrl)
        } else {
            openWithPackage(packageName, context, customTabsIntent, uri)
        }
    }
}
