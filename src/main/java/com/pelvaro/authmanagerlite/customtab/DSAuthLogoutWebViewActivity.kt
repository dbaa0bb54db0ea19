/*
 * Shows a logout page in an in-app WebView and closes when the logout is done or the user taps Up.
 * The URL comes from the EXTRA_LAUNCH_URL extra. The page is loaded through the
 * citrix.android.webkit wrappers with JavaScript turned on. A LogoutWebViewClient holding this
 * activity as its LogoutListener can close it through finishLogout.
 */
package com.pelvaro.authmanagerlite.customtab

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import draleVel.androidx.appcompat.app.AppCompatActivity
import citrix.android.content.Intent
import com.pelvaro.authmanagerlite.AmlKoinComponent
import com.pelvaro.authmanagerlite.Resources2
import com.pelvaro.authmanagerlite.contracts.Logger2
import org.koin.core.inject

internal class DSAuthLogoutWebViewActivity : AppCompatActivity(), AmlKoinComponent, LogoutListener {
     private val logTag = "WebViewLogout"
     private val logger: Logger2 by inject()
     /**
      * The client is built with this activity as its LogoutListener, so its finishLogout callback
      * finishes the activity.
      */
     private val webViewClient: WebViewClient = LogoutWebViewClient(this)

    @SuppressLint("SetJavaScriptEnabled")
    override fun ctx_onCreate(savedInstanceState: Bundle?) {
        super.ctx_onCreate(savedInstanceState)
        setContentView(Resources2.LayoutRes.activity_webview)
        val url = Intent.getStringExtra(intent, EXTRA_LAUNCH_URL)
        val webView = findViewById<View>(Resources2.IdRes.webview) as WebView
        // JavaScript is enabled for the logout page, and the SetJavaScriptEnabled lint warning is
        // suppressed on this method.
        webView.settings.apply { javaScriptEnabled = true }
        citrix.android.webkit.WebView.setWebViewClient(webView, webViewClient)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        logger.info(logTag, "!@ loading logout url.. ")
        citrix.android.webkit.WebView.loadUrl(webView, url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar Up arrow, enabled in ctx_onCreate, closes the page; any other item goes
        // to the default handling.
        if (item != null && item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun finishLogout() = finish()

    companion object {
        const val EXTRA_LAUNCH_URL = "extra_launch_url"
    }
}
