/*
 * Reads code, state, scope and error from the query of a redirect URI into
 * OIDCAuthorizeQueryParams. For example, a query of code=a1&state=s9 yields code a1, state s9, and
 * null for scope and error.
 */
package com.pelvaro.authmanagerlite.data.parser;

import android.net.Uri;

import com.pelvaro.authmanagerlite.data.model.OIDCAuthorizeQueryParams;

import kotlin.jvm.internal.Intrinsics;

public final class AuthorizationResponseParser {
  private final String codeParam = "code";
  private final String stateParam = "state";
  private final String scopeParam = "scope";
  private final String errorParam = "error";

  public final OIDCAuthorizeQueryParams parse(String uriData) {
    Intrinsics.checkNotNullParameter(uriData, "uriData");
    Uri uri = Uri.parse(uriData);
    // An absent parameter comes back as null, not as an empty string, and Uri URL-decodes the
    // values.
    String queryParameter = uri.getQueryParameter(this.codeParam);
    String queryParameter2 = uri.getQueryParameter(this.stateParam);
    String queryParameter3 = uri.getQueryParameter(this.scopeParam);
    return new OIDCAuthorizeQueryParams(
        queryParameter,
        queryParameter2,
        queryParameter3,
        uri.getQueryParameter(this.errorParam));
  }
}
