/*
 * Feeds discovery XML strings straight to DiscoveryDocumentParser, with no network, and checks the
 * CtxStoreDiscoveryDocument that parse returns. A full document maps its End-point, its
 * AuthEnd-point and one Service onto the getters. A document with only an End-point still yields
 * that endpoint but is not valid.
 */
package com.pelvaro.workspace.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvaro.workspace.helper.discovery.DiscoveryDocumentParser;
import com.pelvaro.workspace.helper.model.CtxStoreDiscoveryDocument;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Store discovery: the store's discovery document read by the helper's parser, with the helper's
 * own Koin (KoinManager, started by the app's start) holding its logger binding.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryDocumentParserTest {

    @Test
    public void discoveryDocumentGivesTheStoresEndpointsAndServices() throws Exception {
        // The Service element's type attribute is expected back as the store type, and its SRID,
        // Name and Address children as the service's id, name and address.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<DiscoveryDocument>\n"
                + "  <End-point>https://store.example.test/Citrix/Roaming/Accounts</End-point>\n"
                + "  <AuthEnd-point>https://store.example.test/Citrix/Authentication/endpoints.xml</AuthEnd-point>\n"
                + "  <Services>\n"
                + "    <Service type=\"Store\"><SRID>srid-1</SRID><Name>Mail Store</Name>"
                + "<Address>https://store.example.test/Citrix/Store/discovery</Address></Service>\n"
                + "  </Services>\n"
                + "</DiscoveryDocument>\n";

        CtxStoreDiscoveryDocument doc = new DiscoveryDocumentParser(xml).parse();

        assertTrue(doc.isValid());
        assertEquals("https://store.example.test/Citrix/Roaming/Accounts", doc.getEndPoint());
        assertEquals("https://store.example.test/Citrix/Authentication/endpoints.xml", doc.getAuthEndpoint());
        // One Service element inside Services gives a list of exactly one.
        assertEquals(1, doc.getListOfServices().size());
        DiscoveryDocumentService service = doc.getListOfServices().get(0);
        assertEquals("srid-1", service.getSrid());
        assertEquals("Mail Store", service.getName());
        assertEquals("https://store.example.test/Citrix/Store/discovery", service.getAddress());
        assertEquals("Store", service.getStoreType());
    }

    @Test
    public void documentWithoutSignInEndpointIsNotValid() throws Exception {
        // There is no XML declaration, no whitespace and no Services element, yet the parser still
        // reads the End-point.
        String xml = "<DiscoveryDocument><End-point>https://store.example.test/Citrix/Roaming/Accounts</End-point></DiscoveryDocument>";

        CtxStoreDiscoveryDocument doc = new DiscoveryDocumentParser(xml).parse();

        assertEquals("https://store.example.test/Citrix/Roaming/Accounts", doc.getEndPoint());
        // Having an End-point is not enough for isValid; without the AuthEnd-point it returns
        // false.
        assertFalse(doc.isValid());
    }
}
