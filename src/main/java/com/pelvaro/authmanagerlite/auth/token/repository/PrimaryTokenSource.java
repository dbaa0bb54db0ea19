package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.token.TokenManager;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.TokenType;
import com.pelvaro.authmanagerlite.sso.SsoUtils;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;

/**
 * This class will implement the database operations for primary token
 */
public final class PrimaryTokenSource extends SecondaryTokenRepository{

    /**
     * Property metadata read by the getters below: index 0 is ssoUtils and index 1 is
     * dbDataSourcePrimary; keep this order in step with them.
     */
    static final kotlin.reflect.KProperty[] delegatedProperties = new kotlin.reflect.KProperty[]{(kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PrimaryTokenSource.class), "ssoUtils", "getSsoUtils()Lcom/pelvaro/authmanagerlite/sso/SsoUtils;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PrimaryTokenSource.class), "dbDataSourcePrimary", "getDbDataSourcePrimary()Lcom/pelvaro/authmanagerlite/token/TokenManager;"))};
    private final kotlin.Lazy ssoUtils = LazyKt.lazy((kotlin.jvm.functions.Function0) new SsoUtilsProvider(getKoin().getRootScope(), null, null));
    /**
     * The "primaryDbDataSourceName" qualifier picks the primary token manager binding; reads and
     * deletes go through it.
     */
    private final kotlin.Lazy dbDataSourcePrimary = LazyKt.lazy((kotlin.jvm.functions.Function0) new DbDataSourceProvider(getKoin().getRootScope(), (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("primaryDbDataSourceName"), null));

    private final SsoUtils getDataSource() {
        kotlin.Lazy ssoUtils2 = this.ssoUtils;
        kotlin.reflect.KProperty property = delegatedProperties[0];
        return (SsoUtils) ssoUtils2.getValue();
    }

    private final TokenManager getDbDataSourcePrimary() {
        kotlin.Lazy dbDataSourcePrimary2 = this.dbDataSourcePrimary;
        kotlin.reflect.KProperty property = delegatedProperties[1];
        return (TokenManager) dbDataSourcePrimary2.getValue();
    }

    /**
     * This method is used to fetch the token from DB.
     * @param requestParamInternal the model class to hold the request parameters
     * @return The resulting request token response wrapped in Observable
     */
    @Override
    public io.reactivex.Observable<Result2<RequestTokenResponse>> requestToken(RequestParamInternal requestParamInternal) {
        // Reads only from the primary database source; no network request is made here.
        return getDbDataSourcePrimary().fetchToken(requestParamInternal);
    }

    /**
     * This method is used to save the token into database
     * @param requestParamInternal the model class to hold the request parameters
     * @param requestTokenResponse the model class to hold the token response from server
     */
    @Override
    public void saveToken(RequestParamInternal requestParamInternal, RequestTokenResponse requestTokenResponse) {
        // The token type is set on the caller's request object before saving, so the caller sees
        // it marked as PRIMARY afterwards.
        requestParamInternal.setTokenType(TokenType.PRIMARY);
        // The parent save runs first so the token is stored before the SSO copy is inserted.
        super.saveToken(requestParamInternal, requestTokenResponse);
        getDataSource().insertSsoToken(requestParamInternal, requestTokenResponse);
    }

    /**
     * This method is used to delete the primary token from database
     * @param requestParamInternal the model class to hold the request parameters
     */
    @Override
    public void clearToken(RequestParamInternal requestParamInternal) {
        // Only the primary database entry is cleared; the SSO copy inserted by saveToken is not
        // removed here.
        getDbDataSourcePrimary().clearToken(requestParamInternal);
    }
}
