/*
 * Builds an EndpointsDoc by looking up each id from a fixed list of known endpoint names in the
 * XML and recording that endpoint's url and inherited capability list. Endpoints whose id is not
 * in the list are ignored. Listed ids absent from the document are left out rather than recorded
 * empty.
 */
package com.pelvaro.sdk.mamservices.endpoints;

import com.pelvaro.sdk.mamservices.internal.network.XmlUtils;
import com.pelvaro.sdk.mamservices.api.EndpointsDoc;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class EndpointsDocParser extends CapabilityParser {
    /**
     * Lookup order and the full set of ids this parser ever records; supporting another endpoint
     * type requires adding its id here.
     */
    protected static final String[] endpointIds = {
            "ListResources",
            "ListResourcesWithAutoProvision",
            "DeviceRegistrationServiceV1",
            "MdmServiceV1",
            "PolicyServiceV1",
            "STATicketServiceV1",
            "CertificateService",
            "ShareFileConnectorServiceV1",
            "ShareFileTokenServiceV1",
            "KeyManagementServiceV1",
            "WebUI",
            "WebUIAuthentication",
            "StocktakeService",
            "WebStocktakeService",
            "WebLaunchStore",
            "DeviceLogUploadService"
    };

    public static EndpointsDoc parseStream(InputStream in) throws IOException, XPathExpressionException {
        return EndpointsDocParser.parseDocument(XmlUtils.parseXml(in).getDocument());
    }

    public static EndpointsDoc parseDocument(Document doc) throws XPathExpressionException, IOException {
        return (new EndpointsDocParser()).parseEndpoints(doc);
    }

    public EndpointsDoc parseEndpoints(Document doc) throws XPathExpressionException, MalformedURLException {
        EndpointsDoc endpoints = new EndpointsDoc();

        for (String id: endpointIds) {
            // The id is spliced directly into the expression. The NODE result is the first
            // matching endpoint in document order, so a repeated id later in the document is not
            // read.
            String endpointExpression = "//endpoint[@id='" + id + "']";
            XPath xpath = XPathFactory.newInstance().newXPath();
            Node n = (Node) xpath.evaluate(endpointExpression, doc, XPathConstants.NODE);
            if (n != null) {
                // An endpoint without a url child is still recorded, with an empty string as its
                // URL.
                String urlString = (String)xpath.evaluate("url", n, XPathConstants.STRING);
                ArrayList<String> capabilities = getCapabilities(xpath, n);
                EndpointsDoc.Endpoint e = new EndpointsDoc.Endpoint(urlString, capabilities);
                endpoints.addEndpoint(id, e);
            }
        }

        return endpoints;
    }
}
