/*
 * Builds a ServiceMetadata from a metadata element by collecting three lists with relative XPath
 * queries: plugin text contents, trust settings and name/value properties. parseMetadata runs the
 * three queries against the given node and hands each node set to a helper. Each helper returns an
 * empty list when its NodeList is null.
 */
package com.pelvaro.sdk.mamservices.accounts;

import com.pelvaro.sdk.mamservices.api.AccountsDoc;

import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServiceMetadataParser {

    public static AccountsDoc.ServiceMetadata parseMetadata(Node node) throws XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        // The paths are relative, so only plugins, trustSettings and properties elements that are
        // direct children of the given node are found.
        ArrayList<String> plugins = parsePlugins((NodeList) xpath.evaluate("plugins/plugin",
                node,
                XPathConstants.NODESET));
        ArrayList<AccountsDoc.TrustSetting> trusts = parseTrustSettings(xpath,
                (NodeList) xpath.evaluate("trustSettings/trustSetting",
                node,
                XPathConstants.NODESET));
        ArrayList<AccountsDoc.AccountRecordProperty> accountRecordProperties = parseProperties(xpath,
                (NodeList) xpath.evaluate("properties/property",
                node,
                XPathConstants.NODESET));
        return new AccountsDoc.ServiceMetadata(plugins, trusts, accountRecordProperties);
    }

    private static ArrayList<AccountsDoc.TrustSetting> parseTrustSettings(XPath xpath, NodeList trustNodeList) throws XPathExpressionException {
        // Presized to the node count, or 0 when the list is null.
        ArrayList<AccountsDoc.TrustSetting> trusts = new ArrayList<>(trustNodeList == null ? 0 : trustNodeList.getLength());
        if (trustNodeList != null) {
            for (int i = 0; i < trustNodeList.getLength(); i++) {
                // A missing attribute evaluates to an empty string rather than null.
                String name = (String) xpath.evaluate("@name", trustNodeList.item(i), XPathConstants.STRING);
                String value = (String) xpath.evaluate("@value", trustNodeList.item(i), XPathConstants.STRING);
                if (name != null && value != null) {
                    // Enum valueOf is case-sensitive and throws IllegalArgumentException for any
                    // text that is not a constant name, the empty string included. The exception
                    // propagates out of parseMetadata and aborts the whole parse.
                    trusts.add(new AccountsDoc.TrustSetting(name,
                            AccountsDoc.TrustSetting.TrustSettingValueType.valueOf(value)));
                }
            }
        }
        return trusts;
    }

    private static ArrayList<String> parsePlugins(NodeList plugins) {
        ArrayList<String> result = new ArrayList<>(plugins == null ? 0 : plugins.getLength());
        if (plugins != null) {
            for (int i = 0; i < plugins.getLength(); i++) {
                // getTextContent concatenates the text of all descendants, so nested markup inside
                // a plugin element is flattened into one string.
                result.add(plugins.item(i).getTextContent());
            }
        }
        return result;
    }

    private static ArrayList<AccountsDoc.AccountRecordProperty> parseProperties(XPath xpath, NodeList propNodeList)
            throws XPathExpressionException {
        ArrayList<AccountsDoc.AccountRecordProperty> result = new ArrayList<>();
        if (propNodeList != null) {
            int len = propNodeList.getLength();
            for (int i = 0; i < len; i++) {
                // Same attribute handling as for trust settings: a missing attribute becomes an
                // empty string and is still added.
                String name = (String) xpath.evaluate("@name", propNodeList.item(i), XPathConstants.STRING);
                String value = (String) xpath.evaluate("@value", propNodeList.item(i), XPathConstants.STRING);
                if (name != null && value != null) {
                    result.add(new AccountsDoc.AccountRecordProperty(name, value));
                }
            }
        }
        return result;
    }
}
