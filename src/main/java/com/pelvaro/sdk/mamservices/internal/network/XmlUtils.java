/*
 * Parses XML streams into DOM documents. A shared SAX parser factory, configured once at class
 * load, drives a handler that fills an empty DOM document built for each call. Two convenience
 * methods wrap the core parse in a DocumentHolder, log any failure, and return the holder with a
 * null document instead of throwing.
 */
package com.pelvaro.sdk.mamservices.internal.network;

import com.pelvaro.sdk.logging.api.Logger;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class XmlUtils {

    private static final String XML_EXTERNAL_GENERAL_ENTITIES_FLAG = "http://xml.org/sax/features/external-general-entities";
    private static final String XML_EXTERNAL_PARAMETER_ENTITIES_FLAG = "http://xml.org/sax/features/external-parameter-entities";
    private static final String XML_NAMESPACE_FLAG = "http://xml.org/sax/features/namespaces";
    private static final String XML_DISABLE_DOCTYPE = "http://apache.org/xml/features/disallow-doctype-decl";

    /**
     * Whether external entities may be resolved. Disabled to guard against XXE.
     */
    private static final boolean isXMLExternalEntitiesEnabled = false;

    private static Logger log = Logger.getLogger("XmlUtils");

    /**
     * A single factory shared by all parses, so the features set on it apply to every parse.
     */
    private static final SAXParserFactory parserFactory = SAXParserFactory.newInstance();

    static {
        // If setting a feature fails, the error is only logged and the factory keeps whatever
        // features were set before the failure.
        try {
            parserFactory.setFeature(XML_NAMESPACE_FLAG, true);
            // Adding these properties to disable loading of external(may be malicious) entities.
            parserFactory.setFeature(XML_EXTERNAL_GENERAL_ENTITIES_FLAG, isXMLExternalEntitiesEnabled);
            parserFactory.setFeature(XML_EXTERNAL_PARAMETER_ENTITIES_FLAG, isXMLExternalEntitiesEnabled);
        } catch (ParserConfigurationException | SAXNotRecognizedException | SAXNotSupportedException e) {
            log.error("Exception occurred initializing SAXParserFactory: ", e);
        }
    }


    /**
     * Parses without namespace awareness. Any parse error is logged and the returned holder's
     * document stays null.
     */
    public static DocumentHolder parseXml(InputStream responseStream) {
        DocumentHolder docHolder = new DocumentHolder();
        try {
            docHolder.setDocument(parseXmlDocument(responseStream, false, false));
        } catch (SAXException | IOException | ParserConfigurationException e) {
            log.error("Exception occurred reading xml: ", e);
        }
        return docHolder;
    }

    /**
     * Same as parseXml, except the caller chooses whether the DOM builder is namespace aware.
     */
    public static DocumentHolder parseXmlWithNamespaces(InputStream responseStream, boolean useNamespace) {
        DocumentHolder docHolder = new DocumentHolder();
        try {
            docHolder.setDocument(parseXmlDocument(responseStream, useNamespace, false));
        } catch (SAXException | IOException | ParserConfigurationException e) {
            log.error("Exception occurred reading xml: ", e);
        }
        return docHolder;
    }


    /**
     * Exceptions propagate to the caller. The DocumentBuilder is used only to create the empty
     * target document, and the actual parsing is done by a new SAX parser from the shared factory.
     */
    public static Document parseXmlDocument(InputStream xmlInputStream, final boolean useNamespace, final boolean disallowDoctypeDecl)
            throws SAXException, IOException, ParserConfigurationException {
        log.enter("readXml", useNamespace);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // This feature is set on the DOM builder factory, not on the shared SAX factory.
        if (disallowDoctypeDecl) {
            dbf.setFeature(XML_DISABLE_DOCTYPE, true);
        }
        // Namespace awareness applies to the builder; the SAX factory always has namespaces turned
        // on.
        dbf.setNamespaceAware(useNamespace);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();

        // the SAX handler builds the parsed content into the empty DOM document
        DomSaxHandler handler = new DomSaxHandler(doc);
        // A new parser is created for each call, while the factory itself is shared.
        SAXParser saxParser = parserFactory.newSAXParser();
        saxParser.parse(xmlInputStream, handler);

        log.exit("readXml");
        return handler.getDocument();
    }

}
