/*
 * Reads a request-token response from XML into a RequestTokenResponse. Element text is captured
 * between start and end tags, and the service, issued, expiry, lifetime, token and logoff values
 * are taken from the matching end tags. The expiry time is computed from the lifetime when the
 * date parser accepts it, and otherwise from the ISO 8601 expiry text. The built token validates
 * itself before the finish is logged.
 */
package com.pelvaro.authmanagerlite.data.parser;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;

import java.io.IOException;
import java.text.ParseException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.koin.core.qualifier.Qualifier;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RequestTokenResponseParser extends XmlParserBase<RequestTokenResponse> implements
    AmlKoinComponent {

  private final String serviceUrl;
  private final String parserName;
  private final String forServiceTag;
  private final String issuedTag;
  private final String expiryTag;
  private final String lifetimeTag;
  private final String tokenTag;
  private final String webLogoffUrlTag;
  /**
   * Resolved from the Koin root scope on the first getAmlDateParser call, not in the constructor.
   */
  private final Lazy amlDateParser$delegate;

  /**
   * This class is used to parse the request token response from server
   * @param input StoreFront request token response returned in String type
   */
  public RequestTokenResponseParser(String input, String serviceUrl) {
    super(input);
    this.serviceUrl = serviceUrl;
    parserName = "RequestTokenResponseParser";
    forServiceTag = "for-service";
    issuedTag = "issued";
    expiryTag = "expiry";
    lifetimeTag = "lifetime";
    tokenTag = "token";
    webLogoffUrlTag = "webLogoffUrl";
    this.amlDateParser$delegate = LazyKt.lazy((Function0) (new DateParserProvider(this
        .getKoin().getRootScope(), (Qualifier) null, (Function0) null)));
  }

  private final TimeParser getAmlDateParser() {
    Lazy delegate = this.amlDateParser$delegate;
    return (TimeParser) delegate.getValue();
  }

  /**
   * Parse Request Token Response from server response received
   * @exception ParseException, XmlPullParserException thrown parser is not able to parse the input
   * @return RequestTokenResponse object
   */
  public RequestTokenResponse parse() throws IOException, ParseException, XmlPullParserException {
    int currentEvent = getBasePullParser().getEventType();
    String attr = "";
    String tokenValue = "";
    String forServiceValue = "";
    String issuedValue = "";
    String expiryValue = "";
    String lifetimeValue = "";
    String webLogoffUrlValue = "";
    long expiryMilli;

    while (currentEvent != XmlPullParser.END_DOCUMENT) {
      String qName = getBasePullParser().getName();
      switch (currentEvent) {
        case XmlPullParser.END_TAG: {
          // Each end tag takes whatever attr holds; a tag that appears twice keeps its last value.
          if (forServiceTag.equals(qName)) {
            forServiceValue = attr;
          } else if (issuedTag.equals(qName)) {
            issuedValue = attr;
          } else if (expiryTag.equals(qName)) {
            expiryValue = attr;
          } else if (lifetimeTag.equals(qName)) {
            lifetimeValue = attr;
          } else if (tokenTag.equals(qName)) {
            tokenValue = attr;
          } else if (webLogoffUrlTag.equals(qName)) {
            webLogoffUrlValue = attr;
          }
          break;
        }

        case XmlPullParser.START_TAG: {
          // Resetting at each start tag makes an empty element record an empty string rather than
          // the text of the element before it.
          attr = "";
          break;
        }

        case XmlPullParser.TEXT: {
          attr = getBasePullParser().getText();
          break;
        }
      }

      currentEvent = getBasePullParser().next();
    }

    // A valid lifetime wins: its result is added to the current time in milliseconds, so a parsed
    // 60000 gives an expiry one minute from now. Only when parseLifeTime returns the invalid-time
    // marker is the ISO 8601 expiry text parsed instead.
    long validity = getAmlDateParser().parseLifeTime(lifetimeValue);
    expiryMilli =
        (validity != TimeParser.Companion.getInvalidTime()) ? System.currentTimeMillis() + validity
            : getAmlDateParser().parseIso8601(expiryValue);

    //Request token object
    RequestTokenResponse requestToken = new RequestTokenResponse(
        forServiceValue, issuedValue, expiryValue,
        lifetimeValue, tokenValue, expiryMilli,
        webLogoffUrlValue, serviceUrl
    );

    // The token checks itself before the finish is logged, so a failing response throws without
    // the log line.
    requestToken.validate$cigna();
    logFinished(parserName);
    return requestToken;
  }

}
