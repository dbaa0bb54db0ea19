package com.pelvaro.contacts.editor;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvaro.contacts.model.AccountWithDataSet;
import com.pelvaro.email.AccountPreferences;

/**
 * The account the contact editor saves new contacts to, kept with the app's preferences; none set
 * means new contacts stay on the device.
 */
public class ContactEditorUtils {
    private static final String KEY_DEFAULT_ACCOUNT = "ContactEditorUtils_default_account";
    private static ContactEditorUtils sInstance;

    private final SharedPreferences prefs;

    private ContactEditorUtils(Context context) {
        prefs = AccountPreferences.getSharedPreferences(context);
    }

    public static synchronized ContactEditorUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactEditorUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Keeps the account (name, type and data set) as the default; null clears it. */
    public void setDefaultAccount(AccountWithDataSet account) {
        if (account == null) {
            prefs.edit().remove(KEY_DEFAULT_ACCOUNT).apply();
        } else {
            prefs.edit().putString(KEY_DEFAULT_ACCOUNT, account.name + "\u0001" + account.type + "\u0001"
                    + (account.dataSet == null ? "" : account.dataSet)).apply();
        }
    }
}
