/*
 * Keeps enrollment's results in one Lombok-built object that round-trips through secure storage.
 * save hands the object itself, whose toJSONObject writes the JSON, to storage under a fixed key
 * and flags, and load reads it back through fromBytes with the same key and flags. Only the fields
 * that toJSONObject writes survive that trip: resources and endpoints are not written, so a loaded
 * config has resources null and endpoints an empty map. Mutators such as onUnenroll change only
 * the object in memory until save is called again.
 */
package com.pelvaro.sdk.mamservices.model;

import android.content.Context;

import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.apputils.model.Resource;
import com.pelvaro.sdk.mamservices.api.EndpointsDoc;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * What enrollment learned about the device and its server: the MAM client that enrolled it, the
 * server and store addresses, the device's id and token, the OIDC details and the client
 * properties. Kept in secure storage under "enrollmentConfig".
 */
@Getter
@Setter
@Builder
@ToString
public class EnrollmentConfig implements Serializable, ExtJsonObject.IObjectWriter {
    /**
     * save and load must use the same key and flags. Changing either one leaves an already saved
     * config unread.
     */
    static final String STORAGE_KEY = "enrollmentConfig";
    static final int STORAGE_FLAGS = 2;

    private String mamClientName;
    private String serverFQDN;
    private String deviceToken;
    private String deviceId;
    private String deviceName;
    private String athenaAuthDomain;
    private String deviceRegistrationUrl;
    private String deviceDeregistrationUrl;
    private String oidcAthenaClientId;
    private String oidcDiscoveryEndpoint;
    private String endPointServicesUrl;
    private String appcUrlString;
    private URL citrixStoreURL;
    private Boolean enableFIPSMode;
    /**
     * Zero means not set: onUnenroll resets it to 0, and fromBytes reads 0 when the key is
     * missing.
     */
    private long resourcesAcquiredTime;
    /** The store's resources as enrollment's resources step fetched them. */
    private List<Resource> resources;
    @Builder.Default
    private Map<String, String> clientProperties = new HashMap<>();
    @Builder.Default
    private Map<String, EndpointsDoc.Endpoint> endpoints = new HashMap<>();

    /** Unenrolling forgets the device's id and token and when resources were last fetched. */
    public void onUnenroll() {
        deviceId = null;
        deviceToken = null;
        resourcesAcquiredTime = 0;
    }

    public boolean save(Context context) {
        return SecureStorageAPI.getInstance().putJsonObject(context, STORAGE_KEY, this, STORAGE_FLAGS);
    }

    public static EnrollmentConfig load(Context context) {
        return SecureStorageAPI.getInstance().getJsonObject(context, EnrollmentConfig::fromBytes, STORAGE_KEY, STORAGE_FLAGS);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        // org.json's put removes the key for a null value, so null fields are left out rather than
        // written as JSON null. The URL is stored as its string and the map as a nested object.
        json.put("mamClientName", mamClientName).put("serverFQDN", serverFQDN).put("deviceToken", deviceToken)
                .put("deviceId", deviceId).put("deviceName", deviceName).put("athenaAuthDomain", athenaAuthDomain)
                .put("deviceRegistrationUrl", deviceRegistrationUrl).put("deviceDeregistrationUrl", deviceDeregistrationUrl)
                .put("oidcAthenaClientId", oidcAthenaClientId).put("oidcDiscoveryEndpoint", oidcDiscoveryEndpoint)
                .put("endPointServicesUrl", endPointServicesUrl).put("appcUrlString", appcUrlString)
                .put("citrixStoreURL", citrixStoreURL == null ? null : citrixStoreURL.toString())
                .put("enableFIPSMode", enableFIPSMode).put("resourcesAcquiredTime", resourcesAcquiredTime)
                .put("clientProperties", new JSONObject(clientProperties));
        return json;
    }

    static EnrollmentConfig fromBytes(byte[] data) throws JSONException {
        // The bytes are read as UTF-8 JSON text, and a parse failure surfaces as JSONException.
        JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        Map<String, String> properties = new HashMap<>();
        JSONObject props = json.optJSONObject("clientProperties");
        if (props != null) {
            for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
                String key = keys.next();
                properties.put(key, props.getString(key));
            }
        }
        URL storeUrl = null;
        String storeUrlString = optString(json, "citrixStoreURL");
        if (storeUrlString != null) {
            try {
                storeUrl = new URL(storeUrlString);
            } catch (MalformedURLException e) {
                // A malformed URL is rethrown as JSONException, so callers of fromBytes handle one
                // exception type for any bad stored data.
                throw new JSONException("citrixStoreURL: " + e.getMessage());
            }
        }
        return builder().mamClientName(optString(json, "mamClientName")).serverFQDN(optString(json, "serverFQDN"))
                .deviceToken(optString(json, "deviceToken")).deviceId(optString(json, "deviceId"))
                .deviceName(optString(json, "deviceName")).athenaAuthDomain(optString(json, "athenaAuthDomain"))
                .deviceRegistrationUrl(optString(json, "deviceRegistrationUrl"))
                .deviceDeregistrationUrl(optString(json, "deviceDeregistrationUrl"))
                .oidcAthenaClientId(optString(json, "oidcAthenaClientId"))
                .oidcDiscoveryEndpoint(optString(json, "oidcDiscoveryEndpoint"))
                .endPointServicesUrl(optString(json, "endPointServicesUrl")).appcUrlString(optString(json, "appcUrlString"))
                .citrixStoreURL(storeUrl)
                .enableFIPSMode(json.has("enableFIPSMode") ? json.getBoolean("enableFIPSMode") : null)
                .resourcesAcquiredTime(json.optLong("resourcesAcquiredTime"))
                .clientProperties(properties)
                .build();
    }

    private static String optString(JSONObject json, String name) {
        // optString alone would give "" for a missing key, so isNull is checked first. It is true
        // both for a missing key and for JSON null, so {} and {"deviceId":null} both give null,
        // while {"deviceId":"x"} gives "x".
        return json.isNull(name) ? null : json.optString(name);
    }
}
