/*
 * Shows a sign-in page in a WebView and watches its navigation for a redirect URL whose expected
 * prefix depends on the auth method. onCreate reads the page URL, auth method and store URL from
 * intent extras, installs the URL-intercepting client, configures settings and loads the page. A
 * matching URL sets handledCustomUrl, is forwarded as intent data to TokenRedirectActivity, and
 * this activity finishes. When the activity is destroyed without that flag set, a cancellation
 * failure event is published on the EventBus, with the event type chosen by auth method.
 */
package com.pelvaro.authmanagerlite.customtab

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.VisibleForTesting
import draleVel.androidx.appcompat.app.AppCompatActivity
import citrix.android.app.Activity
import citrix.android.content.Context
import citrix.android.content.Intent
import com.pelvaro.authmanagerlite.AmlKoinComponent
import com.pelvaro.mvpn.R
import com.pelvaro.authmanagerlite.events.AuthEvents
import com.pelvaro.authmanagerlite.events.BuildUtils
import com.pelvaro.authmanagerlite.events.EventBus
import com.pelvaro.authmanagerlite.contracts.Logger2
import com.pelvaro.authmanagerlite.exceptions.AuthStateException
import com.pelvaro.authmanagerlite.data.model.AuthMethod
import org.koin.core.inject

class WebViewActivity : AppCompatActivity(), AmlKoinComponent {
    private val logTag = "WebViewActivity"

    private val logger: Logger2 by inject()
    private val citrixAuthWebViewSchemeProvider: AuthWebViewSchemeProvider by inject()
    private val buildUtils: BuildUtils by inject()

    /**
     * Both are assigned in onCreate and read later by isRedirectUrl and onDestroy.
     */
    private lateinit var authType: AuthMethod
    private lateinit var storeUrl: String

    /**
     * Set only when a redirect was forwarded; onDestroy uses it to tell success from cancellation.
     */
    private var handledCustomUrl = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun ctx_onCreate(savedInstanceState: Bundle?) {
        super.ctx_onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        val url = Intent.getStringExtra(getIntent(), "web_view_url")
        // The extra must be present, since an absent value fails the non-null cast.
        authType =
            Intent.getSerializableExtra(getIntent(), "auth_type") as AuthMethod
        storeUrl = Intent.getStringExtra(getIntent(), "extra_store_url")
        val webView = findViewById<View>(R.id.webview) as WebView
        // The intercepting client is installed before loadUrl, so redirects during the first load
        // are already checked.
        citrix.android.webkit.WebView.setWebViewClient(webView, webViewClient)
        val webSettings = webView.settings
        configureSettings(webSettings)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        citrix.android.webkit.WebView.loadUrl(webView, url)
    }

    private val webViewClient: WebViewClient = object : draleVel.android.webkit.WebViewClient() {

        // Returning true stops the WebView from loading the URL itself; false lets navigation
        // continue normally.
        private fun handleUrl(uri: Uri?): Boolean {
            val shouldOverrideLoading = isRedirectUrl(uri)
            if (shouldOverrideLoading) {
                logger.info(
                    logTag,
                    "!@ handling the custom url from webview client"
                )
                handledCustomUrl = true
                redirectToTokenActivity(uri)
            }
            return shouldOverrideLoading
        }

        // Newer callback form that passes a request object; both overloads funnel into handleUrl.
        override fun ctx_shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
        ): Boolean {
            return handleUrl(request?.url)
        }

        @TargetApi(21)
        override fun ctx_shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val uri = Uri.parse(url)
            return handleUrl(uri)
        }
    }

    private fun configureSettings(webSettings: WebSettings) {
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        // Remote inspection of page contents is enabled only on debug builds.
        WebView.setWebContentsDebuggingEnabled(buildUtils.isDebugBuild)
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.javaScriptCanOpenWindowsAutomatically = false
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.setAppCacheEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        // The app cache is stored under the application's cache directory.
        webSettings.setAppCachePath(Context.getCacheDir(Activity.getApplicationContext(this)).absolutePath)
    }

    @VisibleForTesting
    fun redirectToTokenActivity(uri: Uri?) {
        // The redirect URI travels as intent data. Finishing afterwards triggers onDestroy, which
        // sees handledCustomUrl as true and publishes no cancellation.
        val intent =
            Intent.createObject(this, TokenRedirectActivity::class.java)
        Intent.setData(intent, uri)
        Activity.startActivity(this, intent)
        finish()
    }

    fun isRedirectUrl(uri: Uri?): Boolean {
        // DSAUTH compares against a fixed WebView scheme; every other method derives the callback
        // scheme from the store URL.
        val redirectScheme = if (authType == AuthMethod.DSAUTH) {
            citrixAuthWebViewSchemeProvider.getAuthWebviewScheme()
        } else {
            citrixAuthWebViewSchemeProvider.getCallbackUrlScheme(storeUrl)
        }
        return uri?.toString()?.startsWith(redirectScheme, ignoreCase = true) ?: false
    }

    override fun ctx_onDestroy() {
        super.ctx_onDestroy()
        // Any destruction without a handled redirect, whether from back, the up arrow or the
        // system, is reported as a user cancellation.
        if (!handledCustomUrl) {
            if (authType == AuthMethod.DSAUTH) {
                EventBus.INSTANCE.publish(AuthEvents.AuthTokenFetchFailure(AuthStateException("Login cancelled by user...")))
            } else {
                EventBus.INSTANCE.publish(AuthEvents.OidcCodeFetchFailure(AuthStateException("Login cancelled by user...")))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item?.itemId

        // The up arrow enabled in onCreate closes the page, which then reports cancellation
        // through onDestroy.
        if (id == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    companion object
}
