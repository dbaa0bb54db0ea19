package com.pelvaro.authmanagerlite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.pelvaro.authmanagerlite.customtab.CustomChromeTabLauncherActivity;
import com.pelvaro.authmanagerlite.customtab.TokenRedirectActivity;
import com.pelvaro.authmanagerlite.customtab.WebViewActivity;
import com.pelvaro.authmanagerlite.data.model.OAuthToken;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.oidc.TokenEndpointRefreshQueryParams;
import com.pelvaro.authmanagerlite.tokenrepository.TokenRepository;
import com.pelvaro.exchange.FakeAndroidKeyStore;
import com.pelvaro.mvpn.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import storeserver.StoreServer;

/**
 * The sign-in (as SignInTest runs it; a class of its own, as the auth manager's Koin state
 * lives per process): the phone turns while the sign-in page is open, so Android ends the sign-in
 * launcher screen under the page and makes it anew from its saved state when the redirect brings
 * it back. The sign-in goes on in the new screen: the old screen's end is no cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTest.ShadowAttributedContentResolver.class)
public class SignInTurnTest {
    private StoreServer server;
    private final ExecutorService caller = Executors.newSingleThreadExecutor();

    @After
    public void stopStore() {
        caller.shutdownNow();
        server.stop();
    }

    @Test
    public void signInGoesOnWhenThePhoneTurns() throws Exception {
        FakeAndroidKeyStore.install();
        server = new StoreServer().addStore("srid-docs", "Docs Store").start(Integer.getInteger("storeserver.port", 0));
        OIDCConfiguration oidc = new OIDCConfiguration("mail-client", "ctxsmoidc://oidc-longlivedtoken/login",
                server.getOidcDiscoveryUrl(), "offline_access");
        Application app = RuntimeEnvironment.getApplication();
        TokenRepository tokens = SignInTest.authManager(server, oidc, "docs-domain");
        TokenEndpointRefreshQueryParams params = new TokenEndpointRefreshQueryParams("refresh_token", null, null,
                "docs-domain", null, "bob", server.getBaseUrl() + "/Citrix/srid-docs", oidc);
        Future<OAuthToken> signIn = caller.submit(() -> tokens.requestRefreshToken(params).blockingFirst());

        Intent launch = SignInTest.nextStartedActivity(app);
        ActivityController<CustomChromeTabLauncherActivity> launcher =
                Robolectric.buildActivity(CustomChromeTabLauncherActivity.class, launch).setup();
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, SignInTest.nextStartedActivity(app)).setup();
        launcher.pause().stop();
        // the phone turns: Android keeps the state of the screen under the page and ends it
        Bundle saved = new Bundle();
        launcher.saveInstanceState(saved).destroy();

        WebView webView = page.get().findViewById(R.id.webview);
        Uri authorize = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        String redirect = authorize.getQueryParameter("redirect_uri") + "?code=" + server.issueCode("bob")
                + "&state=" + authorize.getQueryParameter("state");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        Robolectric.buildActivity(TokenRedirectActivity.class, SignInTest.nextStartedActivity(app)).setup();
        // the redirect brings the screen back: Android makes it anew from its state, then hands it the redirect
        Intent back = SignInTest.nextStartedActivity(app);
        Robolectric.buildActivity(CustomChromeTabLauncherActivity.class, launch)
                .create(saved).start().restoreInstanceState(saved).postCreate(saved).newIntent(back).resume();
        page.pause().stop().destroy();

        OAuthToken token = signIn.get(60, TimeUnit.SECONDS);
        assertTrue(token.getAccessToken().startsWith("at-"));
        assertTrue(token.getRefreshToken().startsWith("rt-"));
    }
}
