/*
 * Deserialises a JSON string into an AuthChallenge with the shared Gson from GsonParser, then
 * checks it with the model's own validate. As a result, parseValidated returns only challenges
 * that pass that check.
 */
package com.pelvaro.authmanagerlite.data.parser;

import com.pelvaro.authmanagerlite.data.model.AuthChallenge;

import kotlin.jvm.internal.Intrinsics;

public final class AuthChallengeJsonParser extends GsonParser<AuthChallenge> {
  private final String json;

  public AuthChallengeJsonParser(String input) {
    Intrinsics.checkNotNullParameter(input, "input");
    this.json = input;
  }

  @Override
  public AuthChallenge parse() {
    Object fromJson = getGson().fromJson(this.json, AuthChallenge.class);
    // Fails here if Gson produced null instead of an object.
    Intrinsics.checkNotNullExpressionValue(fromJson, "gson.fromJson(input, AuthChallenge::class.java)");
    return (AuthChallenge) fromJson;
  }

  @Override
  public void validate(AuthChallenge authChallenge) {
    Intrinsics.checkNotNullParameter(authChallenge, "t");
    authChallenge.validate();
  }
}
