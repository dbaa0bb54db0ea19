/*
 * Turns an accounts XML response into an AccountsDoc. parse reads the stream into a DOM through
 * XmlUtils, and parseDocument makes a fresh parser whose accounts field collects the results while
 * readAccounts walks each account element with XPath. For each account it reads the plain fields
 * first. If a details element is present, it then parses each annotated service's Service child
 * with DiscoveryDocParser. Only services that report a store are kept, each paired with metadata
 * from ServiceMetadataParser. Each account ends up with zero or one details entry.
 */
package com.pelvaro.sdk.mamservices.accounts;

import com.pelvaro.sdk.mamservices.api.AccountsDoc;
import com.pelvaro.sdk.mamservices.api.DiscoveryDoc;
import com.pelvaro.sdk.mamservices.exception.MAMServicesException;
import com.pelvaro.sdk.mamservices.internal.network.DocumentHolder;
import com.pelvaro.sdk.mamservices.internal.network.XmlUtils;
import com.pelvaro.sdk.mamservices.discovery.DiscoveryDocParser;

import java.io.InputStream;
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

public class AccountsXmlParser {

    /**
     * Collector for one parse. parseDocument creates a new instance on every call, so accounts
     * from separate documents never mix.
     */
    private AccountsDoc accounts = new AccountsDoc();

    public static AccountsDoc parse(InputStream inputStream) throws
            MAMServicesException, MalformedURLException, URISyntaxException, XPathExpressionException {
        DocumentHolder xmlDoc = XmlUtils.parseXml(inputStream);
        return parseDocument(xmlDoc.getDocument());
    }

    public static AccountsDoc parseDocument(Document xmlDoc) throws
            XPathExpressionException, MalformedURLException, URISyntaxException, MAMServicesException {
        AccountsXmlParser parser = new AccountsXmlParser();
        parser.readAccounts(xmlDoc);
        return parser.accounts;
    }

    private void readAccounts(Document xmlDocument) throws XPathExpressionException, MalformedURLException,
            URISyntaxException, MAMServicesException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        // Matches account elements under an accounts element at any depth. An empty node set
        // yields an AccountsDoc with no accounts.
        NodeList accountNodeList = (NodeList) xpath.evaluate("//accounts/account", xmlDocument, XPathConstants.NODESET);
        for (int i = 0; i < accountNodeList.getLength(); i++) {
            // STRING evaluation returns an empty string, not null, when the child element is
            // missing, and so do the next few reads.
            String id = (String) xpath.evaluate("id", accountNodeList.item(i), XPathConstants.STRING);
            String name = (String) xpath.evaluate("name", accountNodeList.item(i), XPathConstants.STRING);
            String description = (String) xpath.evaluate("description", accountNodeList.item(i), XPathConstants.STRING);
            // Only the exact text "true" counts; "True", " true" or a missing element all give
            // false.
            boolean published = "true".equals(xpath.evaluate("published", accountNodeList.item(i), XPathConstants.STRING));
            String contentHash = (String) xpath.evaluate("contentHash", accountNodeList.item(i), XPathConstants.STRING);

            Node detailsNode = (Node) xpath.evaluate("details", accountNodeList.item(i), XPathConstants.NODE);

            // Stays empty when there is no details element, so every Account receives a non-null
            // list.
            ArrayList<AccountsDoc.AccountDetails> accountDetails = new ArrayList<>(2);

            if (detailsNode != null) {

                NodeList annotatedServiceNodeList = (NodeList) xpath.evaluate("annotatedServices/annotatedService", detailsNode, XPathConstants.NODESET);

                List<AccountsDoc.ServiceInfo> serviceInfoList = new ArrayList<>(annotatedServiceNodeList.getLength());

                for (int j = 0; j < annotatedServiceNodeList.getLength(); j++) {
                    // If the annotated service has no Service child, the NODE evaluation hands
                    // null to parseNode.
                    DiscoveryDoc discoveryDoc = DiscoveryDocParser.parseNode((Node) xpath.evaluate("Service", annotatedServiceNodeList.item(j), XPathConstants.NODE));

                    // Only services that expose a store are added
                    if (!discoveryDoc.stores.isEmpty()) {
                        AccountsDoc.ServiceMetadata metadata = ServiceMetadataParser.parseMetadata((Node) xpath.evaluate("metadata", annotatedServiceNodeList.item(j), XPathConstants.NODE));
                        // Only the first store of the discovery document is used, and the entry is
                        // always typed STORE.
                        serviceInfoList.add(new AccountsDoc.ServiceInfo(AccountsDoc.ServiceInfo.ServiceType.STORE, discoveryDoc.stores.get(0), metadata));
                    }

                }

                // Account-level metadata comes from details/metadata, separate from the
                // per-service metadata read inside the loop.
                AccountsDoc.ServiceMetadata metadata = ServiceMetadataParser.parseMetadata((Node) xpath.evaluate("metadata", detailsNode, XPathConstants.NODE));

                accountDetails.add(new AccountsDoc.AccountDetails("NotUsed", serviceInfoList, metadata));
            }

            accounts.getAccounts().add(new AccountsDoc.Account(id, name, description, published, contentHash, accountDetails));
        }
    }
}
