/*
 * Reads a resource listing XML stream into a ResourcesDoc holding one Resource per resource
 * element. parseStream parses the stream, normalizes the tree, sends every resource element
 * through parseResource and closes the stream before returning. parseResource dispatches each
 * child element by name to text, boolean, URL, properties or image handling. Shared helpers
 * descend into nested elements for text and pick the first url or value child. Unknown elements
 * are logged and skipped.
 */
package com.pelvaro.sdk.mamservices.resources;

import com.pelvaro.sdk.apputils.model.Resource;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.internal.network.XmlUtils;
import com.pelvaro.sdk.mamservices.api.ResourcesDoc;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.xpath.XPathExpressionException;

import lombok.NonNull;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourcesDocParser {
    private Document doc;
    private ResourcesDoc serverInfo;
    private Logger logger;

    public ResourcesDocParser() {
        this.serverInfo = new ResourcesDoc();
        this.logger = Logger.getLogger("ResourceDocParser");
    }

    /**
     * Returns 0 when the attribute is missing and -1 when it is present but not an integer; for
     * example size="48" gives 48 and size="large" gives -1.
     */
    private int getIntAttribute(NamedNodeMap attributes, String attributeTag) {
        Node attributeNode = attributes.getNamedItem(attributeTag);
        if(attributeNode == null) {
            return 0;
        }

        String nodeValue = attributeNode.getNodeValue();
        if(nodeValue != null) {
            // -1 signals an unparsable value
            int intValue = -1;

            try {
                intValue = Integer.parseInt(nodeValue);
            } catch(Exception ex) {
            }

            return intValue;
        }

        return 0;
    }

    private Resource parseResource(Node resourceNode) throws MalformedURLException {
        Resource result = new Resource();

        NodeList children = resourceNode.getChildNodes();

        for (int j = 0; j < children.getLength(); j++) {
            Node node = children.item(j);
            String name = node.getNodeName();

            // strip the namespace prefix
            if (name.startsWith("ns1:") || name.startsWith("ns2:")) {
                name = name.substring(4);
            }
            switch(name) {
                case "properties":
                    parseProperties(result, node);
                    break;

                case "images":
                    parseImages(result, node);
                    break;

                case "id":
                    result.id = getTextValue(node);
                    break;

                case "title":
                    result.title = getTextValue(node);
                    break;

                case "summary":
                    result.summary = getTextValue(node);
                    break;

                case "enabled":
                    // Boolean.parseBoolean gives true only for "true" in any letter case; null or
                    // any other text gives false.
                    result.enabled = Boolean.parseBoolean(getTextValue(node));
                    break;

                case "path":
                    result.path = getTextValue(node);
                    break;

                case "image":
                    result.image = getUrlValue(node);
                    break;

                case "icon":
                    result.icon = getUrlValue(node);
                    break;

                case "contentlocation":
                    result.contentLocation = getTextValue(node);
                    break;

                case "workflowenabled":
                    result.workflowEnabled = Boolean.parseBoolean(getTextValue(node));
                    break;

                case "workflowwithoutclientinteraction":
                    result.workflowWithoutClientInteraction = Boolean.parseBoolean(getTextValue(node));
                    break;

                case "resourcetype":
                    result.resourceType = getTextValue(node);
                    break;

                case "link":
                    result.link = getUrlValue(node);
                    break;

                case "clienttypes":
                case "keywords":
                    //No processing
                    break;

                case "imagehash":
                    result.imageHash = getTextValue(node);
                    break;

                // Each subscriptionactions element appends to the list rather than replacing it,
                // so repeated elements accumulate in document order.
                case "subscriptionactions":
                    result.subscriptionActions.add(getUrlValue(node));
                    break;

                case "subscriptionstatus":
                    result.subStatus = getTextValue(node);
                    break;

                case "accessonetimeticket":
                    result.accessOneTimeTicket = getUrlValue(node);
                    break;

                default:
                    logger.warning("Unhandled resource item = " + name);
                    break;
            }
        }

        return result;
    }

    public static ResourcesDoc parseStream(@NonNull InputStream inputStream) throws IOException, XPathExpressionException {
        // The explicit check enforces the @NonNull contract, so a null stream fails before any
        // parsing.
        if(inputStream == null) {
            throw new NullPointerException("inputStream is marked non-null but is null");
        } else {
            ResourcesDocParser parser = new ResourcesDocParser();
            parser.doc = XmlUtils.parseXmlWithNamespaces(inputStream, true).getDocument();
            if(parser.doc == null) {
                throw new IOException("Failed to parse input stream into ServerInfoDoc");
            } else {
                // Normalizing merges adjacent text nodes, so getTextValue, which reads only the
                // first child, sees the whole text.
                parser.doc.getDocumentElement().normalize();
                parser.loadResources();
                inputStream.close();
                return parser.serverInfo;
            }
        }
    }

    private void loadResources() throws MalformedURLException {
        // getElementsByTagName matches the qualified name, so this finds only elements literally
        // prefixed "ns1". The unprefixed lookup runs only when none exist, never in addition.
        NodeList sr = this.doc.getElementsByTagName("ns1:resource");

        // If there are resources with the prefix, parse those. If not, parse non-prefixed
        if(sr == null || sr.getLength() == 0) {
            sr = this.doc.getElementsByTagName("resource");
        }

        if(sr != null) {
            for (int i=0; i < sr.getLength(); i++) {
                Node node = sr.item(i);
                Resource resource = this.parseResource(node);
                serverInfo.resources.add(resource);
            }
        }
    }

    private void parseProperties(Resource resource, Node property) {
        NodeList children = property.getChildNodes();

        for (int i=0; i < children.getLength(); i++) {
            Node node = children.item(i);
            String id = getPropertyId(node);

            // Text nodes have no attributes and so no id, which skips the whitespace between
            // property elements. A property with children but no value child is stored with a null
            // value.
            if((id != null) && node.hasChildNodes()) {
                String value = getPropertyValue(node);
                resource.properties.put(id, value);
            }
        }
    }

    /**
     * Reads the first child's value; when that child is an element, which has no node value, it
     * recurses into it. Example: <title><v>Hi</v></title> returns "Hi", and an element with no
     * children returns null.
     */
    private String getTextValue(Node node) {
        Node child = node.getFirstChild();
        String value = child != null ? child.getNodeValue() : null;

        if(value == null && child != null && child.getNodeType() == Node.ELEMENT_NODE) {
            value = getTextValue(child);
        }
        return value;
    }

    private void parseImages(Resource resource, Node images) {
        NodeList children = images.getChildNodes();

        for(int i = 0; i < children.getLength(); ++i) {
            Node node = children.item(i);
            // Only children named ns1:image are matched, and each one overwrites the size and
            // depth, so the last image in the list wins.
            if("ns1:image".equals(node.getNodeName())) {
                NamedNodeMap attributes = node.getAttributes();
                int size = getIntAttribute(attributes, "size");
                int depth = getIntAttribute(attributes, "depth");
                resource.imageSize = size;
                resource.imageDepth = depth;
            }
        }

    }

    /**
     * Uses only the first url or ns1:url child. If that child's text is empty or missing, the loop
     * still stops and null is returned, as it is when no such child exists. A malformed URL string
     * throws MalformedURLException out to parseStream's caller.
     */
    private URL getUrlValue(Node node) throws MalformedURLException {
        URL url = null;
        NodeList children = node.getChildNodes();

        for(int i = 0; i < children.getLength(); ++i) {
            Node child = children.item(i);
            if("url".equals(child.getNodeName()) || "ns1:url".equals(child.getNodeName())) {
                String urlString = getTextValue(child);
                if(urlString != null && urlString.length() > 0) {
                    url = citrix.java.net.URL.createObject(urlString);
                }
                break;
            }
        }

        return url;
    }

    /**
     * Returns null for nodes without attributes or without a propertyId attribute.
     */
    private String getPropertyId(Node prop) {
        NamedNodeMap attributes = prop.getAttributes();
        String id = null;
        if(attributes != null) {
            Node x = attributes.getNamedItem("propertyId");
            if(x != null) {
                id = x.getNodeValue();
            }
        }

        return id;
    }

    /**
     * Returns the text of the first value or ns1:value child, or null if there is none.
     */
    private String getPropertyValue(Node prop) {
        NodeList children = prop.getChildNodes();

        String value = null;

        for(int i = 0; i < children.getLength(); ++i) {
            Node node = children.item(i);
            if("value".equals(node.getNodeName()) || "ns1:value".equals(node.getNodeName())) {
                value = getTextValue(node);
                break;
            }
        }

        return value;
    }
}
