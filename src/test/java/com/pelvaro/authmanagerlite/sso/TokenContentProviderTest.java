package com.pelvaro.authmanagerlite.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.AttributionSource;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.pelvaro.authmanagerlite.AmlKoinManager;
import com.pelvaro.authmanagerlite.IAMLClientDependency;
import com.pelvaro.authmanagerlite.data.model.OAuthToken;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.network.CookieHolder;
import com.pelvaro.authmanagerlite.oidc.OIDCDbDataParams;
import com.pelvaro.authmanagerlite.tokenrepository.TokenRepository;
import com.pelvaro.exchange.FakeAndroidKeyStore;
import com.pelvaro.sdk.auth.api.AuthSDK;
import com.google.gson.Gson;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Reflection;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The token the app stores after sign-in (TokenRepository.saveOidcData, as the auth
 * manager's Koin modules join it) is handed out by the SSO provider to a caller it trusts; a caller
 * it cannot identify gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenContentProviderTest {

    @Test
    public void storedTokenComesBackThroughTheProvider() throws Exception {
        FakeAndroidKeyStore.install(); // the device key store the token encryption keys live in
        // the app's start has set up the auth manager with the SDK's proxy; the host hands over its
        // client dependency through the SDK
        AuthSDK.setIAMLClientDependency(new IAMLClientDependency() {
            public String getAuthDomain() { return "mail-domain"; }
            public void setAuthDomain(String domain) { }
            public OIDCConfiguration getOidcConfiguration(String storeUrl) { return null; }
            public CookieHolder getConfigProvider() { return null; }
            public OkHttpClient.Builder getOkHttpClientBuilder() { return new OkHttpClient.Builder(); }
            public void setLegacyAuthDomain(String url) { }
            public Boolean isSsoEnabled() { return true; }
        });
        String authority = RuntimeEnvironment.getApplication().getPackageName() + ".tokenprovider";
        // the provider the manifest declares, created with the app
        TokenContentProvider provider = (TokenContentProvider) RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(authority).getLocalContentProvider();

        OAuthToken token = new Gson().fromJson(
                "{\"access_token\":\"acc-123\",\"refresh_token\":\"ref-456\",\"expires_in\":3600,\"token_type\":\"Bearer\"}",
                OAuthToken.class);
        TokenRepository tokens = (TokenRepository) AmlKoinManager.INSTANCE.getKoin().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(TokenRepository.class), null, null);
        // the app's own insert, as on a device it reaches the provider with the app's attribution
        // (Robolectric's resolver calls the provider directly, without any)
        AttributionSource self = new AttributionSource.Builder(Process.myUid())
                .setPackageName(RuntimeEnvironment.getApplication().getPackageName()).build();
        Method attribute = ContentProvider.class.getDeclaredMethod("setCallingAttributionSource", AttributionSource.class);
        attribute.setAccessible(true);
        Object previous = attribute.invoke(provider, self);
        tokens.saveOidcData(new OIDCDbDataParams("alice", "https://store.example/Citrix/mail", "mail-domain",
                "mail-client", "offline_access", token));
        attribute.invoke(provider, previous);

        Uri oidcUri = Uri.parse("content://" + authority + "/v1/oidc");
        String[] args = {"mail-client", "offline_access"};
        // as a caller's query arrives over binder: the provider's transport with the caller's
        // attribution (here the app's own package, which the provider trusts)
        Bundle queryArgs = new Bundle();
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, "clientId=? AND scope=?");
        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args);
        Object transport = ContentProvider.class.getMethod("getIContentProvider").invoke(provider);
        Method query = Class.forName("android.content.IContentProvider").getMethod("query", AttributionSource.class,
                Uri.class, String[].class, Bundle.class, Class.forName("android.os.ICancellationSignal"));
        try (Cursor cursor = (Cursor) query.invoke(transport, self, oidcUri, null, queryArgs, null)) {
            assertNotNull(cursor);
            assertTrue(cursor.moveToFirst());
            OAuthToken handed = new Gson().fromJson(cursor.getString(0), OAuthToken.class);
            assertEquals("acc-123", handed.getAccessToken());
            assertEquals("ref-456", handed.getRefreshToken());
        }

        // called outside a binder transaction there is no calling package: the provider refuses
        assertNull(provider.query(oidcUri, null, "clientId=? AND scope=?", args, null));
    }
}
