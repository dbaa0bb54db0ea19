/*
 * Shared base for the EWS response parsers. One constructor wraps the input stream in a
 * namespace-aware XmlPullParser that subclasses drive with their own event loops; the other only
 * records a response code. Subclasses call setResponseClass when they reach a response message
 * element. On Error it switches to readErrorDetails, which reads the rest of the document and
 * fills responseCode and messageText. readFault is a separate pass for SOAP fault documents that
 * builds a ResponseStatus from the fault's child elements.
 */
package com.pelvaro.ews.response;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.pelvaro.LogHelper;
import com.pelvaro.ews.model.ResponseClass;
import com.pelvaro.ews.model.ResponseCode;
import com.pelvaro.ews.request.ResponseStatus;

/**
 * This class contains variables and methods that are common across all kinds of Exchange Response objects. All EWS Response objects should use these basic methods.
 * EWS basic parsing. Every Response Parser must extend this class to read ResponseCode and ResponseClass for the most basic XML.
 *
 */
public abstract class ResponseParser {

    public static final String TAG = "a";

    private ResponseCode responseCode;
    /**
     * Null when the object was built from a ResponseCode or when parser creation failed; every
     * parse method dereferences it.
     */
    protected XmlPullParser parser;
    protected ResponseClass responseClass;
    protected String messageText;
    /**
     * Stays null until readFault meets a Fault start tag.
     */
    protected ResponseStatus fault;

    public ResponseParser(InputStream in) {
        createParser(in);
    }

    /**
     * No stream is read, so the parser field stays null.
     */
    public ResponseParser(ResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    public ResponseCode getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(ResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Create the XmlPullParser with the given inputstream
     *
     * @param in
     */
    private void createParser(InputStream in) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Namespace awareness makes getName return local names without prefixes, which is why
            // every loop compares plain names such as ResponseCode.
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            // A null encoding lets the parser work out the encoding from the stream itself.
            parser.setInput(in, null);
        } catch (XmlPullParserException e) {
            // Failure is only logged; the object is still built, with parser left null.
            LogHelper.error(TAG, "!@ EWS.XmlPullParser: XmlPullParserException : " + e.getMessage());
        }
    }

    /**
     * Read through the XML for fault value and set fault object
     *
     * @throws XmlPullParserException
     * @throws IOException
     */
    public void readFault() throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        // Holds the last text seen; end tags read it without clearing it, so an element with no
        // text takes the text of the element before it.
        String strValue = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.TEXT:
                    strValue = parser.getText();
                    break;
                case XmlPullParser.START_TAG:
                    if ("Fault".equals(name)) {
                        // The end-tag branches write into this object, so they expect a Fault
                        // element to have opened first.
                        fault = new ResponseStatus();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("faultcode".equals(parser.getName())) {
                        fault.setFaultDetail(strValue);
                    } else if ("faultstring".equals(parser.getName())) {
                        fault.setMessageText(strValue);
                    } else if ("ResponseCode".equals(parser.getName())) {
                        fault.setResponseCode(strValue);
                    } else if ("faultactor".equals(parser.getName())) {
                        fault.setErrorSource(strValue);
                    } else if ("Message".equals(parser.getName())) {
                        fault.setExceptionType(strValue);
                    } else if ("LineNumber".equals(parser.getName())) {
                        // Integer.parseInt throws NumberFormatException if this element's text is
                        // not a plain integer.
                        fault.setRetryCount(Integer.parseInt(strValue));
                    } else if ("LinePosition".equals(parser.getName())) {
                        fault.setRetryDelay(Integer.parseInt(strValue));
                    } else if ("ErrorCode".equals(parser.getName())) {
                        fault.setResponseClass(strValue);
                    } else if ("ExceptionType".equals(parser.getName())) {
                        fault.setServerVersion(strValue);
                    }

                    break;
            }
            eventType = parser.next();
        }
        // Runs only after the whole document has been read, so it reports the last faultstring
        // text stored.
        LogHelper.error(TAG, " EWS.Response: Failed with following SoapFault: " + fault.getMessageText());
    }

    public ResponseCode getFaultResponseCode() {
        // Null when no fault was read.
        return fault != null ? fault.getResponseCode() : null;
    }

    /**
     * Set the response class and error details
     *
     * @param currentValue
     * @throws XmlPullParserException
     * @throws IOException
     */
    public void setResponseClass(String currentValue) throws IOException, XmlPullParserException {
        // Enum.valueOf requires the text to match a ResponseClass constant exactly; otherwise it
        // throws IllegalArgumentException.
        responseClass = ResponseClass.valueOf(currentValue);
        if (responseClass == ResponseClass.Error) {
            // Only Error responses switch to reading error details; for other classes this returns
            // at once and the caller's loop carries on.
            readErrorDetails();
        }
    }

    /**
     * Read the response code when response class is Error
     *
     * @throws XmlPullParserException
     * @throws IOException
     */
    public void readErrorDetails() throws XmlPullParserException, IOException {
        // Continues from the caller's current position to the end of the document and keeps the
        // last MessageText and ResponseCode seen, so the caller's loop has no elements left to
        // handle.
        int eventType = parser.getEventType();
        String strValue = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.TEXT:
                    strValue = parser.getText();
                    break;
                case XmlPullParser.END_TAG:
                    if ("MessageText".equals(name)) {
                        messageText = strValue;
                    } else if ("ResponseCode".equals(name)) {
                        responseCode = ResponseCode.valueOf(strValue);
                    }
                    break;
            }
            eventType = parser.next();
        }
    }
}
