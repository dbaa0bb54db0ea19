package com.pelvaro.mdx.common;

import android.content.Context;

import com.pelvaro.mdx.plugins.Dictionaries;

import java.util.HashMap;
import java.util.Map;

/** A named set of string values the app shares with the other managed apps through the agent. */
public class MDXDictionary {

    public final String name;
    public final Map<String, String> values = new HashMap<String, String>();

    public MDXDictionary(String name) {
        this.name = name;
    }

    /** The dictionary as the dictionaries plugin reads it, or null. */
    public static MDXDictionary find(Context context, String name) {
        return Dictionaries.getPlugin().readDictionary(context, name);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }
}
