package com.pelvaro.authmanagerlite.auth.token.repository;

import android.content.Context;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.token.TokenApi;
import com.pelvaro.authmanagerlite.token.TokenStore;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.exceptions.AuthUnknownException;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.sso.CertHashUtils;
import com.pelvaro.authmanagerlite.sso.SsoUtils;

import e.f.b.o;
import e.f.b.q;
import e.h_2;
import e.i_2;

import h.r;

/**
 * Gets a primary token by asking each trusted app for a cached token, then saves the first one
 * found.
 */
public final class PrimaryIpcDataSource implements AmlKoinComponent, TokenApi {

    private final h_2 trustedAppsProvider$delegate;
    private final h_2 logger$delegate;
    private final h_2 ssoUtils$delegate;
    private final h_2 context$delegate;
    private final h_2 dbOperationHelper$delegate;
    private final String tag = "DSAuthPrimaryIPCDataSource";


    private CertHashUtils getTrustedAppsProvider() {
        h_2 delegate = this.trustedAppsProvider$delegate;
        e.i.e_2 property = delegates[0];
        return (CertHashUtils) delegate.a();
    }

    private Logger2 getLogger() {
        h_2 delegate = this.logger$delegate;
        e.i.e_2 property = delegates[1];
        return (Logger2) delegate.a();
    }

    private SsoUtils getSsoUtils() {
        h_2 delegate = this.ssoUtils$delegate;
        e.i.e_2 property = delegates[2];
        return (SsoUtils) delegate.a();
    }

    private Context getContext() {
        h_2 delegate = this.context$delegate;
        e.i.e_2 property = delegates[3];
        return (Context) delegate.a();
    }

    private TokenStore getDbOperationHelper() {
        h_2 delegate = this.dbOperationHelper$delegate;
        e.i.e_2 property = delegates[4];
        return (TokenStore) delegate.a();
    }

    public PrimaryIpcDataSource() {
        final org.b.b.j.a_2 koinScope = getKoin().b();
        final org.b.b.h.a_2 qualifier = null;
        final e.f.a.a_2 parameters = null;
        // Each dependency is wrapped in a lazy delegate, so the Koin lookup runs on the first
        // getter call and not during construction.
        this.trustedAppsProvider$delegate = i_2.a(new TrustedAppsProviderFactory(koinScope, qualifier, parameters));
        final org.b.b.j.a_2 scope = getKoin().b();
        this.logger$delegate = i_2.a(new LoggerFactory(scope, qualifier, parameters));
        final org.b.b.j.a_2 scope2 = getKoin().b();
        this.ssoUtils$delegate = i_2.a(new SsoUtilsFactory(scope2, qualifier, parameters));
        final org.b.b.j.a_2 scope3 = getKoin().b();
        this.context$delegate = i_2.a(new ContextFactory(scope3, qualifier, parameters));
        // The database helper is the only dependency looked up with a named qualifier; the others
        // use the default binding.
        org.b.b.h.a_2 primaryDBHelperQualifier = org.b.b.h.b_2.a("primaryDBHelper");
        final org.b.b.j.a_2 scope4 = getKoin().b();
        this.dbOperationHelper$delegate = i_2.a(new DbOperationHelperFactory(scope4, primaryDBHelperQualifier, parameters));
    }

    @Override
    public c.a.k<Result2<RequestTokenResponse>> requestTokenWithState(final RequestParamInternal requestParamInternal, r<String> response) {
        getLogger().info(this.tag, "!@ triggering ipc data source...");
        // The work runs only when the observable is subscribed, and again on every new
        // subscription.
        c.a.k observable = c.a.k.a(new c.a.m() {
            @Override
            public final void subscribe(c.a.l emitter) {
                // Stays null unless some trusted package returns a cached token.
                Result2 responseData = null;
                // The first trusted app that returns a cached token wins.
                for (String app : PrimaryIpcDataSource.this.getTrustedAppsProvider().getTrustedPackages(PrimaryIpcDataSource.this.getContext())) {
                    PrimaryIpcDataSource.this.getLogger().info(PrimaryIpcDataSource.this.tag, "!@ fetching from app " + app);
                    // Packages are asked in the order the provider returns them, with the same
                    // request and path for each.
                    Result2<RequestTokenResponse> cachedToken = PrimaryIpcDataSource.this.getSsoUtils().getCachedToken(requestParamInternal, app, "v1/token");
                    if (cachedToken != null) {
                        responseData = cachedToken;
                        break;
                    }
                }

                // Storing happens before emitting, so a subscriber sees the token only after it
                // has been saved.
                if (responseData != null) {
                    // Assumes any non-null cached result is a Success; any other Result2 subtype
                    // makes this cast throw inside subscribe.
                    PrimaryIpcDataSource.this.storeToken(requestParamInternal, (RequestTokenResponse) ((Result2.Success) responseData).getData());
                    emitter.a(responseData);
                    // Exactly one item is emitted before completion.
                    emitter.aj_();
                } else {
                    // An empty trusted-package list, or no package with a cached token, ends in
                    // this error and not in an empty completion.
                    emitter.b(new AuthUnknownException());
                }
            }
        });
        return observable;
    }

    @Override
    public c.a.k<Result2<RequestTokenResponse>> requestTokenWithCode(RequestParamInternal requestParamInternal, r<String> response, String accessToken) {
        // This source serves cached tokens only; code exchange and token verification are not
        // available here.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean verifyIdToken(RequestTokenResponse requestTokenResponse, String storeUrl) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean verifySignature(String token, String storeUrl) {
        throw new UnsupportedOperationException();
    }

    /**
     * Writes through the store resolved with the "primaryDBHelper" qualifier.
     */
    public void storeToken(RequestParamInternal requestParamInternal, RequestTokenResponse requestTokenResponse) {
        getDbOperationHelper().saveToken(requestParamInternal, requestTokenResponse);
    }

    /**
     * The order of this array must match the indexes read by the getters: 0 trusted apps, 1
     * logger, 2 SSO utilities, 3 context, 4 database helper.
     */
    static final e.i.e_2[] delegates = new e.i.e_2[]{(e.i.e_2)q.a(new o(q.b(PrimaryIpcDataSource.class), "trustedAppsProvider", "getTrustedAppsProvider()Lcom/pelvaro/authmanagerlite/sso/CertHashUtils;")), (e.i.e_2)q.a(new o(q.b(PrimaryIpcDataSource.class), "logger", "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;")), (e.i.e_2)q.a(new o(q.b(PrimaryIpcDataSource.class), "ssoUtils", "getSsoUtils()Lcom/pelvaro/authmanagerlite/sso/SsoUtils;")), (e.i.e_2)q.a(new o(q.b(PrimaryIpcDataSource.class), "context", "getContext()Landroid/content/Context;")), (e.i.e_2)q.a(new o(q.b(PrimaryIpcDataSource.class), "dbOperationHelper", "getDbOperationHelper()Lcom/pelvaro/authmanagerlite/token/TokenStore;"))};

    @Override
    public org.b.b.a_2 getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
}
