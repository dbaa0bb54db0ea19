/*
 * Writes a UTF-8 XML request body to a stream through an XmlPullParser serializer, always with a
 * null namespace. Prefixed names are built by joining "prefix:name" as plain text, so namespace
 * declarations must be written as ordinary attributes, for example
 * writeQualifiedAttribute("xmlns", "t", uri). Callers must nest calls in document order:
 * startDocument, matched start and end tags, then endDocument and flush.
 */
package com.pelvaro.ews.request;

import android.util.Xml;

import com.pelvaro.LogHelper;

import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

public class XmlRequestWriter {

    public static final String LOG_TAG = "c";

    private XmlSerializer serializer;

    /**
     * If setOutput throws, the error is only logged; the serializer is still assigned but has no
     * output, so later writes will fail.
     */
    public XmlRequestWriter(OutputStream outputStream) {
        try {
            serializer = Xml.newSerializer();
            serializer.setOutput(outputStream, "UTF-8");
        } catch (IOException e) {
            LogHelper.error(LOG_TAG, LogHelper.formatStackTrace(e));
        }
    }

    public void startDocument() throws IOException {
        serializer.startDocument("UTF-8", null);
    }

    public void startPrefixedTag(String prefix, String name) throws IOException {
        // For example, ("soap", "Envelope") gives the tag name soap:Envelope.
        serializer.startTag(null, String.format("%s:%s", prefix, name));
    }

    public void startTag(String name) throws IOException {
        serializer.startTag(null, name);
    }

    public void writeQualifiedAttribute(String prefix, String attribName, String value)
            throws IOException {
        writeAttribute(String.format("%s:%s", prefix, attribName),
                value);
    }

    public void writeAttribute(String attribName, String value) throws IOException {
        serializer.attribute(null, attribName, value);
    }

    public void writeElement(String name, String value) throws IOException {
        // Writes a complete element in one call; the serializer escapes the text value.
        serializer.startTag(null, name).text(value).endTag(null, name);
    }

    public void writeText(String text) throws IOException {
        serializer.text(text);
    }

    public void endPrefixedTag(String prefix, String name) throws IOException {
        endTag(String.format("%s:%s", prefix, name));
    }

    public void endTag(String name) throws IOException {
        serializer.endTag(null, name);
    }

    public void endDocument() throws IOException {
        serializer.endDocument();
    }

    public void flush() throws IOException {
        serializer.flush();
    }

}
