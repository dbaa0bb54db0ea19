package com.pelvaro.authmanagerlite.data.parser;

import com.pelvaro.authmanagerlite.exceptions.AuthCodeException;
import com.pelvaro.authmanagerlite.data.model.OIDCDiscoveryEndpoint;

/**
 * Parses an OIDC discovery JSON body and checks it supports the PKCE S256 method, offline_access
 * scope, and both refresh and authorization-code grants.
 */
public final class OidcDiscoveryParser extends GsonParser<OIDCDiscoveryEndpoint> {

  private final String input;
  private final String codeChallengeMethod;
  private final String offlineScope;
  private final String refreshGrantType;
  private final String authCodeGrantType;

  /**
   * OidcDiscoveryParser is used to parse the authorization server einformation received in server
   * for Oidc flow
   * @param input Oidc discovery JSON body retuen in string type
   */
  public OidcDiscoveryParser(String input) {
    this.input = input;
    this.codeChallengeMethod = "S256";
    this.offlineScope = "offline_access";
    this.refreshGrantType = "refresh_token";
    this.authCodeGrantType = "authorization_code";
  }

  /**
   * Parse OIDCDiscoveryEndpoint from server response
   * @exception AuthCodeException thrown when OIDC discovery body received in empty or null
   * @return OIDCDiscoveryEndpoint object
   */
  @Override
  public OIDCDiscoveryEndpoint parse() {
    // A null or empty body is rejected before Gson sees it, so callers get an AuthCodeException
    // rather than a null result.
    if (input == null || input.isEmpty()) {
      throw sneakyThrow(new AuthCodeException("OIDC discovery body is empty or null"));
    }
    return getGson().fromJson(input, OIDCDiscoveryEndpoint.class);
  }

  /**
   * Make sure all the mandatory fields of OIDCDiscoveryEndpoint object are valid
   * @param oidcDiscoveryEndPoint OIDCDiscoveryEndpoint object
   * @exception AuthCodeException thrown when any of the field is empty or null or not matching
   * any of the respective cases
   */
  @Override
  public void validate(OIDCDiscoveryEndpoint oidcDiscoveryEndPoint) {
    String authorizationEndpoint = oidcDiscoveryEndPoint.getAuthorizationEndpoint();
    if (authorizationEndpoint == null || authorizationEndpoint.isEmpty()) {
      throw sneakyThrow(new AuthCodeException("Authorization end point is empty or null"));
    }
    String tokenEndpoint = oidcDiscoveryEndPoint.getTokenEndpoint();
    if (tokenEndpoint == null || tokenEndpoint.isEmpty()) {
      throw sneakyThrow(new AuthCodeException("token end point is empty or null"));
    }
    // The supported-lists are dereferenced directly, so a discovery document missing one of these
    // arrays fails here rather than with an AuthCodeException.
    if (!oidcDiscoveryEndPoint.getCodeChallengeMethodsSupported().contains(codeChallengeMethod)) {
      throw sneakyThrow(new AuthCodeException("Code challenge method not supported"));
    }
    if (!oidcDiscoveryEndPoint.getScopesSupported().contains(offlineScope)) {
      throw sneakyThrow(new AuthCodeException("Unsupported scope"));
    }
    // Both grant types are required; either one missing gives the same "Unsupported grant type"
    // message, so the message alone cannot tell which was absent.
    if (!oidcDiscoveryEndPoint.getGrantTypesSupported().contains(refreshGrantType)) {
      throw sneakyThrow(new AuthCodeException("Unsupported grant type"));
    }
    if (!oidcDiscoveryEndPoint.getGrantTypesSupported().contains(authCodeGrantType)) {
      throw sneakyThrow(new AuthCodeException("Unsupported grant type"));
    }
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generic erasure lets a checked exception escape without a throws clause; the
    // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
    throw (T) thrown;
  }
}
