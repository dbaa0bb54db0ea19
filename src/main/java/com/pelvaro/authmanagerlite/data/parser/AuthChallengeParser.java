/*
 * Turns a challenge string into an AuthChallenge. parse checks the scheme prefix, then
 * buildChallenge collects every key="value" pair with a regex, requires five keys, and prefers the
 * service root hint in the challenge over the caller's fallback URL. Any exception raised during
 * extraction is rethrown as AuthRequestException. The logger is resolved lazily from the
 * dependency container on first use.
 */
package com.pelvaro.authmanagerlite.data.parser;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.exceptions.AuthRequestException;
import com.pelvaro.authmanagerlite.data.model.AuthChallenge;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AuthChallengeParser
    implements AmlKoinComponent {
  private final String tag = "AuthChallengeParser";
  /**
   * Group 1 is a key made of word characters with at most one inner hyphen; group 2 is a
   * double-quoted value without spaces, commas or quotes, so realm="Store" gives key realm and
   * value Store. A value containing a space or comma does not match, so its key is missing from
   * the map.
   */
  private final String patternSource = "(\\w+?\\-?\\w+)[:=][\"]([^\" ,]*)\"";
  private final Pattern pattern = Pattern.compile(patternSource);

  /**
   * The logger is looked up in the root scope on the first getLogger call, not at construction.
   */
  private final Lazy logger$delegate = LazyKt.lazy(new AuthChallengeServiceProvider(getKoin().getRootScope(), null, null));

  private final String challengePrefix = "CitrixAuth";
  private final int keyIndex = 1;
  private final int valueIndex = 2;
  private final String realmKey = "realm";
  private final String reqTokenTemplateKey = "reqtokentemplate";
  private final String reasonKey = "reason";
  private final String locationsKey = "locations";
  private final String serviceRootHintKey = "serviceroot-hint";

  private final Logger2 getLogger() {
    Lazy lazyLogger$delegate = this.logger$delegate;

    return (Logger2) lazyLogger$delegate.getValue();
  }

  private final AuthChallenge
  buildChallenge(String challenge, String serviceUrlValue) {
    // A later pair overwrites an earlier one, so when a key is duplicated the last value wins.
    Map params = new HashMap();
    Matcher matcher = this.pattern.matcher(challenge);
    while (matcher.find()) {
      String key = matcher.group(this.keyIndex);
      Intrinsics.checkNotNullExpressionValue(key, "matcher.group(KEY_INDEX)");
      String value = matcher.group(this.valueIndex);
      Intrinsics.checkNotNullExpressionValue(value, "matcher.group(VALUE_INDEX)");
      params.put(key, value);
    }
    // MapsKt.getValue throws when the key is absent, so a challenge without serviceroot-hint fails. Only an
    // empty hint falls back to the given URL.
    boolean isEmptySeviceRootHint = ((String) MapsKt.getValue(params, serviceRootHintKey)).isEmpty();
    if (isEmptySeviceRootHint) {
      getLogger().error(this.tag, "!@ Service root hint is empty, falling back to service url provided");
    } else {
      serviceUrlValue = (String) MapsKt.getValue(params, serviceRootHintKey);
    }
    getLogger().info(this.tag, "Parsing CitrixAuth challenge finished...");
    // The other four keys are also required; a missing one throws NoSuchElementException, which
    // parse wraps in AuthRequestException.
    return new AuthChallenge(
        (String) MapsKt.getValue(params, realmKey),
        (String) MapsKt.getValue(params, reqTokenTemplateKey),
        (String) MapsKt.getValue(params, reasonKey),
        (String) MapsKt.getValue(params, locationsKey),
        serviceUrlValue);
  }

  public final AuthChallenge parse(String challenge, String fallbackServiceUrl) {
    try {
      Intrinsics.checkNotNullParameter(challenge, "challenge");
      Intrinsics.checkNotNullParameter(fallbackServiceUrl, "fallbackServiceUrl");
      // The prefix match is case-sensitive and runs before any extraction, so this exception is
      // thrown as is rather than wrapped by the inner catch.
      if (!kotlin.text.StringsKt.startsWith((CharSequence) challenge, (CharSequence) this.challengePrefix, false)) {
        throw new AuthRequestException("Unsupported challenge format");
      }
      try {
        return buildChallenge(challenge, fallbackServiceUrl);
      } catch (Exception e) {
        // The wrapper takes the cause's toString as its message and keeps the cause attached.
        throw new AuthRequestException(e.toString(), e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public org.koin.core.Koin getKoin() {
    return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
  }

  // Rethrows the throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
