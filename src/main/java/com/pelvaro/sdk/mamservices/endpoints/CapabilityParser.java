/*
 * Collects the text of every capability element anywhere beneath an endpoint's capabilities child,
 * in document order, and returns an empty list when there are none. EndpointsDocParser inherits it
 * to attach capabilities to each endpoint.
 */
package com.pelvaro.sdk.mamservices.endpoints;

import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class CapabilityParser {
    public ArrayList<String> getCapabilities(XPath xpath, Node endpointNode) throws XPathExpressionException {
        NodeList capabilityNodeList = (NodeList) xpath.evaluate("capabilities//capability", endpointNode, XPathConstants.NODESET);
        ArrayList<String> capabilities = new ArrayList<>();
        for (int i = 0; i < capabilityNodeList.getLength(); i++) {
            Node node = capabilityNodeList.item(i);
            capabilities.add(node.getTextContent());
        }
        return capabilities;
    }
}
