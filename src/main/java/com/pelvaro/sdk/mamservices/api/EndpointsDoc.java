/*
 * Maps endpoint names to Endpoint values, each wrapping a service URL and an optional list of
 * capability strings, plus a flag for whether MDM enrollment is required. Callers fill the map
 * through addEndpoint and read it back by name, using the string constants as keys. toString
 * renders each entry through Endpoint.toString, which formats the URL and the caps.
 */
package com.pelvaro.sdk.mamservices.api;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the service endpoints keyed by endpoint name, and whether MDM enrollment is required.
 */
public class EndpointsDoc implements Serializable {
    /**
     * Lookup keys for getEndpoint; the map accepts any string, so a name not listed here is still
     * stored and retrieved.
     */
    public static final String ENDPOINT_CERTIFICATE_SERVICE = "CertificateService";
    public static final String ENDPOINT_DEVICE_LOG_UPLOAD_SERVICE = "DeviceLogUploadService";
    public static final String ENDPOINT_DEVICE_REGISTRATION_SERVICE = "DeviceRegistrationServiceV1";
    public static final String ENDPOINT_KEY_MANAGEMENT_SERVICE = "KeyManagementServiceV1";
    public static final String ENDPOINT_LIST_RESOURCES_SERVICE = "ListResources";
    public static final String ENDPOINT_LIST_RESOURCES_WITH_AUTO_PROVISION_SERVICE = "ListResourcesWithAutoProvision";
    public static final String ENDPOINT_MDM_SERVICE = "MdmServiceV1";
    public static final String ENDPOINT_POLICY_SERVICE = "PolicyServiceV1";
    public static final String ENDPOINT_SHAREFILE_CONNECTOR_SERVICE = "ShareFileConnectorServiceV1";
    public static final String ENDPOINT_SHAREFILE_TOKEN_SERVICE = "ShareFileTokenServiceV1";
    public static final String ENDPOINT_STA_TICKET_SERVICE = "STATicketServiceV1";
    public static final String ENDPOINT_STOCKTAKE_SERVICE = "StocktakeService";

    public static final String ENDPOINT_WEBUI_AUTHENTICATION_SERVICE = "WebUIAuthentication";
    public static final String ENDPOINT_WEBUI_SERVICE = "WebUI";
    public static final String ENDPOINT_WEB_LAUNCH_SERVICE = "WebLaunchStore";
    public static final String ENDPOINT_WEB_STOCKTAKE_SERVICE = "WebStocktakeService";

    private boolean mdmEnrollmentRequired;

    /**
     * Keyed by endpoint name; HashMap keeps no iteration order, so toString lists entries in no
     * fixed sequence.
     */
    private Map<String, Endpoint> endpoints = new HashMap<>();

    /**
     * A second call with the same name replaces the earlier endpoint.
     */
    public void addEndpoint(String endpointName, Endpoint endpoint) {
        endpoints.put(endpointName, endpoint);
    }

    /**
     * Returns null when no endpoint was added under that name.
     */
    public Endpoint getEndpoint(String endpointName) {
        return endpoints.get(endpointName);
    }

    /**
     * Returns the backing map itself, so changes made through it alter this document.
     */
    public Map<String, Endpoint> getEndpoints() {
        return endpoints;
    }

    public boolean isMdmEnrollmentRequired() {
        return mdmEnrollmentRequired;
    }

    public void setMdmEnrollmentRequired(boolean mdmEnrollmentRequired) {
        this.mdmEnrollmentRequired = mdmEnrollmentRequired;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();

        // The first entry follows "Endpoints: " on the header line, and every later one starts its
        // own line. With no entries the output ends right after ": " and a newline. Example: a
        // single entry "WebUI" gives "...Endpoints:   WebUI = <url>\n\n". The MDM flag is not
        // printed.
        buf.append("==================================================================\n");
        buf.append("Endpoints");
        buf.append(": ");

        Iterator<Map.Entry<String, Endpoint>> iter = endpoints.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Endpoint> entry = iter.next();
            Endpoint endpoint = entry.getValue();

            buf.append("  ");
            buf.append(entry.getKey());
            buf.append(" = ");
            buf.append(endpoint);
            buf.append('\n');
        }

        buf.append('\n');
        return buf.toString();
    }

    public static class Endpoint implements Serializable {
        private URL endpointUrl;
        /**
         * Null means no caps were given, which toString prints differently from an empty list.
         */
        private List<String> endpointCaps;

        public Endpoint(String endpointUrl) throws MalformedURLException {
            // A malformed string surfaces as MalformedURLException from this constructor.
            this.endpointUrl = citrix.java.net.URL.createObject(endpointUrl);
            this.endpointCaps = null;
        }

        public Endpoint(String endpointUrl, List<String> endpointCaps) throws MalformedURLException {
            this.endpointUrl = citrix.java.net.URL.createObject(endpointUrl);
            this.endpointCaps = endpointCaps;
        }

        public List<String> getEndpointCaps() {
            return endpointCaps;
        }

        public URL getEndpointUrl() {
            return endpointUrl;
        }

        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder();

            buf.append(citrix.java.net.URL.toString(endpointUrl));

            // Example: caps ["a","b"] yield "<url>, caps=[a, b]". An empty list never enters the
            // loop, so the opening ", caps=[" is appended afterwards, giving "<url>, caps=[]".
            // Null caps print the URL alone.
            if (endpointCaps != null) {
                String delim = ", caps=[";
                for (String cap : endpointCaps) {
                    buf.append(delim);
                    buf.append(cap);
                    delim = ", ";
                }
                if (endpointCaps.isEmpty()) buf.append(delim);
                buf.append(']');
            }

            return buf.toString();
        }
    }
}
