package com.pelvaro.authmanagerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.AttributionSource;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Process;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.pelvaro.authmanagerlite.customtab.CustomChromeTabLauncherActivity;
import com.pelvaro.authmanagerlite.customtab.OIDCRedirectActivity;
import com.pelvaro.authmanagerlite.customtab.TokenRedirectActivity;
import com.pelvaro.authmanagerlite.customtab.WebViewActivity;
import com.pelvaro.authmanagerlite.data.model.OAuthToken;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.network.CookieHolder;
import com.pelvaro.authmanagerlite.oidc.TokenEndpointRefreshQueryParams;
import com.pelvaro.authmanagerlite.tokenrepository.TokenRepository;
import com.pelvaro.exchange.FakeAndroidKeyStore;
import com.pelvaro.mvpn.R;
import com.pelvaro.sdk.auth.api.AuthSDK;

import java.lang.reflect.Method;
import java.net.CookieManager;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import kotlin.jvm.internal.Reflection;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import storeserver.StoreServer;

/**
 * Sign in and keep the tokens: with no token kept yet, the token repository (as the auth
 * manager's Koin modules join it) reads the store's OIDC discovery document from the store server
 * stand-in and opens its authorization page in the sign-in screens (no custom-tab browser here: the
 * web view); the page redirects to the app's OIDC redirect URI with a code, the code is exchanged at
 * the stand-in's token end point, and the tokens it issues are kept: the repository's getter then
 * answers with them without a second sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTest.ShadowAttributedContentResolver.class)
public class SignInTest {
    private StoreServer server;
    private final ExecutorService caller = Executors.newSingleThreadExecutor();

    @After
    public void stopStore() {
        caller.shutdownNow();
        server.stop();
    }

    @Test
    public void signInKeepsTheTokens() throws Exception {
        FakeAndroidKeyStore.install(); // the device key store the token encryption keys live in
        server = new StoreServer().addStore("srid-mail", "Mail Store").start(Integer.getInteger("storeserver.port", 0));
        OIDCConfiguration oidc = new OIDCConfiguration("mail-client", "ctxsmoidc://oidc-longlivedtoken/login",
                server.getOidcDiscoveryUrl(), "offline_access");
        Application app = RuntimeEnvironment.getApplication();
        TokenRepository tokens = authManager(server, oidc, "mail-domain");
        String storeUrl = server.getBaseUrl() + "/Citrix/srid-mail";
        TokenEndpointRefreshQueryParams params = new TokenEndpointRefreshQueryParams("refresh_token", null, null,
                "mail-domain", null, "alice", storeUrl, oidc);

        // the caller waits for the token while the sign-in runs
        Future<OAuthToken> signIn = caller.submit(() -> tokens.requestRefreshToken(params).blockingFirst());

        // the auth launcher opens the sign-in launcher screen, which opens the page in the web view
        Intent launch = nextStartedActivity(app);
        ActivityController<CustomChromeTabLauncherActivity> launcher =
                Robolectric.buildActivity(CustomChromeTabLauncherActivity.class, launch).setup();
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, nextStartedActivity(app)).setup();
        launcher.pause().stop();
        WebView webView = page.get().findViewById(R.id.webview);
        Uri authorize = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals(server.getBaseUrl() + "/oidc/authorize", authorize.buildUpon().clearQuery().build().toString());

        // the user signs in on the page; it redirects to the app's redirect URI with a code
        String redirect = authorize.getQueryParameter("redirect_uri") + "?code=" + server.issueCode("alice")
                + "&state=" + authorize.getQueryParameter("state");
        // (from a custom-tab browser the redirect reaches the app's OIDC redirect screen)
        Intent browserRedirect = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(OIDCRedirectActivity.class.getName(), app.getPackageManager().resolveActivity(browserRedirect, 0).activityInfo.name);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        Intent redirected = nextStartedActivity(app);
        assertEquals(TokenRedirectActivity.class.getName(), redirected.getComponent().getClassName());
        Robolectric.buildActivity(TokenRedirectActivity.class, redirected).setup();
        launcher.newIntent(nextStartedActivity(app)).restart().start().resume();
        page.pause().stop().destroy();

        OAuthToken token = signIn.get(60, TimeUnit.SECONDS);
        assertTrue(token.getAccessToken().startsWith("at-"));
        assertTrue(token.getRefreshToken().startsWith("rt-"));

        // kept: the repository answers from its store, no sign-in screen opens
        OAuthToken kept = caller.submit(() -> tokens.requestRefreshToken(params).blockingFirst()).get(60, TimeUnit.SECONDS);
        assertEquals(token.getAccessToken(), kept.getAccessToken());
        assertEquals(token.getRefreshToken(), kept.getRefreshToken());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * On a device the app's own resolver calls reach its provider through the provider's transport,
     * which carries the app's attribution (the provider trusts its own package); Robolectric's
     * resolver calls the provider directly, without any.
     */
    @Implements(ContentResolver.class)
    public static class ShadowAttributedContentResolver extends ShadowContentResolver {
        @Implementation
        protected Uri insert(Uri uri, ContentValues values) {
            return asApp(uri, () -> super.insert(uri, values));
        }

        @Implementation
        protected Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return asApp(uri, () -> super.query(uri, projection, selection, args, sortOrder));
        }

        private static <T> T asApp(Uri uri, Supplier<T> call) {
            ContentProvider provider = ShadowContentResolver.getProvider(uri);
            AttributionSource app = new AttributionSource.Builder(Process.myUid())
                    .setPackageName(RuntimeEnvironment.getApplication().getPackageName()).build();
            Object previous = attribute(provider, app);
            try {
                return call.get();
            } finally {
                attribute(provider, previous);
            }
        }

        private static Object attribute(ContentProvider provider, Object source) {
            try {
                Method attribute = ContentProvider.class.getDeclaredMethod("setCallingAttributionSource", AttributionSource.class);
                attribute.setAccessible(true);
                return provider == null ? null : attribute.invoke(provider, source);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The auth manager as the app's start has set it up with the SDK's proxy, once the host has handed
     * over its client dependency (the store's OIDC configuration, the http stack) through the SDK; its
     * token repository.
     */
    static TokenRepository authManager(StoreServer server, OIDCConfiguration oidc, String authDomain) {
        AuthSDK.setIAMLClientDependency(new IAMLClientDependency() {
            private final CookieHolder cookies = new CookieHolder() {
                private final CookieManager manager = new CookieManager();

                public CookieManager getCookieManager() { return manager; }
                public CookieJar getCookieJar() { return CookieJar.NO_COOKIES; }
            };

            public String getAuthDomain() { return authDomain; }
            public void setAuthDomain(String domain) { }
            public OIDCConfiguration getOidcConfiguration(String storeUrl) { return oidc; }
            public CookieHolder getConfigProvider() { return cookies; }
            public OkHttpClient.Builder getOkHttpClientBuilder() { return new OkHttpClient.Builder(); }
            public void setLegacyAuthDomain(String url) { }
            public Boolean isSsoEnabled() { return false; }
        });
        // the base url the auth manager keeps for its token requests (AuthManager.ensureBaseUrl)
        new AuthManager().putValue("retrofitBaseUrl", server.getBaseUrl() + "/");
        return (TokenRepository) AmlKoinManager.INSTANCE.getKoin().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(TokenRepository.class), null, null);
    }

    /** The next screen started, waiting (up to 60 s) for the sign-in's background work to start it. */
    static Intent nextStartedActivity(Application app) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError("no screen started");
    }
}
