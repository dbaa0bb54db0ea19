/*
 * Reads the text of the name element under a top-level Device root from a DOM document and exposes
 * it through getDeviceName.
 */
package com.pelvaro.sdk.mamservices.device;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

public class DeviceNameReader {
    /**
     * Null until readName runs; after that it is never null.
     */
    private String deviceName = null;

    public String getDeviceName() {
        return deviceName;
    }

    public static DeviceNameReader parse(Document xmlDoc) throws XPathExpressionException {
        DeviceNameReader parser = new DeviceNameReader();
        parser.readName(xmlDoc);
        return parser;
    }

    public void readName(Document xmlDoc) throws XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        // Absolute path; if Device or name is missing, the result is an empty string rather than
        // null.
        String name = (String) xpath.evaluate("/Device/name", xmlDoc, XPathConstants.STRING);
        this.deviceName = name;
    }
}
