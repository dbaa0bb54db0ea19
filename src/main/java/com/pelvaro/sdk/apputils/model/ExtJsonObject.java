/*
 * Adds paired put and opt helpers to JSONObject, each writing one value kind under a name and
 * reading it back the same way; every put skips a null value, leaving the key absent, and every
 * opt returns null for an absent key. Policies and AppState build their stored JSON on this class
 * in IObjectWriter.toJSONObject and rebuild from the stored bytes through an IObjectCreator, while
 * optUrl and toStringMap serve Resource's own reading.
 */
package com.pelvaro.sdk.apputils.model;

import android.os.Bundle;
import android.util.Base64;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSONObject with the value kinds the SDK stores: string lists, byte and char arrays (Base64),
 * bundles (their string, number and boolean values), pairs of longs and resource lists.
 * Objects are written with IObjectWriter and read back with an IObjectCreator from stored bytes.
 */
public class ExtJsonObject extends JSONObject {

    public interface IObjectWriter {
        JSONObject toJSONObject() throws JSONException, IOException;
    }

    public interface IObjectCreator<T> {
        T create(byte[] data) throws JSONException, IOException;
    }

    public ExtJsonObject() {
        super();
    }

    public ExtJsonObject(String json) throws JSONException {
        super(json);
    }

    public ExtJsonObject putListString(String name, List<String> list) throws JSONException {
        if (list != null) {
            put(name, new JSONArray(list));
        }
        return this;
    }

    /**
     * Each element is read with optString, so a number element comes back as its text.
     */
    public ArrayList<String> optArrayListString(String name) {
        JSONArray array = optJSONArray(name);
        if (array == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * NO_WRAP keeps the Base64 on one line; optByteArray decodes with the same flag, and text that
     * is not valid Base64 makes decode throw IllegalArgumentException.
     */
    public ExtJsonObject putByteArray(String name, byte[] data) throws JSONException {
        if (data != null) {
            put(name, Base64.encodeToString(data, Base64.NO_WRAP));
        }
        return this;
    }

    public byte[] optByteArray(String name) {
        String value = optString(name, null);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    public ExtJsonObject putCharArray(String name, char[] data) throws JSONException {
        if (data != null) {
            put(name, new String(data));
        }
        return this;
    }

    public char[] optCharArray(String name) {
        String value = optString(name, null);
        return value == null ? null : value.toCharArray();
    }

    /**
     * Only String, Boolean, Integer, Long and Double values are copied; any other type, such as a
     * Float, an array or a nested Bundle, is dropped silently, and a bundle with nothing left
     * still writes an empty object.
     */
    public ExtJsonObject putBundle(String name, Bundle bundle) throws JSONException {
        if (bundle != null) {
            JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String || value instanceof Boolean || value instanceof Integer
                        || value instanceof Long || value instanceof Double) {
                    json.put(key, value);
                }
            }
            put(name, json);
        }
        return this;
    }

    /**
     * Numbers come back with the type the JSON parser gives them, which after a round trip through
     * text need not be the type originally put; other non-null values become strings and JSON
     * nulls are skipped.
     */
    public Bundle optBundle(String name) {
        JSONObject json = optJSONObject(name);
        if (json == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        java.util.Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value != null && value != JSONObject.NULL) {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    /**
     * Each pair is written as a two-element array, so [(1,2),(3,4)] becomes [[1,2],[3,4]].
     */
    public ExtJsonObject putListPairLongLong(String name, List<Pair<Long, Long>> list) throws JSONException {
        if (list != null) {
            JSONArray array = new JSONArray();
            for (Pair<Long, Long> pair : list) {
                array.put(new JSONArray().put(pair.first).put(pair.second));
            }
            put(name, array);
        }
        return this;
    }

    /**
     * Entries that are not arrays are skipped and a missing element reads as 0, so [[1,2],"x",[3]]
     * gives (1,2) and (3,0).
     */
    public List<Pair<Long, Long>> optListPairLongLong(String name) {
        JSONArray array = optJSONArray(name);
        if (array == null) {
            return null;
        }
        List<Pair<Long, Long>> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONArray pair = array.optJSONArray(i);
            if (pair != null) {
                list.add(new Pair<>(pair.optLong(0), pair.optLong(1)));
            }
        }
        return list;
    }

    public ExtJsonObject putListOfResources(String name, List<Resource> resources) throws JSONException {
        if (resources != null) {
            JSONArray array = new JSONArray();
            for (Resource resource : resources) {
                array.put(resource.toJSONObject());
            }
            put(name, array);
        }
        return this;
    }

    /**
     * Non-object entries are skipped, so the list can be shorter than the stored array.
     */
    public ArrayList<Resource> optListOfResources(String name) {
        JSONArray array = optJSONArray(name);
        if (array == null) {
            return null;
        }
        ArrayList<Resource> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(Resource.fromJSONObject(json));
            }
        }
        return list;
    }

    /**
     * Null when the key is absent or the text is not a well-formed URL, so a bad stored link never
     * throws.
     */
    static URL optUrl(JSONObject json, String name) {
        String value = json.optString(name, null);
        try {
            return value == null ? null : new URL(value);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * A null object gives an empty map; values go through optString, so numbers and booleans
     * become text.
     */
    static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
