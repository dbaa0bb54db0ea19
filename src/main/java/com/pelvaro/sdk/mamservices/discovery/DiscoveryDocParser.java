/*
 * Turns a discovery XML document into a DiscoveryDoc. Each <Service type="store"> under Services
 * becomes a StoreInfo with its gateways and beacons. The document-wide AuthEnd-point, End-point,
 * ServerID and ServerCapabilities values are copied onto the same result. Each static entry point
 * creates a fresh parser, whose constructor allocates the DiscoveryDoc, runs populateDoc or
 * parseStore on it and returns that doc, so every call yields an independent result. A store
 * missing its id, name or address, or a gateway missing any required attribute, aborts the whole
 * parse with StatusErrorInvalidDiscoveryDocument.
 */
package com.pelvaro.sdk.mamservices.discovery;

import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.internal.network.XmlUtils;
import com.pelvaro.sdk.mamservices.api.DiscoveryDoc;
import com.pelvaro.sdk.mamservices.exception.MAMServicesException;
import com.pelvaro.sdk.mamservices.exception.MAMServicesException.AsyncTaskStatus;

import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DiscoveryDocParser implements Serializable {
    private static Logger logger = Logger.getLogger("DiscoveryDocParser");

    /**
     * Result being built; every parse step appends to or assigns fields on this one instance.
     */
    private DiscoveryDoc doc;

    public DiscoveryDocParser() {
        doc = new DiscoveryDoc();
    }

    /**
     * Parses the stream into a DOM through XmlUtils, then runs the same full-document parse as
     * parseDocument.
     */
    public static DiscoveryDoc parseStream(InputStream inputStream) throws MAMServicesException, MalformedURLException, URISyntaxException, XPathExpressionException {
        return parseDocument(XmlUtils.parseXml(inputStream).getDocument());
    }

    public static DiscoveryDoc parseDocument(Document doc) throws XPathExpressionException, MalformedURLException, URISyntaxException, MAMServicesException {
        DiscoveryDocParser parser = new DiscoveryDocParser();
        parser.populateDoc(doc);
        return parser.doc;
    }

    /**
     * Parses a single Service node only, so the returned doc holds at most one store and none of
     * the document-wide endpoint, server id or capability fields are read; a non-store node yields
     * an empty store list.
     */
    public static DiscoveryDoc parseNode(Node node) throws XPathExpressionException, MalformedURLException, URISyntaxException, MAMServicesException {
        DiscoveryDocParser parser = new DiscoveryDocParser();
        XPath xpath = XPathFactory.newInstance().newXPath();
        parser.parseStore(xpath, node);
        return parser.doc;
    }

    /**
     * Returns "" rather than null when the attribute is absent, so isValidGateway rejects a
     * missing attribute through its length check.
     */
    private String getAttributeValue(NodeList n, int i, String attr) {
        Node attrNode = n.item(i).getAttributes().getNamedItem(attr);
        return attrNode != null ? attrNode.getNodeValue() : "";
    }

    private void parseStore(XPath xpath, Node storeNode) throws XPathExpressionException, MalformedURLException, URISyntaxException, MAMServicesException {
        String serviceType = storeNode.getAttributes().getNamedItem("type").getNodeValue();
        // Only services whose type equals "store", ignoring case, are parsed; other service types
        // are skipped without error.
        if (serviceType.equalsIgnoreCase("store")) {
            // <Service type="store"> ... </Service>
            String storeId = (String) xpath.evaluate("SRID", storeNode, XPathConstants.STRING);
            String storeName = (String) xpath.evaluate("Name", storeNode, XPathConstants.STRING);
            // XPath string evaluation yields "" for a missing child element, so an absent SRID,
            // Name or Address fails isValidStore below.
            String storeUrl = (String) xpath.evaluate("Address", storeNode, XPathConstants.STRING);
            if (!isValidStore(storeId, storeName, storeUrl)) {
                throw new MAMServicesException(AsyncTaskStatus.StatusErrorInvalidDiscoveryDocument);
            }
            ArrayList<DiscoveryDoc.GatewayInfo> gateways =  new ArrayList<>();
            NodeList storeGateways = (NodeList) xpath.evaluate("Gateways/Gateway", storeNode, XPathConstants.NODESET);
            if (storeGateways != null) {
                boolean gwDefaultFound = parseGateways(xpath, storeGateways, gateways);
                // Falls back to the first gateway as default, and the length check keeps get(0)
                // from running on an empty list. Example: with two gateways where the second has
                // Default="TRUE", the case-sensitive check does not match it, so the first becomes
                // the default. Gateways already marked "true" keep their flag, so several can be
                // default at once.
                if (!gwDefaultFound && storeGateways.getLength() > 0) {
                    logger.warning("Did not find a default gateway in the service record - setting gateway index 0 to default");
                    gateways.get(0).bDefault = true;
                }
            } else {
                throw new MAMServicesException(AsyncTaskStatus.StatusErrorInvalidDiscoveryDocument);
            }

            // Internal beacons are added before external ones, so the single list holds both kinds
            // in that order, each tagged with its type.
            ArrayList<DiscoveryDoc.Beacon> beacons = new ArrayList<>();
            NodeList storeBeacons = (NodeList) xpath.evaluate("Beacons/Internal/Beacon", storeNode, XPathConstants.NODESET);
            parseBeacons(storeBeacons, beacons, DiscoveryDoc.Beacon.BeaconType.INTERNAL);
            storeBeacons = (NodeList) xpath.evaluate("Beacons/External/Beacon", storeNode, XPathConstants.NODESET);
            parseBeacons(storeBeacons, beacons, DiscoveryDoc.Beacon.BeaconType.EXTERNAL);

            DiscoveryDoc.StoreInfo storeInfo = new DiscoveryDoc.StoreInfo(storeId, storeName, storeUrl, gateways, beacons);

            doc.stores.add(storeInfo);
        }
    }

    private void parseBeacons(NodeList storeBeacons, List<DiscoveryDoc.Beacon> beaconList,
                              DiscoveryDoc.Beacon.BeaconType beaconType) throws MAMServicesException, MalformedURLException {
        if (storeBeacons != null) {
            for (int j = 0; j < storeBeacons.getLength(); j++) {
                // The beacon URL is the value of the first child node, which is the text inside
                // <Beacon>.
                Node beaconNode = storeBeacons.item(j).getFirstChild();
                String beaconUrlString = beaconNode.getNodeValue();
                beaconList.add(new DiscoveryDoc.Beacon(beaconUrlString, beaconType));
            }
        } else {
            throw new MAMServicesException(AsyncTaskStatus.StatusErrorInvalidDiscoveryDocument);
        }
    }

    /**
     * A null or empty id, name or address makes the store invalid.
     */
    private static boolean isValidStore(String srId, String srName, String srUrl) {
        return srId != null && srId.length() != 0 && srName != null && srName.length() != 0 && srUrl != null && srUrl.length() != 0;
    }

    private static boolean isValidGateway(String gwType, String gwAuth, String gwEdition, String gwRewriteMode) {
        return gwType != null && gwType.length() != 0 && gwAuth != null && gwAuth.length() != 0 &&
                gwEdition != null && gwEdition.length() != 0 && gwRewriteMode != null && gwRewriteMode.length() != 0;
    }

    /**
     * Returns whether any gateway had Default="true". Gateways are added in document order, and
     * the first invalid one throws before later ones are read, so the partly filled list is
     * dropped along with the failed parse.
     */
    private boolean parseGateways(XPath xpath, NodeList storeGateways, List<DiscoveryDoc.GatewayInfo> gateways) throws MAMServicesException, URISyntaxException, XPathExpressionException {
        boolean bDefaultFound = false;
        for (int i = 0; i < storeGateways.getLength(); i++) {
            String gwType = getAttributeValue(storeGateways, i, "Name");
            String gwAuth = getAttributeValue(storeGateways, i, "Auth");
            String gwEdition = getAttributeValue(storeGateways, i, "Edition");
            String gwRewriteMode = getAttributeValue(storeGateways, i, "RewriteMode");
            boolean bDefault = getBooleanAttribute(storeGateways, i, "Default");
            if (bDefault) {
                bDefaultFound = true;
            }

            if (!isValidGateway(gwType, gwAuth, gwEdition, gwRewriteMode)) {
                throw new MAMServicesException(AsyncTaskStatus.StatusErrorInvalidDiscoveryDocument);
            }

            // Location is read as text, and an absent element yields an empty string.
            String gatewayUrlString = (String) xpath.evaluate("Location", storeGateways.item(i), XPathConstants.STRING);
            gateways.add(new DiscoveryDoc.GatewayInfo(gwType, bDefault, gatewayUrlString, -2));
        }

        return bDefaultFound;
    }

    private void populateDoc(Document document) throws XPathExpressionException, MalformedURLException, URISyntaxException, MAMServicesException {
        XPath xpath = XPathFactory.newInstance().newXPath();

        // Every Services/Service at any depth is parsed in document order, and the first invalid
        // store stops the whole document.
        NodeList serviceNodeList = (NodeList) xpath.evaluate("//Services/Service", document, XPathConstants.NODESET);
        for (int i = 0; i < serviceNodeList.getLength(); i++) {
            parseStore(xpath, serviceNodeList.item(i));
        }

        try {
            // When the element is absent, string evaluation returns "" rather than throwing, so
            // these optional fields end up as empty strings; the catch only covers expression
            // errors.
            doc.authEndPointServiceUrl = (String) xpath.evaluate("//AuthEnd-point", document, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            // the Auth-end-point is an optional field
        }

        try {
            doc.endPointServiceUrl = (String) xpath.evaluate("//End-point", document, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            // the End-point is an optional field
        }

        try {
            doc.serverId = (String) xpath.evaluate("//ServerID", document, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            // the ServerID is an optional field
        }

        try {
            // If ServerCapabilities is absent, serverCaps is null and getChildNodes throws. The
            // broad catch swallows that, leaving doc.serviceProperties as DiscoveryDoc initialized
            // it.
            Node serverCaps = (Node) xpath.evaluate("//ServerCapabilities", document, XPathConstants.NODE);
            NodeList serviceProp = serverCaps.getChildNodes();
            int size =  serviceProp.getLength();
            ArrayList<DiscoveryDoc.ServiceProperty> serviceProperties = new ArrayList<>();

            for (int i=0; i < size; i++) {
                Node n = (Node) serviceProp.item(i);
                // Each child node becomes a property, in order, named by its node name and holding
                // its full text content; ServiceProperty is an inner class, so it is created on
                // doc.
                DiscoveryDoc.ServiceProperty sp = doc.new ServiceProperty(n.getNodeName(), n.getTextContent());
                serviceProperties.add(sp);
            }

            doc.serviceProperties = serviceProperties;
        } catch (Exception e) {
            // ServerCapabilities is an optional field, not all server configs will contain it
        }
    }

    private boolean getBooleanAttribute(NodeList node, int index, String attrName) {
        Node boolAttr = node.item(index).getAttributes().getNamedItem(attrName);
        // The comparison is exact and case-sensitive: only "true" gives true, while "TRUE", "1" or
        // a missing attribute give false.
        return boolAttr != null ? boolAttr.getNodeValue().equals("true") : false;
    }
}
