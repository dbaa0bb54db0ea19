/*
 * Flatmap function that turns each OAuthToken into a one-item Observable of its access token;
 * INSTANCE is shared because the mapper holds no state, and a null token throws
 * NullPointerException.
 */
package com.pelvaro.authmanagerlite.datasource;

import io.reactivex.Observable;

import com.pelvaro.authmanagerlite.data.model.OAuthToken;

import kotlin.jvm.internal.Intrinsics;

final class AccessTokenMapper<T, R> implements io.reactivex.functions.Function {
   public static final AccessTokenMapper INSTANCE = new AccessTokenMapper<>();

   @Override
   public Object apply(Object value) {
      return this.toAccessToken((OAuthToken) value);
   }

   public final Observable<String> toAccessToken(OAuthToken t) {
      Intrinsics.checkNotNullParameter(t, "t");
      return Observable.just(t.getAccessToken());
   }
}
