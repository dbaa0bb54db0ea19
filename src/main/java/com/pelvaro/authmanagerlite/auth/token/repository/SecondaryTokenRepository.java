/*
 * Implements the token store by forwarding each call, after null checks on its arguments, to a
 * TokenManager resolved from the Koin root scope under the "secondaryDbDataSourceName" qualifier.
 * The manager comes from a Provider2 wrapped in Kotlin's lazy, so the first data call does the
 * lookup and later calls reuse the cached instance. getKoin supplies the root scope while the
 * field is initialised, so Koin must be resolvable when the repository is constructed.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.token.TokenManager;
import com.pelvaro.authmanagerlite.token.TokenStore;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.AuthChallenge;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.UrlChallengeParamInternal;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;

public class SecondaryTokenRepository implements AmlKoinComponent, TokenStore {
  /**
   * Single-entry table describing the delegated dbDataSourceSecondary property by name and getter
   * signature.
   */
  static final kotlin.reflect.KProperty[] $$delegatedProperties = {(kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SecondaryTokenRepository.class), "dbDataSourceSecondary",
      "getDbDataSourceSecondary()Lcom/pelvaro/authmanagerlite/token/TokenManager;"))};

  // Data source injected lazily under the secondary database qualifier
  private final kotlin.Lazy dbDataSourceSecondary = kotlin.LazyKt.lazy(new Provider2(getKoin().getRootScope(),
      (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("secondaryDbDataSourceName"), (kotlin.jvm.functions.Function0) null));

  /**
   * Calls the lazy's getValue, which runs Provider2 once and caches the result, so a missing Koin
   * definition only raises an error on the first data call.
   */
  private final TokenManager getDbDataSourceSecondary() {
    kotlin.reflect.KProperty property = $$delegatedProperties[0];
    return (TokenManager) this.dbDataSourceSecondary.getValue();
  }

  @Override
  public Observable<Result2<RequestTokenResponse>> requestToken(RequestParamInternal requestParamInternal) {
    // The null check runs before the data source is resolved, so a null argument never triggers
    // the lazy lookup.
    Intrinsics.checkNotNullParameter(requestParamInternal, "requestParamInternal");
    // The Observable comes straight from the manager, so subscription timing and threading are
    // decided there.
    return getDbDataSourceSecondary().fetchToken(requestParamInternal);
  }

  @Override
  public Observable<AuthChallenge> fetchDiscovery(String serviceUrl) {
    Intrinsics.checkNotNullParameter(serviceUrl, "serviceUrl");
    return getDbDataSourceSecondary().fetchDiscovery(serviceUrl);
  }

  @Override
  public void saveToken(RequestParamInternal requestParamInternal, RequestTokenResponse requestTokenResponse) {
    Intrinsics.checkNotNullParameter(requestParamInternal, "requestParamInternal");
    Intrinsics.checkNotNullParameter(requestTokenResponse, "requestTokenResponse");
    getDbDataSourceSecondary().storeToken(requestParamInternal, requestTokenResponse);
  }

  @Override
  public void saveSession(UrlChallengeParamInternal urlChallengeParamInternal) {
    Intrinsics.checkNotNullParameter(urlChallengeParamInternal, "urlChallengeParamInternal");
    getDbDataSourceSecondary().storeSession(urlChallengeParamInternal);
  }

  @Override
  public void clearToken(RequestParamInternal requestParamInternal) {
    Intrinsics.checkNotNullParameter(requestParamInternal, "requestParamInternal");
    getDbDataSourceSecondary().clearToken(requestParamInternal);
  }

  @Override
  public org.koin.core.Koin getKoin() {
    // Called from the field initialiser during construction, before any subclass fields are set,
    // so an override must not rely on them.
    return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
  }
}
