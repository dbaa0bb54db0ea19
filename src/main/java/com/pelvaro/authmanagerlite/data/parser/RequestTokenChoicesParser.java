/*
 * Walks the XML of a token-choices response and keeps the location of a choice whose protocol is
 * ExplicitForms. Text events are held in attr until the matching end tag stores them. Closing a
 * choice tag copies the pair into the result only for that protocol. The result is validated
 * before it is returned, so a response without such a choice throws instead of returning.
 */
package com.pelvaro.authmanagerlite.data.parser;

import com.pelvaro.authmanagerlite.data.model.AuthChoice;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RequestTokenChoicesParser extends XmlParserBase<AuthChoice> {

  private final String parserName;
  private final String choiceTag;
  private final String protocolTag;
  private final String locationTag;
  private final String explicitFormsProtocol;

  public RequestTokenChoicesParser(String input) {
    super(input);
    parserName = "RequestTokenChoicesParser";
    choiceTag = "choice";
    protocolTag = "protocol";
    locationTag = "location";
    explicitFormsProtocol = "ExplicitForms";
  }

  public AuthChoice parse() throws IOException, XmlPullParserException {
    int currentEvent = getBasePullParser().getEventType();
    String attr = "";
    String protocolValue = "";
    String locationValue = "";
    // Starts with an empty protocol and location, so if no choice is accepted validate fails with
    // "Auth choice not supported.".
    AuthChoice authChoice = new AuthChoice(null, null, 3, null);

    while (currentEvent != XmlPullParser.END_DOCUMENT) {
      String qName = getBasePullParser().getName();

      switch (currentEvent) {
        case XmlPullParser.END_TAG: {
          // attr holds the most recent text event, so a closing protocol or location tag stores
          // the text just read.
          if (protocolTag.equals(qName)) {
            protocolValue = attr;
            break;
          } else if (locationTag.equals(qName)) {
            locationValue = attr;
            break;
          } else if (choiceTag.equals(qName) && protocolValue.equalsIgnoreCase(explicitFormsProtocol)) {
            authChoice.setProtocol(protocolValue);
            authChoice.setLocation(locationValue);
          }
          break;
        }

        case XmlPullParser.TEXT: {
          attr = getBasePullParser().getText();
          break;
        }
      }

      currentEvent = getBasePullParser().next();
    }

    // Throws AuthSessionException for a blank protocol, another protocol or a blank location.
    authChoice.validate(explicitFormsProtocol);
    logFinished(parserName);

    return authChoice;
  }
}
