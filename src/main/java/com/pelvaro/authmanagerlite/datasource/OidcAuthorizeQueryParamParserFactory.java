/*
 * Supplies the parser that OAuthTokenNetworkDataSource.onUrlReceived applies to the authorization
 * redirect data, wrapped in a Lazy so the lookup waits until the parser is first needed.
 */
package com.pelvaro.authmanagerlite.datasource;

import com.pelvaro.authmanagerlite.data.parser.AuthorizationResponseParser;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Lazy initializer that resolves AuthorizationResponseParser from the given Koin scope on first
 * use. A null qualifier and null parameters select the default binding.
 */
public final class OidcAuthorizeQueryParamParserFactory extends Lambda implements kotlin.jvm.functions.Function0 {
   /**
    * Fixed at construction; each invoke passes the same three values to scope.get.
    */
   final kotlin.jvm.functions.Function0 defaultParameters;
   final org.koin.core.qualifier.Qualifier qualifier;
   final org.koin.core.scope.Scope scope;

   public OidcAuthorizeQueryParamParserFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 defaultParameters) {
      super(0);
      this.scope = scope;
      this.qualifier = qualifier;
      this.defaultParameters = defaultParameters;
   }

   @Override
   public final Object invoke() {
      org.koin.core.scope.Scope scope = this.scope;
      org.koin.core.qualifier.Qualifier qualifier = this.qualifier;
      kotlin.jvm.functions.Function0 defaultParameters = this.defaultParameters;
      // The data source casts the result to AuthorizationResponseParser, so the binding found here
      // must be of that type.
      return scope.get(Reflection.getOrCreateKotlinClass(AuthorizationResponseParser.class), qualifier, defaultParameters);
   }
}
