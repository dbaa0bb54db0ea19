/*
 * Holds a parsed discovery document in public fields. The stores list is final and filled in
 * place, while the URLs, the server id and the serviceProperties list are plain fields assigned
 * after construction.
 */
package com.pelvaro.sdk.mamservices.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A discovery document as DiscoveryDocParser reads it: the stores it offers (each with its
 * gateways and beacons), the end-point URLs, the server id and the server capabilities.
 */
public class DiscoveryDoc implements Serializable {
    public final List<StoreInfo> stores = new ArrayList<>();
    public String authEndPointServiceUrl;
    public String endPointServiceUrl;
    public String serverId;
    /**
     * Starts empty but, not being final, can be swapped for another list.
     */
    public List<ServiceProperty> serviceProperties = new ArrayList<>();

    public static class StoreInfo implements Serializable {
        public final String storeId;
        public final String storeName;
        public final String storeUrl;
        public final List<GatewayInfo> gateways;
        public final List<Beacon> beacons;

        public StoreInfo(String storeId, String storeName, String storeUrl, List<GatewayInfo> gateways, List<Beacon> beacons) {
            this.storeId = storeId;
            this.storeName = storeName;
            this.storeUrl = storeUrl;
            this.gateways = gateways;
            this.beacons = beacons;
        }
    }

    public static class GatewayInfo implements Serializable {
        public final String name;
        /**
         * Unlike the gateway's other fields, this one is not final, so which gateway is the
         * default can change after construction.
         */
        public boolean bDefault;
        public final String location;
        public final int port;

        public GatewayInfo(String name, boolean bDefault, String location, int port) {
            this.name = name;
            this.bDefault = bDefault;
            this.location = location;
            this.port = port;
        }
    }

    public static class Beacon implements Serializable {
        public enum BeaconType { INTERNAL, EXTERNAL }

        public final String url;
        public final BeaconType type;

        public Beacon(String url, BeaconType type) {
            this.url = url;
            this.type = type;
        }
    }

    /**
     * A non-static inner class: each ServiceProperty holds a reference to its enclosing
     * DiscoveryDoc and is created as doc.new ServiceProperty(name, value). Serializing one also
     * serializes that whole DiscoveryDoc.
     */
    public class ServiceProperty implements Serializable {
        public final String name;
        public final String value;

        public ServiceProperty(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
