package com.pelvaro.mdx.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Messenger;

import com.pelvaro.mdx.plugins.Dictionaries;

/** A named set of values the app shares with the other managed apps through the agent. */
public class MDXDictionary {

    public final String name;
    /** The dictionary's values. */
    public final Bundle bundle;
    /** The store's sequence number read with this dictionary; edits send it back. */
    public long sequence;

    public MDXDictionary(String name) {
        this(name, new Bundle(), 0L);
    }

    public MDXDictionary(String name, Bundle bundle, long sequence) {
        this.name = name;
        this.bundle = bundle;
        this.sequence = sequence;
    }

    /** The dictionary as the dictionaries plugin reads it, or null. */
    public static MDXDictionary find(Context context, String name) {
        return Dictionaries.getPlugin().readDictionary(context, name);
    }

    /** Asks the dictionaries plugin to send changes of the named dictionary to replyTo. */
    public static boolean startNotification(Context context, String name, Messenger replyTo) {
        return Dictionaries.getPlugin().startNotifyDictionary(context, name, replyTo);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }
}
