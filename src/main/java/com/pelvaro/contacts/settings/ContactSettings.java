/*
 * Reads and writes two integer display settings, sort order and name format, in the shared account
 * preferences under keys starting with contact_.
 */
package com.pelvaro.contacts.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvaro.email.AccountPreferences;

/**
 * The contact list's display settings (sort order, name format), kept in the account preferences.
 */
public class ContactSettings {
    private static final String KEY_SORT_LIST_BY = "contact_sort_list_by";
    private static final String KEY_CONTACT_NAME_AS = "contact_name_as";

    private final SharedPreferences preferences;

    public ContactSettings(Context context) {
        preferences = AccountPreferences.getSharedPreferences(context);
    }

    /**
     * Returns 0 when the setting was never saved.
     */
    public int getSortListBy() {
        return preferences.getInt(KEY_SORT_LIST_BY, 0);
    }

    /**
     * apply changes the in-memory value at once and writes the file in the background, so a
     * following get already sees the new value.
     */
    public void setSortListBy(int sortListBy) {
        preferences.edit().putInt(KEY_SORT_LIST_BY, sortListBy).apply();
    }

    public int getContactNameAs() {
        return preferences.getInt(KEY_CONTACT_NAME_AS, 0);
    }

    public void setContactNameAs(int contactNameAs) {
        preferences.edit().putInt(KEY_CONTACT_NAME_AS, contactNameAs).apply();
    }
}
