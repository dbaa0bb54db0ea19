/*
 * Parses an SSO token bundle from JSON and stores its tokens, and serves store URL and store info
 * streams that read a database-backed source and switch to an IPC-backed source when that stream
 * errors. Every dependency comes from the Koin root scope through a Kotlin lazy, so nothing is
 * resolved until its getter first runs. Saving runs through isStoreRegistered, handleSsoChallenge,
 * parsePrimaryToken and savePrimaryToken, and only after the primary token is saved does it reach
 * parseOAuthToken. JSON syntax errors and a malformed service URL are logged and reported as
 * false, not thrown.
 */
package com.pelvaro.authmanagerlite.database;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.token.OidcTokenService;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.data.model.AuthChallenge;
import com.pelvaro.authmanagerlite.data.model.OAuthToken;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.SSOTokens;
import com.pelvaro.authmanagerlite.data.model.StoreInfo;
import com.pelvaro.authmanagerlite.data.model.TokenType;
import com.pelvaro.authmanagerlite.oidc.OIDCDbDataParams;
import com.pelvaro.authmanagerlite.datasource.OidcDbStore;
import com.pelvaro.authmanagerlite.storage.StoreProvider;
import com.pelvaro.authmanagerlite.storage.StoreRepository;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.koin.core.Koin;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;

import java.net.MalformedURLException;
import java.net.URL;

public final class UserInfoRepository implements AmlKoinComponent, StoreRepository
{
    /**
     * Property metadata for the six lazy getters, filled in by the static block; each getter reads
     * its own slot.
     */
    static final KProperty[] delegates;
    /**
     * Each lazy wraps a provider function, calls it on the first getValue and keeps that instance
     * for later calls.
     */
    private final Lazy dbDataSource$delegate;
    private final Lazy dsAuthPrimaryTokenRepository$delegate;
    private final Lazy gson$delegate;
    private final Lazy ipcDataSource$delegate;
    private final Lazy logger$delegate;
    private final Lazy oAuthTokenRepository$delegate;
    private final String tag;
    
    /**
     * Builds only lazies, so construction resolves no dependency yet. Both data sources have type
     * StoreProvider; the named qualifiers userInfoDbDataSourceName and userInfoIpcDataSourceName
     * are all that tell them apart in Koin.
     */
    public UserInfoRepository() {
        this.tag = "UserInfoRepository";
        final Qualifier named = QualifierKt.named("userInfoDbDataSourceName");
        final Function0 function0 = null;
        this.dbDataSource$delegate = LazyKt.lazy(new DbDataSourceProvider(this.getKoin().getRootScope(), named, function0));
        this.ipcDataSource$delegate = LazyKt.lazy(new IpcDataSourceProvider(this.getKoin().getRootScope(), QualifierKt.named("userInfoIpcDataSourceName"), function0));
        // The remaining four lookups pass no qualifier, so each gets the unnamed definition of its
        // type.
        this.gson$delegate = LazyKt.lazy(new GsonProvider(this.getKoin().getRootScope(), (Qualifier)null, function0));
        this.dsAuthPrimaryTokenRepository$delegate = LazyKt.lazy(new DsAuthPrimaryTokenRepositoryProvider(this.getKoin().getRootScope(), (Qualifier)null, function0));
        this.oAuthTokenRepository$delegate = LazyKt.lazy(new OAuthTokenRepositoryProvider(this.getKoin().getRootScope(), (Qualifier)null, function0));
        this.logger$delegate = LazyKt.lazy(new LoggerProvider(this.getKoin().getRootScope(), (Qualifier)null, function0));
    }
    
    /**
     * Returns the database-qualified StoreProvider, resolving it from Koin on the first call only.
     */
    private final StoreProvider getDbDataSource() {
        final Lazy dbDataSource$delegate = this.dbDataSource$delegate;
        final KProperty property = delegates[0];
        return (StoreProvider)dbDataSource$delegate.getValue();
    }
    
    /**
     * Returns the IPC-qualified StoreProvider, a separate lookup from getDbDataSource even though
     * the type is the same.
     */
    private final StoreProvider getIpcDataSource() {
        final Lazy ipcDataSource$delegate = this.ipcDataSource$delegate;
        final KProperty property = delegates[1];
        return (StoreProvider)ipcDataSource$delegate.getValue();
    }
    
    private final Gson getGson() {
        final Lazy gson$delegate = this.gson$delegate;
        final KProperty property = delegates[2];
        return (Gson)gson$delegate.getValue();
    }
    
    private final OidcTokenService getDsAuthPrimaryTokenRepository() {
        final Lazy dsAuthPrimaryTokenRepository$delegate = this.dsAuthPrimaryTokenRepository$delegate;
        final KProperty property = delegates[3];
        return (OidcTokenService)dsAuthPrimaryTokenRepository$delegate.getValue();
    }
    
    private final OidcDbStore getOAuthTokenRepository() {
        final Lazy oAuthTokenRepository$delegate = this.oAuthTokenRepository$delegate;
        final KProperty property = delegates[4];
        return (OidcDbStore)oAuthTokenRepository$delegate.getValue();
    }
    
    private final Logger2 getLogger() {
        final Lazy logger$delegate = this.logger$delegate;
        final KProperty property = delegates[5];
        return (Logger2)logger$delegate.getValue();
    }
    
    /**
     * Builds the store key from the bundle's user ID, store URL, auth domain, client ID and scope,
     * and hands it with the parsed token to the OidcDbStore's onSaved.
     */
    private final void saveOAuthToken(final OAuthToken oAuthToken, final SSOTokens ssoTokens) {
        final OIDCDbDataParams oidcDbDataParams = new OIDCDbDataParams(ssoTokens.getUserId(), ssoTokens.getStoreUrl(), ssoTokens.getAuthDomain(), ssoTokens.getClientId(), ssoTokens.getScope(), oAuthToken);
        this.getLogger().debug(this.tag, "Saving oAuth token from SSOTokensString");
        this.getOAuthTokenRepository().onSaved(oidcDbDataParams);
    }
    
    /**
     * Returns true only when the primary token was saved. For example, a valid challenge and
     * primary token with an empty oauthToken return true with just the primary token stored, while
     * a null challenge returns false and leaves the OAuth token untouched.
     */
    private final boolean handleSsoChallenge(final SSOTokens ssoTokens) {
        final AuthChallenge authChallenge;
        try {
            authChallenge = this.getGson().fromJson(ssoTokens.getChallenge(), AuthChallenge.class);
        }
        catch (JsonSyntaxException ex) {
            this.getLogger().error(this.tag, "!@ jsonSyntaxException while parsing authChallenge");
            return false;
        }
        final boolean saved;
        // Gson returns null for a null or empty challenge string, and this branch turns that into
        // false without logging.
        if (authChallenge != null) {
            saved = this.parsePrimaryToken(authChallenge, ssoTokens);
        }
        else {
            saved = false;
        }
        // The OAuth token is optional and only stored once the primary token was saved
        if (saved && ((CharSequence)ssoTokens.getOauthToken()).length() > 0) {
            // Its outcome is not checked, so a bad OAuth token never changes the true result.
            this.parseOAuthToken(ssoTokens);
        }
        return saved;
    }
    
    /**
     * Turns the service URL, store URL, challenge and user ID into PRIMARY request parameters,
     * then parses and saves the primary token. A malformed URL, a JSON syntax error or a null
     * token response each returns false before anything is saved.
     */
    private final boolean parsePrimaryToken(final AuthChallenge authChallenge, final SSOTokens ssoTokens) {
        final RequestParamInternal requestParamInternal;
        try {
            // The URL is built first, so a bad service URL stops the call before the token JSON is
            // parsed.
            final URL url = citrix.java.net.URL.createObject(ssoTokens.getServiceUrl());
            requestParamInternal = new RequestParamInternal(url, ssoTokens.getStoreUrl(), authChallenge, ssoTokens.getUserId(), null, TokenType.PRIMARY);
        }
        catch (MalformedURLException ex) {
            this.getLogger().error(this.tag, "!@ malformedUrlException while parsing ssoTokens for serviceUrl");
            return false;
        }
        final RequestTokenResponse requestTokenResponse;
        try {
            requestTokenResponse = this.getGson().fromJson(ssoTokens.getPrimaryToken(), RequestTokenResponse.class);
        }
        catch (JsonSyntaxException ex) {
            this.getLogger().error(this.tag, "!@ jsonSyntaxException while parsing primary token");
            return false;
        }
        // A null or empty primary token string parses to null and ends here with false.
        if (requestTokenResponse != null) {
            return this.savePrimaryToken(requestParamInternal, requestTokenResponse);
        }
        return false;
    }
    
    /**
     * Returns true as soon as saveToken returns; an exception from saveToken is not caught here
     * and reaches isStoreRegistered's caller.
     */
    private final boolean savePrimaryToken(final RequestParamInternal requestParamInternal, RequestTokenResponse requestTokenResponse) {
        this.getLogger().debug(this.tag, "Saving primary token from SSOTokensString");
        this.getDsAuthPrimaryTokenRepository().saveToken(requestParamInternal, requestTokenResponse);
        return true;
    }
    
    /**
     * Unlike the primary path, a JSON error here is only logged: oAuthToken stays null, nothing is
     * saved, and no result goes back to the caller.
     */
    private final void parseOAuthToken(final SSOTokens ssoTokens) {
        OAuthToken oAuthToken = null;
        try {
            oAuthToken = this.getGson().fromJson(ssoTokens.getOauthToken(), OAuthToken.class);
        }
        catch (JsonSyntaxException ex) {
            this.getLogger().error(this.tag, "!@ jsonSyntaxException while parsing oAuth token");
        }
        if (oAuthToken != null) {
            this.saveOAuthToken(oAuthToken, ssoTokens);
        }
    }
    
    // Falls back to the IPC data source when the database lookup fails
    public final Observable<String> getActiveStoreUrlWithFallback() {
        // onErrorResumeNext switches to getIpcActiveStoreUrl only on an error signal. Values the
        // database stream emitted before failing still reach the subscriber, and a later IPC error
        // becomes an empty string.
        final Observable<String> onErrorResumeNext = this.getDbDataSource().observeAuthDomains().onErrorResumeNext((Function<? super Throwable, ? extends Observable<? extends String>>)new Function<Throwable, Observable<String>>() {
            @Override
            public Observable<String> apply(final Throwable error) {
                Intrinsics.checkParameterIsNotNull(error, "error");
                return UserInfoRepository.this.getIpcActiveStoreUrl();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(onErrorResumeNext, "dbDataSource.getActiveSt\u2026ataSource()\n            }");
        return onErrorResumeNext;
    }
    
    /**
     * Reads the IPC source alone. Any error is replaced by EmptyStringOnError with a single empty
     * string followed by completion, so subscribers never see the IPC failure itself.
     */
    public final Observable<String> getIpcActiveStoreUrl() {
        final Observable<String> onErrorResumeNext = this.getIpcDataSource().observeAuthDomains().onErrorResumeNext((Function<? super Throwable, ? extends Observable<? extends String>>)EmptyStringOnError.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(onErrorResumeNext, "ipcDataSource.getActiveS\u2026le.just(\"\")\n            }");
        return onErrorResumeNext;
    }
    
    @Override
    public StoreInfo getStoreInfo() {
        // Reads the IPC source directly, with no database lookup or fallback, unlike
        // observeStoreInfo.
        return this.getIpcDataSource().getStoreInfo();
    }
    
    @Override
    public Koin getKoin() {
        // The constructor calls this six times, once before each lazy field is assigned.
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
    
    @Override
    public String getStoreName(final String s) {
        Intrinsics.checkParameterIsNotNull(s, "storeUrl");
        // Looks the URL up as an auth domain in the database source only. There is no IPC
        // fallback, and an exception from the lookup propagates.
        return this.getDbDataSource().lookupAuthDomain(s);
    }
    
    @Override
    public boolean isStoreRegistered(final String s) {
        // Parses the argument as an SSOTokens JSON bundle and saves its tokens as a side effect.
        // True means the primary token was stored; false covers bad bundle JSON, a null bundle, or
        // a bad challenge, service URL or primary token.
        Intrinsics.checkParameterIsNotNull(s, "ssoTokensString");
        boolean handleSsoChallenge = false;
        final SSOTokens ssoTokens;
        try {
            ssoTokens = (SSOTokens)this.getGson().fromJson(s, SSOTokens.class);
        }
        catch (JsonSyntaxException ex) {
            this.getLogger().error(this.tag, "!@ jsonSyntaxException while parsing ssoTokens");
            return false;
        }
        // A null bundle skips all saving and leaves the result false, with nothing logged.
        if (ssoTokens != null) {
            handleSsoChallenge = this.handleSsoChallenge(ssoTokens);
        }
        return handleSsoChallenge;
    }
    
    @Override
    public Observable<String> observeStoreIds() {
        // Emits whatever the database source's observeAuthDomains emits, with the same IPC
        // fallback as getActiveStoreUrlWithFallback.
        return this.getActiveStoreUrlWithFallback();
    }
    
    // Falls back to the IPC data source when the database lookup fails
    @Override
    public Observable<StoreInfo> observeStoreInfo() {
        // Unlike the store URL stream, the IPC fallback here has no error handler of its own, so
        // an IPC failure reaches the subscriber as an error.
        final Observable<StoreInfo> onErrorResumeNext = this.getDbDataSource().observeStoreInfo().onErrorResumeNext((Function<? super Throwable, ? extends Observable<? extends StoreInfo>>)new Function<Throwable, Observable<StoreInfo>>() {
            @Override
            public Observable<StoreInfo> apply(final Throwable throwable) {
                Intrinsics.checkParameterIsNotNull(throwable, "<anonymous parameter 0>");
                return UserInfoRepository.this.getIpcDataSource().observeStoreInfo();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(onErrorResumeNext, "dbDataSource.getActiveSt\u2026StoreInfo()\n            }");
        return onErrorResumeNext;
    }
    
    @Override
    public void clearStore(final String storeUrl) {
        // Passes the store URL to the OidcDbStore's onError; neither data source nor the primary
        // token service is called.
        this.getOAuthTokenRepository().onError(storeUrl);
    }

    @Override
    public void setStoreId(final String s) {
        Intrinsics.checkParameterIsNotNull(s, "url");
        // Writes the URL as the auth domain in the database source only; the IPC source is not
        // updated.
        this.getDbDataSource().setAuthDomain(s);
    }
    
    static {
        // Runs once at class load. The entries are, by index 0 to 5, dbDataSource, ipcDataSource,
        // gson, dsAuthPrimaryTokenRepository, oAuthTokenRepository and logger, matching the slots
        // the getters read.
        delegates = new KProperty[] { (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfoRepository.class), "dbDataSource", "getDbDataSource()Lcom/pelvaro/authmanagerlite/userinfo/contracts/IUserInfoDataSource;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfoRepository.class), "ipcDataSource", "getIpcDataSource()Lcom/pelvaro/authmanagerlite/userinfo/contracts/IUserInfoDataSource;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfoRepository.class), "gson", "getGson()Lcom/google/gson/Gson;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfoRepository.class), "dsAuthPrimaryTokenRepository", "getDsAuthPrimaryTokenRepository()Lcom/pelvaro/authmanagerlite/token/OidcTokenService;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfoRepository.class), "oAuthTokenRepository", "getOAuthTokenRepository()Lcom/pelvaro/authmanagerlite/oidc/impl/OAuthTokenRepository;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfoRepository.class), "logger", "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;")) };
    }
}
