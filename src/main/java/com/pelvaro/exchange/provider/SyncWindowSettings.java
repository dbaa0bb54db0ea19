/*
 * Holds a sync window, a result limit that starts at 200, and a list of ContactInfo entries. Each
 * ContactInfo keeps its properties in a KeyValueString builder and serializes them through that
 * builder's toString. The static helpers test a key by substring. Two of them URL-decode the key
 * and parse it as a key-value string to read single fields.
 */
package com.pelvaro.exchange.provider;

import android.net.Uri;
import android.text.TextUtils;

import com.pelvaro.emailcommon.mail.KeyValueString;

import java.util.ArrayList;
import java.util.List;

public class SyncWindowSettings {
    private int syncWindow;
    private int limit = 200;
    private List<ContactInfo> entries = new ArrayList<ContactInfo>();

    public void setSyncWindow(int syncWindow) {
        this.syncWindow = syncWindow;
    }

    public int getSyncWindow() {
        return syncWindow;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public void addEntry(ContactInfo e) {
        entries.add(e);
    }

    public List<ContactInfo> getEntries() {
        // Returns the live list, so changes callers make to it change this object.
        return entries;
    }

    public static class ContactInfo {
        public SyncWindowSettings parent;
        /**
         * Backs getProperty, setProperty and serialize, so a value set here appears in the
         * serialized text.
         */
        KeyValueString.KeyValueStringBuilder properties = new KeyValueString.KeyValueStringBuilder();;
        public String name;
        public String address;
        public long timestamp = 0;

        public ContactInfo() {
        }

        public String getProperty(String key) {
            return properties.get(key);
        }

        public void setProperty(String key, String value) {
            properties.put(key, value);
        }

        public String serialize() {
            return properties.toString();
        }

        public static boolean isProfileKey(String key) {
            // This is a substring test, so any key containing either word anywhere matches. Null
            // or empty keys return false.
            return !TextUtils.isEmpty(key)
                    && (key.contains("displayName") || key.contains("emailAddress"));
        }

        public static boolean isPictureOrLookupKey(String key) {
            return !TextUtils.isEmpty(key)
                    && (key.contains("pictureDataKey") || key.contains("emailLookup"));
        }

        public static boolean isImportEnabled(String key) {
            boolean importEnabled = false;
            if (isProfileKey(key)) {
                String decoded = Uri.decode(key);
                KeyValueString.KeyValueStringBuilder parts =
                        new KeyValueString.KeyValueStringBuilder(decoded);
                // Only the exact text "1" counts as enabled. A key that is not a profile key
                // returns false without being parsed.
                importEnabled = "1".equals(parts.get("isImportEnabled"));
            }
            return importEnabled;
        }

        public static String getEmailAddress(String key) {
            String address = null;
            if (isProfileKey(key)) {
                String decoded = Uri.decode(key);
                KeyValueString.KeyValueStringBuilder parts =
                        new KeyValueString.KeyValueStringBuilder(decoded);
                // For keys that fail isProfileKey, null is returned and no parsing is done.
                address = parts.get("emailAddress");
            }
            return address;
        }
    }
}
