package com.pelvaro.authmanagerlite;

import io.reactivex.Scheduler;

import com.pelvaro.authmanagerlite.request.RequestBuilder;
import com.pelvaro.authmanagerlite.token.TokenProvider;
import com.pelvaro.authmanagerlite.token.TokenFetchCallback;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.StoreInfo;
import com.pelvaro.authmanagerlite.data.model.TokenRequestParams;
import com.pelvaro.authmanagerlite.sso.AuthDomainChangedService;
import com.pelvaro.authmanagerlite.sso.CleanDatabaseService;
import com.pelvaro.authmanagerlite.sso.LogoutService;
import com.pelvaro.authmanagerlite.sso.OfflineLogoutService;
import com.pelvaro.authmanagerlite.storage.StoreRepository;
import com.pelvaro.authmanagerlite.storage.ResultListener;
import com.pelvaro.workspace.helper.model.CtxStoreAuthTypeCallback;

import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Primary class that handles all the request & callbacks from frameworks
 * All the request will come here and gets passed to repository layer.
 */

public final class AuthManager implements AmlKoinComponent {

    /**
     * Property metadata indexed by the getters below: 0 scheduler, 1 dsAuthUtils, 2
     * secondaryTokenRepository, 3 userInfoRepository, 4 ctxStoreSdkHelper. Keep the order in step
     * with those getters.
     */
    static final kotlin.reflect.KProperty[] $$delegatedProperties = {
            (kotlin.reflect.KProperty) Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AuthManager.class), "scheduler",
                    "getScheduler()Lio/reactivex/Scheduler;")),
            (kotlin.reflect.KProperty) Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AuthManager.class), "dsAuthUtils",
                    "getDsAuthUtils()Lcom/pelvaro/authmanagerlite/request/RequestBuilder;")),
            (kotlin.reflect.KProperty) Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AuthManager.class), "secondaryTokenRepository",
                    "getSecondaryTokenRepository()Lcom/pelvaro/authmanagerlite/token/TokenProvider;")),
            (kotlin.reflect.KProperty) Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AuthManager.class), "userInfoRepository",
                    "getUserInfoRepository()Lcom/pelvaro/authmanagerlite/storage/StoreRepository;")),
            (kotlin.reflect.KProperty) Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AuthManager.class), "ctxStoreSdkHelper",
                    "getCtxStoreSdkHelper()Lcom/pelvaro/authmanagerlite/CtxStoreAuthHelper;"))};

    private final kotlin.Lazy schedulerLazy;

    private final kotlin.Lazy dsAuthUtilsLazy;

    private final kotlin.Lazy secondaryTokenRepositoryLazy;

    private final kotlin.Lazy userInfoRepositoryLazy;

    private final kotlin.Lazy ctxStoreSdkHelperLazy;

    public AuthManager()
    {

        // The scheduler is looked up by the "schedulerIO" qualifier, so the name must match the
        // one it was registered under.
        org.koin.core.qualifier.Qualifier schedulerQualifier = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("schedulerIO");
        kotlin.jvm.functions.Function0 noParameters = (kotlin.jvm.functions.Function0) null;
        org.koin.core.scope.Scope schedulerScope = getKoin().getRootScope();
        // Only the factory is built here; nothing is resolved from Koin until the getter is first
        // called.
        schedulerLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) new SchedulerFactory(schedulerScope, schedulerQualifier, noParameters));

        org.koin.core.qualifier.Qualifier noQualifier = (org.koin.core.qualifier.Qualifier) null;
        org.koin.core.scope.Scope dsAuthUtilsScope = getKoin().getRootScope();
        dsAuthUtilsLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) new DSAuthUtilsFactory(dsAuthUtilsScope, noQualifier, noParameters));

        org.koin.core.scope.Scope secondaryTokenRepositoryScope = getKoin().getRootScope();
        secondaryTokenRepositoryLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) new SecondaryTokenRepositoryFactory(secondaryTokenRepositoryScope, noQualifier, noParameters));

        // The user info repository is also resolved by a name qualifier, "userInfoRepositoryName".
        org.koin.core.qualifier.Qualifier userInfoQualifier = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("userInfoRepositoryName");
        org.koin.core.scope.Scope userInfoRepositoryScope = getKoin().getRootScope();
        userInfoRepositoryLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) new UserInfoRepositoryFactory(userInfoRepositoryScope, userInfoQualifier, noParameters));

        org.koin.core.scope.Scope ctxStoreSdkHelperScope = getKoin().getRootScope();
        ctxStoreSdkHelperLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) new CtxStoreSdkHelperFactory(ctxStoreSdkHelperScope, noQualifier, noParameters));

    }

    public static final StoreRepository access$getUserInfoRepository(AuthManager authManager)
    {

        return authManager.getUserInfoRepository();

    }

    /**
     * Calls requestTokenAsync with isRefresh set to true when bit 4 of the mask is set.
     */
    public static void requestTokenAsync$default(AuthManager authManager, TokenRequestParams params, TokenFetchCallback tokenResponseCallback,
            boolean isRefresh, int mask, Object marker)
            throws MalformedURLException, URISyntaxException
    {

        // Bit 4 of the mask forces isRefresh to true whatever value was passed.
        authManager.requestTokenAsync(params, tokenResponseCallback, (mask & 4) != 0 ? true : isRefresh);

    }

    private final Scheduler getScheduler()
    {

        kotlin.reflect.KProperty property = $$delegatedProperties[0];
        return (Scheduler) schedulerLazy.getValue();

    }

    private final RequestBuilder getDsAuthUtils()
    {

        kotlin.reflect.KProperty property = $$delegatedProperties[1];
        return (RequestBuilder) dsAuthUtilsLazy.getValue();

    }

    private final TokenProvider getSecondaryTokenRepository()
    {

        kotlin.reflect.KProperty property = $$delegatedProperties[2];
        return (TokenProvider) secondaryTokenRepositoryLazy.getValue();

    }

    private final StoreRepository getUserInfoRepository()
    {

        kotlin.reflect.KProperty property = $$delegatedProperties[3];
        return (StoreRepository) userInfoRepositoryLazy.getValue();

    }

    private final CtxStoreAuthHelper getCtxStoreSdkHelper()
    {

        kotlin.reflect.KProperty property = $$delegatedProperties[4];
        return (CtxStoreAuthHelper) ctxStoreSdkHelperLazy.getValue();

    }

    @Override
    public org.koin.core.Koin getKoin()
    {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }

    public <T> void putValue(String key, T value)
    {

        AmlKoinComponent.AmlKoinHelper.put(this, key, value);

    }

    public <T> T getValue(String key)
    {

        return AmlKoinComponent.AmlKoinHelper.get(this, key);

    }

    /**
     * Method to perform async token fetch.
     * Result2 will be sent to the callback specified; a failure is sent as a failed Result2.
     *
     * @param tokenRequest The custom data model which contains all the required info for token fetch
     * @param tokenResponseCallback Callback that will be informed when there is response available for the current token request
     * @param isRefresh should refresh the token ?
     * @throws MalformedURLException
     * @throws URISyntaxException
     */
    public final void requestTokenAsync(TokenRequestParams tokenRequest, TokenFetchCallback tokenResponseCallback, boolean isRefresh)
            throws MalformedURLException, URISyntaxException
    {

        // The base url must be stored before the repository call, because the first request
        // decides which base url all later calls use.
        ensureBaseUrl(tokenRequest.getUrl());
        // Work runs on the IO scheduler; both success and error are reported through the same
        // callback.
        getSecondaryTokenRepository().getTokenForRequest(tokenRequest, isRefresh)
                .subscribeOn(getScheduler())
                .subscribe((io.reactivex.functions.Consumer)new TokenResponseConsumer(tokenResponseCallback), (io.reactivex.functions.Consumer)new TokenErrorConsumer(tokenResponseCallback));

    }

    /**
     * Method to observe the currently active store selected by the user.
     * On error the callback gets an empty string.
     *
     * @param activeStoreCallback  Callback  that will be informed when there is new store selected by the user.
     */

    public final void observeActiveStore(ResultListener activeStoreCallback)
    {

        // An error is reported to the listener as an empty string rather than as an exception.
        getUserInfoRepository().observeStoreIds()
                .subscribeOn(getScheduler())
                .subscribe((io.reactivex.functions.Consumer)new ActiveStoreSelectedConsumer(activeStoreCallback), (io.reactivex.functions.Consumer)new ActiveStoreErrorConsumer(activeStoreCallback));

    }

    /**
     * Method that handles request for fetching token.
     *
     * @param tokenRequest The custom data model which contains all the required info for token fetch
     * @return The response is sent back in Result2 class which contain the success/failure status.
     * @throws MalformedURLException
     * @throws URISyntaxException
     */

    public final Result2<RequestTokenResponse> fetchToken(TokenRequestParams tokenRequest)
            throws MalformedURLException, URISyntaxException
    {

        ensureBaseUrl(tokenRequest.getUrl());
        // Blocks the calling thread until the token arrives; the default helper is called with
        // mask 2 and isRefresh false.
        return ((Result2)TokenProvider.TokenProviderDefaults.getTokenForRequest$default(getSecondaryTokenRepository(), tokenRequest, false, 2, null).blockingFirst());

    }

    public final Result2<RequestTokenResponse> fetchTokenSync(TokenRequestParams tokenRequest)
            throws MalformedURLException, URISyntaxException
    {

        ensureBaseUrl(tokenRequest.getUrl());
        // Blocks the calling thread; this goes through the one-argument getTokenForRequest.
        return (Result2) getSecondaryTokenRepository().getTokenForRequest(tokenRequest).blockingFirst();

    }

    /**
     * Method to get the currently active store id selected by the user.
     *
     * @return active store id as string. (Store ID is identifier of the store for e.g. fqdn).
     */
    public final String getActiveStoreUrl()
    {

        // Blocks until the store id stream emits its first value.
        return (String)getUserInfoRepository().observeStoreIds().blockingFirst();

    }

    /**
     * Method to observe the store info.
     */
    public final io.reactivex.Observable<StoreInfo> observeStoreInfo()
    {

        return getUserInfoRepository().observeStoreInfo();

    }

    /**
     * Method to get the store info.
     *
     * @return store info as [StoreInfo].
     */
    public final StoreInfo getStoreInfo()
    {

        return getUserInfoRepository().getStoreInfo();

    }

    public final void onAuthDomainChanged(String oldAuthDomain)
    {

        AuthDomainChangedService.Companion.deleteForAuthDomain(oldAuthDomain);

    }

    /**
     * Method to clean the current database.
     */

    public final void cleanDatabase()
    {

        CleanDatabaseService.Companion.clearAllData();

    }

    /**
     * Method to log out of the given store.
     *
     * @param storeUrl store id (fqdn/webaddress) of current active store which needs to be cleared.
     */

    public final void logout(String storeUrl)
    {

        // The base url is set from the store url before the logout call runs.
        ensureBaseUrlForStore(storeUrl);
        LogoutService.Companion.schedule(storeUrl);

    }

    /**
     * Method to log out of the given store while offline.
     *
     * @param storeUrl store id (fqdn/webaddress) of current active store which needs to be cleared.
     */

    public final void offlineLogout(String storeUrl)
    {

        ensureBaseUrlForStore(storeUrl);
        OfflineLogoutService.Companion.schedule(storeUrl);

    }

    /**
     * Method to clear the data for a particular store provided in the argument [storeUrl], in the background.
     *
     * @param storeUrl fqdn of the store which needs to be cleared
     */

    public final void clearStore(String storeUrl)
    {

        // The clear runs in a Completable on the IO scheduler; the caller does not wait for it and
        // gets no result.
        io.reactivex.Completable.create((io.reactivex.CompletableOnSubscribe) new io.reactivex.CompletableOnSubscribe() {
            @Override
            public final void subscribe(io.reactivex.CompletableEmitter emitter) {
                AuthManager.access$getUserInfoRepository(AuthManager.this).clearStore(storeUrl);
            }
        })
                .subscribeOn(getScheduler())
                .subscribe();

    }

    /**
     * Method will provide StoreId (fqdn) for the store url requested.
     *
     * @param storeUrl fqdn of the store which needs to be information(storeId) needed
     */

    public final String getStoreId(String storeUrl)
    {

        return getUserInfoRepository().getStoreName(storeUrl);

    }

    /**
     * Method will provide authType for given url.
     */
    public final void getStoreAuthType(String url, CtxStoreAuthTypeCallback ctxStoreAuthTypeCallback)
    {

        getCtxStoreSdkHelper().requestAuthType(url, ctxStoreAuthTypeCallback);

    }

    /**
     * Method checks if the given authType is supported.
     */
    public final boolean isAuthTypeSupported(String type) {
        return getCtxStoreSdkHelper().isCipdsAuthType(type);
    }

    /**
     * Method will resolve authType for given url.
     */
    public final String resolveAuthType(String url) {
        return getCtxStoreSdkHelper().getAuthType(url);
    }

    /**
     * Method checks the given SSO tokens with the user info repository.
     */
    public final boolean hasSsoTokens(String ssoTokens) {
        return getUserInfoRepository().isStoreRegistered(ssoTokens);
    }

    /**
     * Stores the base url created from the given url, unless a base url is already stored.
     * [RequestBuilder.toBaseUrl] creates the base URL based on the url provided.
     *
     * @param url
     * @throws MalformedURLException
     * @throws URISyntaxException
     */

    private final void ensureBaseUrl(URL url)
            throws MalformedURLException, URISyntaxException
    {

        // The first stored base url wins, and later urls never replace it.
        if ((String)getValue("retrofitBaseUrl") == null)
        {
            RequestBuilder dsAuthUtils = getDsAuthUtils();
            // A null url fails here before toBaseUrl is called.
            if (url == null)
                kotlin.jvm.internal.Intrinsics.throwNpe();
            putValue("retrofitBaseUrl", dsAuthUtils.toBaseUrl(url));
        }

    }

    /**
     * Same as ensureBaseUrl for a url given as text; a malformed url falls back to a default url.
     */
    private final void ensureBaseUrlForStore(String storeUrl)
    {

        try
        {
            try
            {
                ensureBaseUrl(citrix.java.net.URL.createObject(storeUrl));
            }
            catch (MalformedURLException e)
            {
                // A malformed store url still leaves a base url stored, here the fixed fallback
                // url.
                ensureBaseUrl(citrix.java.net.URL.createObject("https://www.fallback.example"));
            }
        }
        catch (Throwable thrown)
        {
            // Any other throwable, such as URISyntaxException, is rethrown unchecked, so callers
            // need not declare it.
            throw sneakyThrow(thrown);
        }

    }

    // Rethrows the throwable without declaring its checked type.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {

        // Only the compiler's view of the exception changes; the object thrown is the same.
        throw (T) thrown;

    }

}
