/*
 * Holds the top-level preference snapshot that Gson maps to and from JSON under the serialized
 * names shown. It pairs a CalendarPreferences block with an AccountSettings block and carries a
 * format version number.
 */
package com.pelvaro.email.preference;

import com.google.gson.annotations.SerializedName;

public class AppPreferences {

    /**
     * Calendar Preference
     */
    @SerializedName("general_preference")
    private CalendarPreferences generalPreference;

    /**
     * Account Preferences
     */
    @SerializedName("account_preference")
    private AccountSettings accountPreference;

    /**
     * Version
     */
    @SerializedName("version")
    private int version = 1;

    public CalendarPreferences getGeneralPreference() {
        return generalPreference;
    }

    public void setGeneralPreference(CalendarPreferences generalPreference) {
        this.generalPreference = generalPreference;
    }

    public AccountSettings getAccountPreference() {
        return accountPreference;
    }

    public void setAccountPreference(AccountSettings accountPreference) {
        this.accountPreference = accountPreference;
    }

    /**
     * This only ever raises the version to 2. The field starts at 1 and no other method here
     * changes it, so a snapshot reads 1 until this is called.
     */
    public void upgradeVersion() {
        this.version = 2;
    }

    public int getVersion() {
        return version;
    }
}
