package com.pelvaro.emailcommon.mail;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of named string values kept in one text column (a message's meeting info, its flag state,
 * an attendee): a JSON object of strings. Text that is empty or not such an object reads as no values.
 */
public class KeyValueString {

    private final Map<String, String> values;

    public KeyValueString(String packed) {
        values = read(packed);
    }

    /** The value stored under key, or null. */
    public String get(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return write(values);
    }

    static Map<String, String> read(String packed) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(packed)) {
            return map;
        }
        try {
            JSONObject o = new JSONObject(packed);
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!o.isNull(key)) {
                    map.put(key, o.getString(key));
                }
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    static String write(Map<String, String> map) {
        JSONObject o = new JSONObject();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                o.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            // keys are never null here
        }
        return o.toString();
    }

    /** Reads an existing set (or starts an empty one), changes values and writes it back with toString(). */
    public static class KeyValueStringBuilder {
        private final Map<String, String> values;

        public KeyValueStringBuilder() {
            values = new LinkedHashMap<>();
        }

        public KeyValueStringBuilder(String packed) {
            values = read(packed);
        }

        /** Sets key to value; a null value removes the key. */
        public KeyValueStringBuilder put(String key, String value) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
            return this;
        }

        public KeyValueStringBuilder setValue(String key, String value) {
            return put(key, value);
        }

        public String get(String key) {
            return values.get(key);
        }

        public String getValue(String key) {
            return get(key);
        }

        @Override
        public String toString() {
            return write(values);
        }
    }
}
