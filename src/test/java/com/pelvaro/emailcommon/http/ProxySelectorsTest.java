package com.pelvaro.emailcommon.http;

import static org.junit.Assert.assertEquals;

import com.pelvaro.http.ssl.ConnectionPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A host selector sends its own host through the gateway and every other host directly. */
@RunWith(RobolectricTestRunner.class)
public class ProxySelectorsTest {

    @Test
    public void routeFollowsTheSelectorsHost() {
        assertEquals(ConnectionPolicy.Route.STA, ProxySelectors.forHost("mail.example.com").selectRoute("MAIL.example.com"));
        assertEquals(ConnectionPolicy.Route.DIRECT, ProxySelectors.forHost("mail.example.com").selectRoute("www.example.com"));
        // no gateway ticket is configured here, so a selector without a host goes direct
        assertEquals(ConnectionPolicy.Route.DIRECT, ProxySelectors.forHost(null).selectRoute("mail.example.com"));
        assertEquals(ConnectionPolicy.Route.DIRECT, ProxySelectors.forDirect().selectRoute("mail.example.com"));
    }
}
