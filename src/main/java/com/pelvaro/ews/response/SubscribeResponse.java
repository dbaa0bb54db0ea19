package com.pelvaro.ews.response;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.pelvaro.ews.model.ResponseCode;

/**
 * Subscribe Response.
 *
 */
public class SubscribeResponse extends ResponseParser {

    public SubscribeResponse(InputStream in) {
        super(in);
    }

    private String subscriptionId;
    private String watermark;

    /**
     * Parse subscribe response.
     * @throws IOException                if Streaming/Data access is corrupt.
     * @throws XmlPullParserException    if parsing fails
     */
    public void parse() throws IOException, XmlPullParserException {
        // Fills the response class and code, the subscription id and the watermark in one pass.
        int eventType = parser.getEventType();
        String strValue = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.TEXT:
                    strValue = parser.getText();
                    break;

                case XmlPullParser.START_TAG:
                    if ("SubscribeResponseMessage".equals(name)) {
                        // Takes attribute 0 as the response class, so that attribute must come
                        // first on the element.
                        setResponseClass(parser.getAttributeValue(0));
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("ResponseCode".equals(name)) {
                        setResponseCode(ResponseCode.valueOf(strValue));
                    } else if ("SubscriptionId".equals(name)) {
                        subscriptionId = strValue;
                    } else if (name.equals("Watermark")) {
                        watermark = strValue;
                    }
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * Get subscription id
     * @return subscriptionId		The subscription id
     */
    public String getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * Return the response code of the current response
     * @return ResponseCode		The current response code of the response
     */
    public ResponseCode getCurrentResponseCode() {
        return getResponseCode();
    }
}
