/*
 * Runs one browser-based sign-in round trip and reports its outcome on EventBus. On creation it
 * takes the auth URI, auth method and store URL from intent extras or from saved state, and closes
 * itself if any of the three is missing. The first resume opens the custom tab. The next resume
 * treats the intent's data as the result and publishes a success or a cancellation, then finishes.
 * Two flags link resume, destroy and saved state, so each run publishes at most one outcome.
 */
package com.pelvaro.authmanagerlite.customtab

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import citrix.android.content.Intent
import com.pelvaro.authmanagerlite.AmlKoinComponent
import com.pelvaro.authmanagerlite.events.AuthEvents
import com.pelvaro.authmanagerlite.events.EventBus
import com.pelvaro.authmanagerlite.exceptions.AuthStateException
import com.pelvaro.authmanagerlite.data.model.AuthMethod

internal class CustomChromeTabLauncherActivity : CCTabsLauncherBaseActivity(), AmlKoinComponent,
    CustomTabSessionListener {

    private lateinit var authUri: Uri
    private lateinit var authType: AuthMethod
    
    private lateinit var storeUrl: String

    /**
     * Stays false until the first resume has launched the tab; once it is true, any later resume
     * is handled as the user coming back from the browser.
     */
    private var authStarted = false

    /**
     * Set just before a result or a cancellation is published, so ctx_onDestroy does not publish a
     * second, conflicting cancellation.
     */
    private var authFinished = false

    private val logTag = "CustomChromeTabLauncherActivity"

    companion object {
        /**
         * Carries the URI as intent data, not as an extra. SINGLE_TOP together with CLEAR_TOP lets
         * Android reuse an instance already on top instead of stacking a new one.
         */
        fun createIntent(context: Context, uri: Uri): android.content.Intent {
            val intent = Intent.createObject(context, CustomChromeTabLauncherActivity::class.java)
            Intent.setData(intent, uri)
            Intent.addFlags(intent, android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP or android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }

    private fun launchCustomTab(uri: Uri) {
        val customTabsIntent = CustomTabsIntent.Builder(customTabActivityHelper.getSession())
            .setShowTitle(false)
            .build()
        customTabActivityHelper.openCustomTab(customTabPackageName,
            this@CustomChromeTabLauncherActivity,
            customTabsIntent,
            uri,
            authType,
            WebViewFallback(),
            storeUrl
        )
    }

    /**
     * The keys must match those written in ctx_onSaveInstanceState, including both flags, so a
     * recreated activity does not relaunch a tab that is already open.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.run {
            authStarted = getBoolean(authStartedKey, false)
            authFinished = getBoolean(authFinishedKey, false)
            authUri = getParcelable("extra_auth_uri")!!
            authType = getSerializable("extra_auth_type") as AuthMethod
            
            storeUrl = (getString("extra_store_url"))!!
            
        }
    }

    /**
     * DSAUTH maps to the token-fetch failure event and every other AuthMethod to the OIDC code
     * failure event, mirroring the success branch in ctx_onResume.
     */
    private fun notifyCancelled(isDSAuth: Boolean) {
        if (isDSAuth)
            EventBus.INSTANCE.publish(AuthEvents.AuthTokenFetchFailure(AuthStateException("Login cancelled by user...")))
        else
            EventBus.INSTANCE.publish(AuthEvents.OidcCodeFetchFailure(AuthStateException("Login cancelled by user...")))
    }

    override fun ctx_onCreate(savedInstanceState: Bundle?) {
        super.ctx_onCreate(savedInstanceState)
        // On a fresh start each extra is read only if present; a missing one leaves its lateinit
        // unset for the check below.
        if (savedInstanceState == null){
            if (Intent.hasExtra(intent, "extra_auth_uri")) {
                authUri = Intent.getParcelableExtra(intent, "extra_auth_uri") as Uri
            }
            if (Intent.hasExtra(intent, "extra_auth_type")) {
                authType = Intent.getSerializableExtra(intent, "extra_auth_type") as AuthMethod
            }
            if (Intent.hasExtra(intent, "extra_store_url")) {
                storeUrl = (Intent.getStringExtra(intent, "extra_store_url"))
            }
        } else {
            restoreState(savedInstanceState)
        }
        // The isInitialized checks avoid touching an unset lateinit; if any value is unset the
        // activity closes instead of launching a tab.
        if(!this::authType.isInitialized || !this::storeUrl.isInitialized || !this::authUri.isInitialized){
            logger.info(logTag, "Unexpected error happened, closing activity")
            finish()
        } else
            logger.debug(logTag, "!@ authType ${authType}")
    }

    /**
     * If the activity finishes before a result was handled, listeners still get a cancellation
     * failure, so the waiting flow never hangs.
     */
    override fun ctx_onDestroy() {
        super.ctx_onDestroy()
        // isFinishing skips destroys caused by configuration changes, and the isInitialized guard
        // covers an activity that bailed out in ctx_onCreate before authType was set.
        if(!authFinished && isFinishing && this::authType.isInitialized) {
            notifyCancelled(authType == AuthMethod.DSAUTH)
        }
    }

    override fun ctx_onResume() {
        super.ctx_onResume()
        // Example: first resume, authStarted false, launch and set true; user returns, second
        // resume, authStarted true, publish and finish; ctx_onDestroy then sees authFinished true
        // and stays silent.
        if (!authStarted) {
            launchCustomTab(authUri)
            authStarted = true
        } else {
            authFinished = true
            val isDSAuth = authType == AuthMethod.DSAUTH

            // Non-null data is taken as the redirect result; without data the return is reported
            // as a cancellation.
            if(Intent.getData(intent) != null) {
                logger.info(logTag, "!@ Fetched data for ${authType} from webview/chrometabs publishing to listener...")
                if (isDSAuth) EventBus.INSTANCE.publish(AuthEvents.AuthTokenFetchSuccess(Intent.getDataString(intent)!!))
                else EventBus.INSTANCE.publish(AuthEvents.OidcCodeFetchSuccess(Intent.getDataString(intent)!!))
            } else {
                logger.info(logTag, "!@ Failed to fetch data for ${authType} from webview/chrometabs ${authType}")
                notifyCancelled(isDSAuth)
            }
            finish()
        }
    }

    override fun ctx_onSaveInstanceState(outState: Bundle) {
        super.ctx_onSaveInstanceState(outState)
        outState.apply {
            putBoolean(authStartedKey, authStarted)
            putBoolean(authFinishedKey, authFinished)
            putParcelable("extra_auth_uri", authUri)
            putSerializable("extra_auth_type", authType)
            putString("extra_store_url", storeUrl)
        }
    }

    private val authStartedKey = "authStarted"
    private val authFinishedKey = "authFinished"
}
