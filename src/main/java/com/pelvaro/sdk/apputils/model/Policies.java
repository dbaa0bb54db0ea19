/*
 * Holds policy values in a name-to-value map, filled either by parse from the store's XML, which
 * also keeps the raw bytes, or from a given map. acquiredTime marks when the values were obtained,
 * and hasExpired and hasResourceExpired compare elapsed time against the MaxOfflinePeriod policy
 * in hours. toJSONObject and CREATOR carry the map, the raw XML as Base64 and the acquisition time
 * through secure storage.
 */
package com.pelvaro.sdk.apputils.model;

import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's policies (name to value) as the store hands them over: an XML document of
 * {@code <Policy><PolicyName>..</PolicyName><PolicyValue>..</PolicyValue></Policy>} entries,
 * or a map built elsewhere. Kept in secure storage as JSON; they expire after MaxOfflinePeriod hours.
 */
public class Policies implements ExtJsonObject.IObjectWriter {

    /**
     * Without a stored acquiredTime the construction time stays, so the expiry clock starts at
     * load; map values are read with optString, so a non-string value becomes text.
     */
    public static final ExtJsonObject.IObjectCreator<Policies> CREATOR = data -> {
        ExtJsonObject object = new ExtJsonObject(new String(data));
        Policies policies = new Policies();
        policies.acquiredTime = object.optLong("acquiredTime", policies.acquiredTime);
        policies.policiesXml = object.optByteArray("policiesXml");
        JSONObject map = object.optJSONObject("policies");
        if (map != null) {
            Iterator<String> keys = map.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                policies.policies.put(key, map.optString(key));
            }
        }
        return policies;
    };

    private static final long HOUR_MS = 60L * 60L * 1000L;
    private static final long DEFAULT_MAX_OFFLINE_HOURS = 72;

    private final HashMap<String, String> policies = new HashMap<>();
    private byte[] policiesXml;
    private long acquiredTime;

    public Policies() {
        acquiredTime = System.currentTimeMillis();
    }

    public Policies(Map<String, String> policyMap) {
        this();
        policies.putAll(policyMap);
    }

    /**
     * Clears the map and restarts the expiry clock first, so a null document leaves no policies.
     * Text is collected between tags and reset at each start and end tag, so a name or value is
     * the trimmed text just before its closing tag: <Policy><PolicyName> A
     * </PolicyName><PolicyValue>1</PolicyValue></Policy> gives A=1. A Policy without a name is
     * dropped, one without a value gets an empty string, a repeated name keeps the last value, and
     * on malformed XML the entries parsed so far stay when IllegalArgumentException is thrown.
     */
    public void parse(String xml) {
        policies.clear();
        policiesXml = xml == null ? null : xml.getBytes(StandardCharsets.UTF_8);
        acquiredTime = System.currentTimeMillis();
        if (xml == null) {
            return;
        }
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(new StringReader(xml));
            String name = null;
            String value = null;
            StringBuilder text = new StringBuilder();
            for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
                if (event == XmlPullParser.START_TAG) {
                    text.setLength(0);
                    if ("Policy".equals(xpp.getName())) {
                        name = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    text.append(xpp.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    String tag = xpp.getName();
                    if ("PolicyName".equals(tag)) {
                        name = text.toString().trim();
                    } else if ("PolicyValue".equals(tag)) {
                        value = text.toString().trim();
                    } else if ("Policy".equals(tag) && name != null) {
                        policies.put(name, value == null ? "" : value);
                    }
                    text.setLength(0);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Malformed policies document", e);
        }
    }

    /**
     * Returns the live map, so changes through it change these policies.
     */
    public HashMap<String, String> getPoliciesHashMap() {
        return policies;
    }

    public byte[] getPoliciesXml() {
        return policiesXml;
    }

    public String getPolicyValue(String name) {
        return policies.get(name);
    }

    /**
     * A missing name throws NullPointerException and a non-numeric value NumberFormatException.
     */
    public int getPolicyValueAsInt(String name) {
        return Integer.parseInt(policies.get(name).trim());
    }

    public void setPolicyValue(String name, String value) {
        policies.put(name, value);
    }

    /**
     * A MaxOfflinePeriod of "24" gives 24 × 3,600,000 = 86,400,000 ms; a missing or non-numeric
     * value falls back to 72 hours, 259,200,000 ms, and a negative one makes the policies count as
     * expired at once.
     */
    private long maxOfflineMs() {
        String hours = policies.get("MaxOfflinePeriod");
        try {
            return (hours == null ? DEFAULT_MAX_OFFLINE_HOURS : Long.parseLong(hours.trim())) * HOUR_MS;
        } catch (NumberFormatException e) {
            return DEFAULT_MAX_OFFLINE_HOURS * HOUR_MS;
        }
    }

    /** True when MaxOfflinePeriod has passed since the policies were acquired. */
    public boolean hasExpired() {
        return System.currentTimeMillis() - acquiredTime > maxOfflineMs();
    }

    /** True when MaxOfflinePeriod has passed since the resources were acquired at resourcesAcquiredTime. */
    public boolean hasResourceExpired(long resourcesAcquiredTime) {
        return System.currentTimeMillis() - resourcesAcquiredTime > maxOfflineMs();
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        ExtJsonObject object = new ExtJsonObject();
        object.put("acquiredTime", acquiredTime);
        object.putByteArray("policiesXml", policiesXml);
        object.put("policies", new JSONObject(policies));
        return object;
    }
}
