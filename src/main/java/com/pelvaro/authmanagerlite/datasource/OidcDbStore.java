/*
 * Handles the result of a token save as a TokenCallback: on success it writes the OIDC data to a
 * TokenRepository and then schedules the same data for the trusted-apps helper, and on error it
 * discards stored tokens for the given store URL. Both collaborators come from the Koin root scope
 * through lazy providers, so each lookup waits for the first callback that needs it, though the
 * constructor already needs a resolvable Koin instance.
 */
package com.pelvaro.authmanagerlite.datasource;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.oidc.OIDCDbDataParams;
import com.pelvaro.authmanagerlite.tokenrepository.TokenCallback;
import com.pelvaro.authmanagerlite.tokenrepository.TokenRepository;
import com.pelvaro.authmanagerlite.sso.SaveTokenToTrustedAppsHelper;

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
import org.koin.core.scope.Scope;

/**
 * Stores the OIDC tokens into db and hands them to the trusted apps helper.
 */
public final class OidcDbStore implements AmlKoinComponent, TokenCallback {
    /**
     * Property metadata for the two delegates, slot 0 for the repository and slot 1 for the
     * helper; each getter reads its slot, but the value comes only from the Lazy.
     */
    static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OidcDbStore.class), "dbDataSource",
            "getDbDataSource()Lcom/pelvaro/authmanagerlite/oidc/contracts/IOAuthTokenDataSource;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OidcDbStore.class), "saveTokenToTrustedAppsHelper",
            "getSaveTokenToTrustedAppsHelper()Lcom/pelvaro/authmanagerlite/sso/SaveTokenToTrustedAppsHelper;"))};

    private final Lazy dbDataSource$delegate;
    private final Lazy trustedAppsHelper$delegate;

    public OidcDbStore() {
        // The repository is looked up under this named qualifier, while the helper below uses no
        // qualifier; both share the null parameter definition.
        Qualifier qualifier = (Qualifier) QualifierKt.named("oAuthTokenDbDataSourceName");
        Function0 parameters = (Function0) null;
        Scope rootScope = getKoin().getRootScope();
        dbDataSource$delegate = LazyKt.lazy((Function0) new DbDataSourceProvider(rootScope, qualifier, parameters));
        Qualifier noQualifier = (Qualifier) null;
        Scope scope = getKoin().getRootScope();
        trustedAppsHelper$delegate = LazyKt.lazy((Function0) new TrustedAppsHelperProvider(scope, noQualifier, parameters));
    }

    private final TokenRepository getDbDataSource() {
        Lazy lazy = this.dbDataSource$delegate;
        KProperty property = $$delegatedProperties[0];
        return (TokenRepository) lazy.getValue();
    }

    private final SaveTokenToTrustedAppsHelper getTrustedAppsHelper() {
        Lazy lazy = this.trustedAppsHelper$delegate;
        KProperty property = $$delegatedProperties[1];
        return (SaveTokenToTrustedAppsHelper) lazy.getValue();
    }

    /**
     * Writes to the repository first and only then schedules the trusted-apps save, so if the
     * repository call throws the helper is never reached; a null argument fails the null check
     * before either call.
     */
    @Override
    public void onSaved(OIDCDbDataParams oidcDbParam) {
        Intrinsics.checkNotNullParameter(oidcDbParam, "oidcDbParam");
        getDbDataSource().saveOidcData(oidcDbParam);
        getTrustedAppsHelper().scheduleOidcTokenSave(oidcDbParam);
    }

    /**
     * Failure touches only the repository; the helper is neither created nor called here.
     */
    @Override
    public void onError(String storeUrl) {
        Intrinsics.checkNotNullParameter(storeUrl, "storeUrl");
        getDbDataSource().discardStoreTokens(storeUrl);
    }

    /**
     * The constructor calls this, so the shared helper must be able to resolve Koin before any
     * instance is built.
     */
    @Override
    public Koin getKoin() {
        return AmlKoinHelper.resolveKoin(this);
    }
}
