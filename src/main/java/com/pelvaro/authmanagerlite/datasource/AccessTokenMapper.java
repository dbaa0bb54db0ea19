package com.pelvaro.authmanagerlite.datasource;

import c.a.k;

import com.pelvaro.authmanagerlite.data.model.OAuthToken;

import e.f.b.j;

/**
 * Stateless mapper shared as a singleton, turning an OAuthToken into a one-item observable of its
 * access token.
 */
final class AccessTokenMapper<T, R> implements c.a.d.f_2 {
   public static final AccessTokenMapper INSTANCE = new AccessTokenMapper<>();

   @Override
   public Object apply(Object value) {
      return this.toAccessToken((OAuthToken) value);
   }

   /**
    * A null access token makes Observable.just throw, so the stream errors instead of emitting.
    */
   public final k<String> toAccessToken(OAuthToken t) {
      j.c(t, "t");
      return k.b(t.getAccessToken());
   }
}
