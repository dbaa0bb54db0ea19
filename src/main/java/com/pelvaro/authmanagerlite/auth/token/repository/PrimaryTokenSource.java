package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.token.TokenManager;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.TokenType;
import com.pelvaro.authmanagerlite.sso.SsoUtils;

import e.f.b.o;
import e.f.b.q;
import e.i_2;

/**
 * This class will implement the database operations for primary token
 */
public final class PrimaryTokenSource extends SecondaryTokenRepository{

    /**
     * Property metadata read by the getters below: index 0 is ssoUtils and index 1 is
     * dbDataSourcePrimary; keep this order in step with them.
     */
    static final e.i.e_2[] delegatedProperties = new e.i.e_2[]{(e.i.e_2) q.a(new o(q.b(PrimaryTokenSource.class), "ssoUtils", "getSsoUtils()Lcom/pelvaro/authmanagerlite/sso/SsoUtils;")), (e.i.e_2) q.a(new o(q.b(PrimaryTokenSource.class), "dbDataSourcePrimary", "getDbDataSourcePrimary()Lcom/pelvaro/authmanagerlite/authtoken/contracts/IDSAuthSecondaryTokenDataSource;"))};
    private final e.h_2 ssoUtils = i_2.a((e.f.a.a_2) new SsoUtilsProvider(getKoin().b(), null, null));
    /**
     * The "primaryDbDataSourceName" qualifier picks the primary token manager binding; reads and
     * deletes go through it.
     */
    private final e.h_2 dbDataSourcePrimary = i_2.a((e.f.a.a_2) new DbDataSourceProvider(getKoin().b(), (org.b.b.h.a_2) org.b.b.h.b_2.a("primaryDbDataSourceName"), null));

    private final SsoUtils getDataSource() {
        e.h_2 ssoUtils2 = this.ssoUtils;
        e.i.e_2 property = delegatedProperties[0];
        return (SsoUtils) ssoUtils2.a();
    }

    private final TokenManager getDbDataSourcePrimary() {
        e.h_2 dbDataSourcePrimary2 = this.dbDataSourcePrimary;
        e.i.e_2 property = delegatedProperties[1];
        return (TokenManager) dbDataSourcePrimary2.a();
    }

    /**
     * This method is used to fetch the token from DB.
     * @param requestParamInternal the model class to hold the request parameters
     * @return The resulting request token response wrapped in Observable
     */
    @Override
    public c.a.k<Result2<RequestTokenResponse>> requestToken(RequestParamInternal requestParamInternal) {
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
    public void deleteToken(RequestParamInternal requestParamInternal) {
        // Only the primary database entry is cleared; the SSO copy inserted by saveToken is not
        // removed here.
        getDbDataSourcePrimary().clearToken(requestParamInternal);
    }
}
