/*
 * Deserialises an OAuth token response and stamps it with an absolute expiry time; through
 * parseValidated it then rejects tokens that lack any required field.
 */
package com.pelvaro.authmanagerlite.data.parser;

import com.pelvaro.authmanagerlite.exceptions.AuthTokenException;
import com.pelvaro.authmanagerlite.data.model.OAuthToken;

import kotlin.jvm.internal.Intrinsics;

public final class OAuthTokenParser extends GsonParser<OAuthToken> {
  private final String json;

  public OAuthTokenParser(String input) {
    Intrinsics.checkNotNullParameter(input, "input");
    this.json = input;
  }

  @Override
  public OAuthToken parse() {
    Object fromJson = getGson().fromJson(this.json, OAuthToken.class);
    OAuthToken oAuthToken = (OAuthToken) fromJson;
    // The value of getExpiresIn is multiplied by 1000 and added to the current time, so 3600 at
    // time T gives T + 3,600,000 ms. The stamp is applied before validation runs.
    oAuthToken.setTokenExpiryMillis(System.currentTimeMillis() + (oAuthToken.getExpiresIn() * 1000));
    Intrinsics.checkNotNullExpressionValue(fromJson, "oAuthToken");
    return (OAuthToken) fromJson;
  }

  @Override
  public void validate(OAuthToken oAuthToken) {
    try {
      Intrinsics.checkNotNullParameter(oAuthToken, "oAuthToken");
      // The checks run in this order: access token, refresh token, expiry, token type, and the
      // first failure throws. The flag stays true only when the type is empty, because each
      // earlier failure has already thrown.
      boolean tokenTypeEmpty = true;
      if (oAuthToken.getAccessToken().length() == 0) {
        throw new AuthTokenException("Access token is empty or null");
      } else if (oAuthToken.getRefreshToken().length() == 0) {
        throw new AuthTokenException("Refresh token is empty or null");
      } else if (oAuthToken.getExpiresIn() == 0) {
        throw new AuthTokenException("Expiry time is empty or null");
      } else if (oAuthToken.getTokenType().length() != 0) {
        tokenTypeEmpty = false;
      }
      if (tokenTypeEmpty) {
        throw new AuthTokenException("Token type is empty or null");
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows the throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
