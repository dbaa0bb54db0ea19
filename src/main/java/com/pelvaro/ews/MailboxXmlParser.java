/*
 * Reads a ResolveNames response into Resolution objects, each holding a manager mailbox and a list
 * of direct-report mailboxes. parseResolutionSet drives the walk and hands off to parseManager and
 * parseDirectReports, and both of those call parseMailbox for each Mailbox element. All methods
 * share one parser and the eventType and elementName fields, which only advance() changes. Each
 * nested method returns while positioned on its own closing tag, and the caller's loop then
 * advances past it.
 */
package com.pelvaro.ews;

import android.text.TextUtils;

import com.pelvaro.ews.response.ResolveNamesResponse.Mailbox;
import com.pelvaro.ews.response.ResolveNamesResponse.Resolution;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the ResolveNames response XML from the server.
 */
public class MailboxXmlParser {

    private java.util.List<Resolution> resolutions;
    private XmlPullParser parser;
    /**
     * The current element name and event, kept in step by advance(). eventType starts at 0, which
     * is XmlPullParser.START_DOCUMENT, so the first pass matches no case.
     */
    private String elementName;
    private int eventType;

    public MailboxXmlParser(XmlPullParser parser) {

        this.parser = parser;
        resolutions = new java.util.ArrayList<>();
    }

    /** Go to next XMLTag*/
    private void advance() throws IOException, XmlPullParserException {
        // getName is read after next(), so elementName is null for TEXT and other non-tag events.
        eventType = parser.next();
        elementName = parser.getName();
    }

    /** Parse a mailbox*/
    Mailbox parseMailbox() throws IOException, XmlPullParserException {
        // Starts at the current event, normally the Mailbox start tag, and returns at the Mailbox
        // end tag through finishMailbox. Text is cleared at every start tag, so an end tag sees
        // only text read since then. For example, <Name>Ann</Name> sets the name to Ann, and an
        // empty <Name/> sets it to null.
        Mailbox mailbox = new Mailbox();
        String text = null;

        for (; eventType != XmlPullParser.END_DOCUMENT; advance()) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    text = null;
                    break;

                case XmlPullParser.TEXT:
                    text = parser.getText();
                    text = trimText(text);
                    break;

                case XmlPullParser.END_TAG:
                    if ("EmailAddress".equals(elementName)) {

                        mailbox.setEmailAddress(TextUtils.isEmpty(text) ? text : text.toLowerCase(Locale.ROOT));
                    } else if ("Name".equals(elementName)) mailbox.setName(text);
                    else if ("Mailbox".equals(elementName))
                        return finishMailbox(mailbox);
                    break;
            }
        }

        return mailbox;
    }

    /** Parse a ResolutionSet*/
    public java.util.List<Resolution> parseResolutionSet()
            throws IOException, XmlPullParserException {

        // A new Resolution object is started after each closing Resolution tag, so every
        // Resolution element gets its own instance.
        Resolution resolution = new Resolution();

        // Only ManagerMailbox and DirectReports start tags trigger nested parsing, so a Mailbox
        // directly under Resolution is ignored. Returns the list at the ResolutionSet end tag, or
        // null if the document ends first.
        for (; eventType != XmlPullParser.END_DOCUMENT; advance()) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("ManagerMailbox".equals(elementName)) {
                        Mailbox mb = parseManager();
                        resolution.setMailbox(mb);
                    } else if ("DirectReports".equals(elementName)) {
                        java.util.List<Mailbox> mb = parseDirectReports();
                        resolution.setMailboxes(mb);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("Resolution".equals(elementName)) {
                        resolutions.add(resolution);
                        resolution = new Resolution();
                    } else if ("ResolutionSet".equals(elementName))
                        return resolutions;
                    break;

                case XmlPullParser.TEXT:
                    break;
            }
        }

        return null;
    }

    /** Parse a list of Mailbox*/
    java.util.List<Mailbox> parseDirectReports() throws IOException, XmlPullParserException {

        // Adds one mailbox per Mailbox start tag. Mailbox end tags are consumed by parseMailbox,
        // so only the DirectReports end tag stops this loop. An empty DirectReports gives an empty
        // list.
        java.util.List<Mailbox> mailboxes = new java.util.ArrayList<>();

        for (; eventType != XmlPullParser.END_DOCUMENT; advance()) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("Mailbox".equals(elementName)) {
                        mailboxes.add(parseMailbox());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("DirectReports".equals(elementName)) return mailboxes;
                    break;
            }
        }

        return mailboxes;
    }

    /** Parse a manager*/
    Mailbox parseManager() throws IOException, XmlPullParserException {

        Mailbox mailbox = null;
        // Runs until the current event is the ManagerMailbox end tag. If it holds several Mailbox
        // elements the last one wins, and with none it returns null.
        for (; eventType != XmlPullParser.END_TAG || !"ManagerMailbox".equals(elementName); advance()) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("Mailbox".equals(elementName)) {
                        mailbox = parseMailbox();
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("ManagerMailbox".equals(elementName)) {
                        return mailbox;
                    }
            }
        }
        return mailbox;
    }

    private String trimText(String text) {
        // Null and empty text pass through unchanged; otherwise surrounding whitespace is removed,
        // so whitespace-only text becomes empty.
        if (!TextUtils.isEmpty(text)) return text.trim();
        return text;
    }

    private Mailbox finishMailbox(Mailbox mb) {

        if (mb != null && TextUtils.isEmpty(mb.getName())) mb.setName(mb.getEmailAddress());

        return mb;
    }
}
