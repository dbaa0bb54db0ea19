/*
 * Static API over AuthManager: each method gets the AuthManager from a lazy holder and forwards
 * its arguments, returning its result unchanged. Loading the class runs the static block, which
 * takes the Koin root scope right away and binds the custom tab service; AuthManager itself is
 * resolved on the first forwarded call and then reused. The Koin used is whatever
 * AmlKoinHelper.resolveKoin returns at class load, so if AmlKoinManager has no Koin yet, the
 * default Koin's root scope is captured.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.customtab.BindCustomTabService;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.StoreInfo;
import com.pelvaro.authmanagerlite.data.model.TokenRequestParams;
import com.pelvaro.authmanagerlite.storage.ResultListener;
import com.pelvaro.authmanagerlite.token.TokenFetchCallback;
import com.pelvaro.workspace.helper.model.CtxStoreAuthTypeCallback;

import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

/**
 * Static entry points that delegate to the AuthManager.
 */
public final class AmlFacade implements AmlKoinComponent {

    /**
     * Must stay above the static block: static initializers run in textual order, and that block
     * calls INSTANCE.getKoin().
     */
    public static final AmlFacade INSTANCE = new AmlFacade();

    private AmlFacade() {
    }

    /**
     * Resolved lazily: AuthManager is created on the first facade call, not when the
     * class loads.
     */
    private static final kotlin.Lazy tokenProviderController;

    /**
     * Every facade method goes through this same lazy, so only the first call triggers the Koin
     * lookup.
     */
    private AuthManager getTokenProviderController() {
        kotlin.Lazy lazyController = tokenProviderController;

        kotlin.reflect.KProperty property = delegates[0];
        return (AuthManager) lazyController.getValue();
    }
    /**
     * Synchronous path through fetchToken; refreshToken below uses fetchTokenSync instead.
     */
    public static final Result2<RequestTokenResponse> requestToken(TokenRequestParams tokenRequest) throws MalformedURLException, URISyntaxException {
        return INSTANCE.getTokenProviderController().fetchToken(tokenRequest);
    }

    public static final String getAccessToken() {
        return INSTANCE.getTokenProviderController().getActiveStoreUrl();
    }

    // Requests a token and delivers the result to the callback
    public static final void requestTokenAsync(TokenRequestParams tokenRequest, TokenFetchCallback tokenResponseCallback) throws MalformedURLException, URISyntaxException {
        // In this Kotlin default-argument bridge the mask 4 flags the third argument as defaulted,
        // so the false passed here is replaced by that parameter's declared default;
        // refreshTokenAsync instead passes false explicitly.
        AuthManager.requestTokenAsync$default(INSTANCE.getTokenProviderController(), tokenRequest, tokenResponseCallback, false, 4, (Object)null);
    }

    public static final io.reactivex.Observable<StoreInfo> getStoreInfoObservable() {
        return INSTANCE.getTokenProviderController().observeStoreInfo();
    }

    /**
     * Registers the listener through observeActiveStore; when and how often it fires is decided by
     * AuthManager.
     */
    public static final void addActiveStoreCallback(ResultListener activeStoreCallback) {
        INSTANCE.getTokenProviderController().observeActiveStore(activeStoreCallback);
    }

    public static final boolean isAuthTypeSupported(String type) {
        return INSTANCE.getTokenProviderController().isAuthTypeSupported(type);
    }

    public static final void deleteStoreSession(String storeUrl) {
        INSTANCE.getTokenProviderController().clearStore(storeUrl);
    }

    public static final void clearSession() {
        INSTANCE.getTokenProviderController().cleanDatabase();
    }

    public static final void removeStore(String storeUrl)  {
        INSTANCE.getTokenProviderController().offlineLogout(storeUrl);

    }

    public static final void setActiveStore(String storeUrl)  {
        INSTANCE.getTokenProviderController().logout(storeUrl);

    }

    public static final String getStoreSettings(String storeUrl)   {
        return INSTANCE.getTokenProviderController().getStoreId(storeUrl);

    }

    public static final StoreInfo getStoreInfo()   {
        return INSTANCE.getTokenProviderController().getStoreInfo();
    }

    public static final Result2<RequestTokenResponse> refreshToken(TokenRequestParams tokenRequest) throws MalformedURLException, URISyntaxException {
        return INSTANCE.getTokenProviderController().fetchTokenSync(tokenRequest);

    }

    public static final void refreshTokenAsync(TokenRequestParams tokenRequest, TokenFetchCallback tokenResponseCallback)
            throws MalformedURLException, URISyntaxException {
        AuthManager controller = INSTANCE.getTokenProviderController();
        controller.requestTokenAsync(tokenRequest, tokenResponseCallback, false);
    }

    public static final boolean hasSsoTokens(String ssoTokens) {
        return INSTANCE.getTokenProviderController().hasSsoTokens(ssoTokens);
    }

    public static final String resolveStoreUrl(String url)  {
        return INSTANCE.getTokenProviderController().resolveAuthType(url);

    }

    public static final void getStoreAuthType(String url, CtxStoreAuthTypeCallback ctxStoreAuthTypeCallback) {
        INSTANCE.getTokenProviderController().getStoreAuthType(url, ctxStoreAuthTypeCallback);
    }

    public static final void clearLegacyAuthDomain(String oldAuthDomain)  {
        INSTANCE.getTokenProviderController().onAuthDomainChanged(oldAuthDomain);
    }

    /**
     * Prefers AmlKoinManager's Koin and falls back to the default Koin when AML has not been
     * initialized.
     */
    @Override
    public org.koin.core.Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }

    // Lazily resolves the AuthManager from the Koin root scope
    static {
        // Null qualifier and parameters mean AuthManager is looked up by type alone.
        org.koin.core.qualifier.Qualifier qualifier = null;
        kotlin.jvm.functions.Function0 parameters = null;
        org.koin.core.Koin koin = INSTANCE.getKoin();
        org.koin.core.scope.Scope scope = koin.getRootScope();
        tokenProviderController = LazyKt.lazy((kotlin.jvm.functions.Function0) (new AmlTokenControllerFactory(scope, qualifier, parameters)));
        // Runs once per class load, before any facade method body, because the static block
        // completes first.
        BindCustomTabService.INSTANCE.bindCustomTabService();
    }

    /**
     * Assigned after the static block; entry 0 is read in getTokenProviderController.
     */
    static final kotlin.reflect.KProperty[] delegates = new kotlin.reflect.KProperty[]{(kotlin.reflect.KProperty) Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AmlFacade.class), "tokenProviderController", "getTokenProviderController()Lcom/pelvaro/authmanagerlite/AuthManager;"))};
}
