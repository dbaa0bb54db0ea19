package com.pelvaro.authmanagerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvaro.authmanagerlite.common.exceptions.NoDataError;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.network.CookieHolder;
import com.pelvaro.authmanagerlite.oidc.TokenEndpointRefreshQueryParams;
import com.pelvaro.authmanagerlite.tokenrepository.TokenRepository;
import com.pelvaro.sdk.auth.api.AuthSDK;

import java.net.CookieManager;
import java.util.List;

import kotlin.jvm.internal.Reflection;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storeserver.StoreServer;

/**
 * A refresh token the store no longer accepts: the token repository, as the app's start joins the
 * auth manager's Koin modules, renews the access token at the store server stand-in's token end
 * point, which refuses the stale token with 400 invalid_grant; the code's own NoDataError comes back (go to login).
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshRefusedTest {
    private StoreServer server;
    private OIDCConfiguration oidc;

    @Before
    public void startStoreAndAuthManager() throws Exception {
        server = new StoreServer().addStore("srid-mail", "Mail Store").start(Integer.getInteger("storeserver.port", 0));
        oidc = new OIDCConfiguration("mail-client", "mail://oidc", server.getOidcDiscoveryUrl(), "offline_access");
        final CookieHolder cookies = new CookieHolder() {
            private final CookieManager manager = new CookieManager();

            @Override
            public CookieManager getCookieManager() {
                return manager;
            }

            @Override
            public CookieJar getCookieJar() {
                return CookieJar.NO_COOKIES;
            }
        };
        // the app's start has set up the auth manager with the SDK's proxy; the host hands over its
        // client dependency (store OIDC configuration, http stack) through the SDK
        AuthSDK.setIAMLClientDependency(new IAMLClientDependency() {
            private String authDomain = "mail-domain";

            @Override
            public String getAuthDomain() {
                return authDomain;
            }

            @Override
            public void setAuthDomain(String domain) {
                authDomain = domain;
            }

            @Override
            public OIDCConfiguration getOidcConfiguration(String storeUrl) {
                return oidc;
            }

            @Override
            public CookieHolder getConfigProvider() {
                return cookies;
            }

            @Override
            public OkHttpClient.Builder getOkHttpClientBuilder() {
                return new OkHttpClient.Builder();
            }

            @Override
            public void setLegacyAuthDomain(String url) {
            }

            @Override
            public Boolean isSsoEnabled() {
                return false;
            }
        });
        // the base url the auth manager keeps for its token requests (AuthManager.ensureBaseUrl)
        new AuthManager().putValue("retrofitBaseUrl", server.getBaseUrl() + "/");
    }

    @After
    public void stopStore() {
        server.stop();
    }

    @Test
    public void staleRefreshTokenGivesNoDataError() {
        String refreshToken = server.issueRefreshToken("alice");
        server.expireRefreshToken(refreshToken);
        TokenRepository tokens = (TokenRepository) AmlKoinManager.INSTANCE.getKoin().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(TokenRepository.class), null, null);

        List<Object> delivered = tokens.requestAccessToken(new TokenEndpointRefreshQueryParams("refresh_token", refreshToken, "old-access",
                "mail-domain", server.getBaseUrl() + "/oidc/token", "alice", server.getBaseUrl() + "/Citrix/srid-mail", oidc))
                .<Object>map(token -> token).onErrorReturn(error -> error).toList().blockingGet();

        assertEquals(1, delivered.size());
        assertTrue(String.valueOf(delivered.get(0)), delivered.get(0) instanceof NoDataError);
    }
}
