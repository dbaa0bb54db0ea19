/*
 * Parses a ResolveNames response. The base class supplies the response class and code, and each
 * ResolutionSet element is handed to a MailboxXmlParser built on the same parser object. Any
 * MessageText is logged as a warning and kept. parse must run before getFirstResolution can return
 * anything.
 */
package com.pelvaro.ews.response;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.pelvaro.LogHelper;
import com.pelvaro.ews.MailboxXmlParser;
import com.pelvaro.ews.model.ResponseCode;

/**
 * Response of ResolveNameRequest
 *
 */
public class ResolveNamesResponse extends ResponseParser {

    public ResolveNamesResponse(InputStream in) {
        super(in);
    }

    /**
     * Builds a response that carries only a code and has no parser, so parse cannot be used on it
     * and resolutionSets stays null.
     */
    public ResolveNamesResponse(ResponseCode responseCode) {
        super(responseCode);
    }

    /**
     * Replaced as a whole at each ResolutionSet start, so if several appear only the last parsed
     * set survives.
     */
    private List<Resolution> resolutionSets;

    /**
     * Parse the resolve names response
     *
     * @throws XmlPullParserException
     * @throws IOException
     */
    public void parse() throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        String strValue = null;
        // Created once before the loop and given this loop's parser object, so both read from the
        // same stream.
        MailboxXmlParser mbParser = new MailboxXmlParser(parser);

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.TEXT:
                    strValue = parser.getText();
                    break;

                case XmlPullParser.START_TAG:
                    if ("ResolveNamesResponseMessage".equals(name)) {
                        /** Set response class of resolve name. */
                        setResponseClass(parser.getAttributeValue(0));
                    } else if ("ResolutionSet".equals(name)) {
                        resolutionSets = mbParser.parseResolutionSet();
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("ResponseCode".equals(name)) {
                        // Enum.valueOf throws on null or on text that names no ResponseCode
                        // constant.
                        setResponseCode(ResponseCode.valueOf(strValue));
                    } else if ("MessageText".equals(name)) {
                        LogHelper
                                .warn("ResolveNameResponse", "Warning received when parsing : " + strValue);
                        // Stored in the base class field, which readErrorDetails also writes.
                        messageText = strValue;
                    }
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * Get the first resolution set from resolution sets.
     * @return Resolution The first resolution set
     */
    public Resolution getFirstResolution() {
        // Returns null both when parse never met a ResolutionSet and when the parsed set was
        // empty.
        if (resolutionSets != null && !resolutionSets.isEmpty()) {
            return resolutionSets.get(0);
        }
        return null;
    }

    public static class Resolution {
        private Mailbox mailbox;
        private List<Mailbox> mailboxes;

        public Mailbox getMailbox() {
            return mailbox;
        }

        public void setMailbox(Mailbox mailbox) {
            this.mailbox = mailbox;
        }

        public List<Mailbox> getMailboxes() {
            return mailboxes;
        }

        public void setMailboxes(List<Mailbox> mailboxes) {
            this.mailboxes = mailboxes;
        }
    }

    public static class Mailbox {
        private String name;
        private String emailAddress;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }
    }
}
