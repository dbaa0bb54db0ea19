package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.authtoken.contracts.IDSAuthSecondaryTokenDataSource;
import com.pelvaro.authmanagerlite.token.TokenStore;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.AuthChallenge;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.UrlChallengeParamInternal;

import c.a.k;

import e.f.b.j;
import e.f.b.o;
import e.f.b.q;
import e.i_2;

/**
 * TokenStore whose every operation forwards unchanged to the data source registered under the
 * "secondaryDbDataSourceName" qualifier; it keeps no state of its own beyond that delegate.
 */
public class SecondaryTokenRepository implements AmlKoinComponent, TokenStore {
  /**
   * Entry 0 names the dbDataSourceSecondary property and its getter signature; the getter below
   * reads this entry, so the array order must match.
   */
  static final e.i.e_2[] $$delegatedProperties = {(e.i.e_2) q.a(new o(q.b(SecondaryTokenRepository.class), "dbDataSourceSecondary",
      "getDbDataSourceSecondary()Lcom/pelvaro/authmanagerlite/authtoken/contracts/IDSAuthSecondaryTokenDataSource;"))};

  // Data source injected lazily under the secondary database qualifier
  private final e.h_2 dbDataSourceSecondary = e.i_2.a(new Provider2(getKoin().b(),
      (org.b.b.h.a_2) org.b.b.h.b_2.a("secondaryDbDataSourceName"), (e.f.a.a_2) null));

  /**
   * All five TokenStore operations reach the data source only through this getter, so they all use
   * whatever the delegate field yields.
   */
  private final IDSAuthSecondaryTokenDataSource getDbDataSourceSecondary() {
    e.i.e_2 property = $$delegatedProperties[0];
    return (IDSAuthSecondaryTokenDataSource) this.dbDataSourceSecondary.a();
  }

  @Override
  public k<Result2<RequestTokenResponse>> requestToken(RequestParamInternal requestParamInternal) {
    j.c(requestParamInternal, "requestParamInternal");
    return getDbDataSourceSecondary().fetchToken(requestParamInternal);
  }

  @Override
  public k<AuthChallenge> fetchDiscovery(String serviceUrl) {
    j.c(serviceUrl, "serviceUrl");
    return getDbDataSourceSecondary().fetchDiscovery(serviceUrl);
  }

  @Override
  public void saveToken(RequestParamInternal requestParamInternal, RequestTokenResponse requestTokenResponse) {
    j.c(requestParamInternal, "requestParamInternal");
    j.c(requestTokenResponse, "requestTokenResponse");
    getDbDataSourceSecondary().storeToken(requestParamInternal, requestTokenResponse);
  }

  @Override
  public void saveSession(UrlChallengeParamInternal urlChallengeParamInternal) {
    j.c(urlChallengeParamInternal, "urlChallengeParamInternal");
    getDbDataSourceSecondary().storeSession(urlChallengeParamInternal);
  }

  @Override
  public void deleteToken(RequestParamInternal requestParamInternal) {
    j.c(requestParamInternal, "requestParamInternal");
    getDbDataSourceSecondary().clearToken(requestParamInternal);
  }

  @Override
  public org.b.b.a_2 getKoin() {
    // Uses the component's default container, which is also the one the data source above is
    // resolved from.
    return AmlKoinComponent.DefaultImpls.getKoin(this);
  }
}
