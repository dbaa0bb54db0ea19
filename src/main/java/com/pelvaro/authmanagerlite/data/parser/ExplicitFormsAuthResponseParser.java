/*
 * Reads an XML authentication reply with the pull parser from XmlParserBase and fills an
 * AuthenticateResponse only from a Credential element whose Type is webview. The parser remembers
 * each text event and, at each end tag, assigns it by element name to the post-back, cancel
 * post-back, type or start URL slot. The Credential end tag then copies those slots into the
 * response, which is validated against the webview type before it is returned.
 */
package com.pelvaro.authmanagerlite.data.parser;

import com.pelvaro.authmanagerlite.data.model.AuthenticateResponse;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class ExplicitFormsAuthResponseParser extends XmlParserBase<AuthenticateResponse> {
  private final String tag = "ExplicitFormsAuthResponseParser";

  private final String credentialElement = "Credential";
  private final String postBackElement = "PostBack";
  private final String cancelPostBackElement = "CancelPostBack";
  private final String typeAttribute = "Type";
  private final String startUrlAttribute = "StartUrl";
  private final String webviewType = "webview";

  public ExplicitFormsAuthResponseParser(String input) {
    super(input);
    Intrinsics.checkNotNullParameter(input, "input");
  }

  /**
   * Event codes follow XmlPullParser: 1 is END_DOCUMENT, 3 is END_TAG and 4 is TEXT; any other
   * event only advances the loop.
   */
  public AuthenticateResponse parse() throws IOException, XmlPullParserException {
    int eventType = getBasePullParser().getEventType();
    // This is not cleared after an end tag, so an end tag with no text of its own receives the
    // most recent text seen, including whitespace between elements.
    String currentText = "";
    AuthenticateResponse authenticateResponse = new AuthenticateResponse(null,
        null, null, null, 15, null);
    String cancelPostBack = "";
    String postBack = "";
    String credentialType = "";
    String startUrl = "";

    while (eventType != 1) {
      String name = getBasePullParser().getName();

      boolean nameIsCredentials = false;

      switch (eventType) {
        case 3:
          if (Intrinsics.areEqual(name, this.cancelPostBackElement)) {
            cancelPostBack = currentText;
          } else {
            if (Intrinsics.areEqual(name, this.postBackElement)) {
              postBack =
                  currentText;
            } else {
              // Type and StartUrl are matched here as element names, not as XML attributes.
              if (Intrinsics.areEqual(name, this.typeAttribute)) {
                credentialType =
                    currentText;
              } else {
                if (Intrinsics.areEqual(name,
                        this.startUrlAttribute)) {
                  startUrl = currentText;
                } else {
                  nameIsCredentials = Intrinsics.areEqual(name, this.credentialElement);
                  boolean isWebview =
                      kotlin.text.StringsKt.equals(this.webviewType, credentialType,
                          true);
                  // The child elements must close before Credential does. With several webview
                  // credentials, the last one overwrites the earlier values; a credential of
                  // another type leaves the response unchanged.
                  if (nameIsCredentials && isWebview) {
                    authenticateResponse.setPostBack(postBack);
                    authenticateResponse.setCancelPostback(cancelPostBack);
                    authenticateResponse.setCredentialType(
                        credentialType);
                    authenticateResponse.setWebViewStartUrl(startUrl);
                  }
                }
              }
            }
          }
          break;
        case 4:
          String text = getBasePullParser().getText();
          Intrinsics.checkNotNullExpressionValue(text, "basePullParser.text");
          currentText = text;
          break;
      }
      eventType = getBasePullParser().next();
    }
    authenticateResponse.validate(this.webviewType);
    logFinished(this.tag);
    return authenticateResponse;
  }
}
