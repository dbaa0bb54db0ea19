/*
 * Keeps the app's settings and flags as key-value entries in one private Android SharedPreferences
 * file, reached through a lazily created process-wide singleton. Nearly every member is a getter
 * and setter pair over a fixed key: the getter returns a built-in default while the key is unset,
 * and the setter writes asynchronously through apply(). The trusted-sender list is the only value
 * also held in memory. It is stored as a JSON array string, parsed into a HashSet on first use,
 * and kept in step with the file by addTrustedSender, clearTrustedSenders, clearCache and
 * clearAll. Some keys are built from an email address or an id, so a single setting can be stored
 * once per account.
 */
package com.pelvaro.email;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.activity.AttachmentListFragment;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.http.ssl.Log2;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This is a helper class that manages access to shared preference values.
 */
public class AccountPreferences {

    /**
     * getBuildSerial returns this null until a serial has been stored, so callers must treat null
     * as "no serial recorded yet".
     */
    private static final String DEFAULT_BUILD_SERIAL = null;

    /**
     * Created on the first getInstance call and then shared. The preferences file name is fixed at
     * that moment, so a later change in what getPreferencesName returns does not affect this
     * instance.
     */
    private static AccountPreferences instance;

    /**
     * The only backing store. Values written with apply() are visible to later reads through this
     * same object at once, even before they reach disk.
     */
    private final SharedPreferences preferences;

    /**
     * Null means "not loaded yet". loadTrustedSenderCache fills it from the "trustedSenders"
     * string, and clearCache or clearAll set it back to null to force a reload.
     */
    private Set<String> trustedSenderCache = null;

    /**
     * Private, so getInstance is the only way to build one. The file is opened under the name from
     * getPreferencesName in MODE_PRIVATE, through a static wrapper that receives the context.
     */
    private AccountPreferences(Context context) {
        preferences = citrix.android.content.Context.getSharedPreferences(context, getPreferencesName(), Context.MODE_PRIVATE);
    }

    /** Drops the cached trusted senders; the next isSenderTrusted reloads them from the file. */
    public void clearCache() {
        trustedSenderCache = null;
    }

    /**
     * The name is the hashed user name from SharedDeviceManager followed by a fixed suffix, so
     * each distinct hash value names a separate preferences file.
     */
    public static String getPreferencesName() {
        String preferencesName = SharedDeviceManager.getInstance().hashUserName() + "CitrixMail.Main";
        return preferencesName;
    }

    /**
     * Synchronized, so two threads that both arrive first still create only one instance. The
     * context matters only on that first call and is ignored afterwards.
     */
    public static synchronized AccountPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AccountPreferences(context);
        }
        return instance;
    }

    /**
     * Gives callers the raw file for keys this class has no method for. Writes made through it
     * bypass trustedSenderCache.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getInstance(context).preferences;
    }

    public static String getAccountUuids(Context context) {
        // Returns null when no account ids have been stored.
        return getInstance(context).preferences.getString("accountUuids", null);
    }

    public static void clearAccountUuids(Context context) {
        getInstance(context).preferences.edit().remove("accountUuids").apply();
    }

    public void setDebugLoggingEnabled(boolean value) {
        preferences.edit().putBoolean("enableDebugLogging", value).apply();
    }

    boolean isDebugLoggingEnabled() {
        return preferences.getBoolean("enableDebugLogging", false);
    }

    public void setExchangeLoggingEnabled(boolean value) {
        preferences.edit().putBoolean("enableExchangeLogging", value).apply();
    }

    boolean isExchangeLoggingEnabled() {
        return preferences.getBoolean("enableExchangeLogging", false);
    }

    public void setExchangeFileLoggingEnabled(boolean value) {
        preferences.edit().putBoolean("enableExchangeFileLogging", value).apply();
    }

    boolean isExchangeFileLoggingEnabled() {
        return preferences.getBoolean("enableExchangeFileLogging", false);
    }

    public void setHttpLoggingEnabled(boolean value) {
        preferences.edit().putBoolean("enableHttpLogging", value).apply();
    }

    boolean isHttpLoggingEnabled() {
        // While the key is unset, the default follows Log2.isEnabled() and is read again on each
        // call, so it can change without any write here.
        return preferences.getBoolean("enableHttpLogging", Log2.isEnabled());
    }

    public void setGraphicsAccelerationInhibited(boolean value) {
        preferences.edit().putBoolean("inhibitGraphicsAcceleration", value).apply();
    }

    boolean isGraphicsAccelerationInhibited() {
        return preferences.getBoolean("inhibitGraphicsAcceleration", false);
    }

    public void setForceOneMinuteRefresh(boolean value) {
        preferences.edit().putBoolean("forceOneMinuteRefresh", value).apply();
    }

    public boolean isForceOneMinuteRefresh() {
        return preferences.getBoolean("forceOneMinuteRefresh", false);
    }

    public void setStrictModeEnabled(boolean value) {
        preferences.edit().putBoolean("enableStrictMode", value).apply();
    }

    public boolean isStrictModeEnabled() {
        return preferences.getBoolean("enableStrictMode", false);
    }

    public int getOneTimeInitializationProgress() {
        // Returns 0 until some progress has been stored, which callers can read as "nothing done
        // yet".
        return preferences.getInt("oneTimeInitializationProgress", 0);
    }

    public void setOneTimeInitializationProgress(int value) {
        preferences.edit().putInt("oneTimeInitializationProgress", value).apply();
    }

    public int getAutoAdvance() {
        // The default 2 is not 0 or 1, so an unset value makes isAutoAdvanceEnabled return false.
        return preferences.getInt("autoAdvance", 2);
    }

    public void setAutoAdvance(int value) {
        preferences.edit().putInt("autoAdvance", value).apply();
    }

    /** Whether the setting moves to another message (0 or 1, as UIControllerBase reads it) rather than back to the list. */
    public boolean isAutoAdvanceEnabled() {
        int value = getAutoAdvance();
        // Example: an unset value (2) gives false; a stored 0 or 1 gives true; any other number
        // gives false.
        return value == 0 || value == 1;
    }

    /** Whether the calendar warns of meetings that overlap (on unless turned off). */
    public boolean isConflictAlertEnabled() {
        return preferences.getBoolean("conflict_alert", true);
    }

    /** Whether declined meetings are hidden from the calendar. */
    public boolean isHideDeclinedEventsEnabled() {
        return preferences.getBoolean("hide_declined_events", false);
    }

    /** Whether the app locks itself after a time in the background. */
    public boolean isAppAutoLockEnabled() {
        return preferences.getBoolean("app_auto_lock", false);
    }

    public void setSortOrder(int value) {
        preferences.edit().putInt("sortOrder", value).apply();
    }

    public int getSortOrder() {
        // Default 1. "sortOrder" and "displaysortOrder" are separate keys with the same default,
        // so changing one does not change the other.
        return preferences.getInt("sortOrder", 1);
    }

	 public void setDisplaySortOrder(int value) {
        preferences.edit().putInt("displaysortOrder", value).apply();
    }

    public int getDisplaySortOrder() {
        return preferences.getInt("displaysortOrder", 1);
    }
	
    public int getTextZoom() {
        // Defaults to 2. This class has no setter for "textZoom", so 2 is returned until some
        // other writer of the same file stores a value.
        return preferences.getInt("textZoom", 2);
    }

    public String getBuildSerial() {
        return preferences.getString("build_serial", DEFAULT_BUILD_SERIAL);
    }

    public void setBuildSerial(String value) {
        preferences.edit().putString("build_serial", value).apply();
    }

    public boolean isSenderTrusted(String sender) {
        // if user decides to always show pictures, allow all senders
        if (isShowPictures()) {
            return true;
        }
        // The cache must be loaded before contains(); on the first call after clearCache or
        // clearAll, trustedSenderCache is still null.
        loadTrustedSenderCache();
        final boolean isTrusted = trustedSenderCache.contains(sender);
        return isTrusted;
    }

    /**
     * The file is parsed only while the cache is null, so repeated calls cost nothing after the
     * first load.
     */
    private void loadTrustedSenderCache() {
        if (trustedSenderCache == null) {
            try {
                // An absent key yields "", which parseStringSet turns into an empty set without
                // touching the JSON parser.
                trustedSenderCache = parseStringSet(preferences.getString("trustedSenders", ""));
            } catch (JSONException e) {
                LogHelper.warn("Email", "Trusted sender set corrupted. Clearing");
                // Resetting the stored string to "" means a later reload gets an empty set instead
                // of hitting the same parse error again.
                preferences.edit().putString("trustedSenders", "").apply();
                trustedSenderCache = new HashSet<String>();
            }
        }
    }

    /**
     * Loads first so that the string written back holds the earlier senders as well as the new
     * one. The whole set is rewritten on each addition.
     */
    public void addTrustedSender(String sender) {
        loadTrustedSenderCache();
        // check that the sender is not already trusted
        if (!trustedSenderCache.contains(sender)) {
            trustedSenderCache.add(sender);
            // Example: cache {"a"}, add "b", and the stored string becomes a JSON array holding
            // "a" and "b". The element order follows HashSet iteration, so it is not guaranteed.
            final String senders = toJson(trustedSenderCache);
            preferences.edit().putString("trustedSenders", senders).apply();
        }
    }

    public void clearTrustedSenders() {
        // A fresh empty set replaces the cache, so no reload is needed. The file gets "[]", which
        // parseStringSet reads back as an empty set, just like "".
        trustedSenderCache = new HashSet<String>();
        preferences.edit().putString("trustedSenders", toJson(trustedSenderCache)).apply();
    }

    public void setShowPictures(boolean value) {
        preferences.edit().putBoolean("showPictures", value).apply();
    }

    public boolean isShowPictures() {
        return preferences.getBoolean("showPictures", false);
    }

    public void setShowWeekNumber(boolean value) {
        preferences.edit().putBoolean("preferences_show_week_num", value).apply();
    }

    public void setWorkWeekStartDay(String value) {
        preferences.edit().putString("preferences_work_week_start_day",value).apply();
    }

    /**
     * Checks the same thing as the public hasPreference, but is visible only within this package.
     */
    boolean hasKey(String key) {
        return preferences.contains(key);
    }

    private Set<String> parseStringSet(String stringArray) throws JSONException {
        final Set<String> result = new HashSet<String>();

        // TextUtils.isEmpty treats null and "" alike, so both give an empty set.
        if (!TextUtils.isEmpty(stringArray)) {
            final JSONArray jsonArray = new JSONArray(stringArray);
            final int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                // Each element is cast to String, and duplicate entries collapse into one.
                result.add((String) jsonArray.get(i));
            }
        }
        return result;
    }

    private String toJson(Set<String> set) {
        // The result lists the set's elements in the set's own iteration order.
        final JSONArray jsonArray = new JSONArray(set);
        return jsonArray.toString();
    }

    public long getLastAccountUsed() {
        // Returns -1 when no account has been recorded.
        return preferences.getLong("lastAccountUsed", -1);
    }

    public void setLastAccountUsed(long value) {
        preferences.edit().putLong("lastAccountUsed", value).apply();
    }

    public boolean isRequireManualSyncDialogShown(String emailStr) {
        // The flag is stored separately for each address; see scopedKey for how the key is formed.
        return getScopedBoolean(emailStr, "requireManualSyncDialogShown", false);
    }

    public void setRequireManualSyncDialogShown(String emailStr, boolean value) {
        putScopedBoolean(emailStr, "requireManualSyncDialogShown", value);
    }

    public void clearAll() {
        // Stored values are cleared and trustedSenderCache is dropped, so it reloads from the
        // file.
        preferences.edit().clear().apply();
        // The whole file is wiped, including account ids, tokens and proxy settings, not just the
        // trusted senders.
        trustedSenderCache = null;
    }

    //HELPER METHODS

    private void putScopedBoolean(String scopeId, String key, Boolean value) {
        // value is unboxed for putBoolean, so passing a null Boolean throws NullPointerException.
        preferences.edit().putBoolean(scopedKey(scopeId, key), value).apply();
    }

    private boolean getScopedBoolean(String scopeId, String key, boolean defaultValue) {
        return preferences.getBoolean(scopedKey(scopeId, key), defaultValue);
    }

    private String scopedKey(String scopeId, String key) {
        return (scopeId != null) ? scopeId + "-" + key : key;
    }

    public boolean isShowContactPic() {
        return preferences.getBoolean("show_contact_pic", false);
    }

    public void setAgAddress(String value) {
        preferences.edit().putString("ag_address", value).apply();
    }

    public String getAgAddress() {
        return preferences.getString("ag_address", null);
    }

    public void setAgPort(String value) {
        preferences.edit().putString("ag_port", value).apply();
    }

    public String getAgPort() {
        // The port is kept as a string, and "443" is returned while none is stored.
        return preferences.getString("ag_port", "443");
    }

    public boolean isAgProxyEnabled() {
        return preferences.getBoolean("enable_ag_Proxy", false);
    }

    public void setAgProxyEnabled(boolean value) {
        preferences.edit().putBoolean("enable_ag_Proxy", value).apply();
    }

    public String getUserCountry() {
        return preferences.getString("user_country", null);
    }

    public void setUserCountry(String userCountry) {
        preferences.edit().putString("user_country", userCountry).apply();
    }

    public int getLastUsedConferenceType(){
        // Returns conference type 1 until another type has been stored.
        return preferences.getInt("lastUsedConferenceType", 1);
    }

    public void setLastUsedConferenceType(int conferenceType) {
        preferences.edit().putInt("lastUsedConferenceType", conferenceType).apply();
    }

    /**
     * Returns true while unset, so deletion is confirmed unless the user turns this off.
     */
    public boolean isAskBeforeDeleting() { return preferences.getBoolean("ask_before_deleting", true); }

    public void setAskBeforeDeleting(boolean value) { preferences.edit().putBoolean("ask_before_deleting", value).apply(); }

    public boolean isSlackLogin() {
        return preferences.getBoolean("slack_login", false);
    }

    public void setSlackLogin(boolean value) {
        preferences.edit().putBoolean("slack_login", value).apply();
    }

    /** Whether the account's server is Exchange Online (set at account setup from the account's flags). */
    public boolean isOnline() {
        return preferences.getBoolean("exchange_online", false);
    }

    public void setExchangeOnline(boolean value) {
        preferences.edit().putBoolean("exchange_online", value).apply();
    }

    /**
     * Get the personal calendar flag.
     */
    public boolean isPersonalCalendar() {
        return preferences.getBoolean("personal_calendar", false);
    }

    /**
     * Set the personal calendar flag.
     */
    public void setPersonalCalendar(boolean value) {
        preferences.edit().putBoolean("personal_calendar", value).apply();
    }

    public boolean isCalendarMonthExpanded() {
        return preferences.getBoolean("isCalendarMonthExpanded", true);
    }

    public void setCalendarMonthExpanded(boolean value) {
        preferences.edit().putBoolean("isCalendarMonthExpanded", value).apply();
    }

    public boolean isConversationMode() {
        return preferences.getBoolean("conversation_mode", true);
    }

    public void setConversationMode(boolean value) {
        preferences.edit().putBoolean("conversation_mode", value).apply();
    }

    public void setFiddlerAddress(String value) {
        preferences.edit().putString("fiddler_address", value).apply();
    }

    public String getFiddlerAddress() {
        // Returns "" while no proxy address is stored; the port getter below falls back to "8080"
        // instead.
        return preferences.getString("fiddler_address", "");
    }

    public void setFiddlerPort(String value) {
        preferences.edit().putString("fiddler_port", value).apply();
    }

    public String getFiddlerPort() {
        return preferences.getString("fiddler_port", "8080");
    }

    public boolean isFiddlerProxyEnabled() {
        return preferences.getBoolean("enable_fiddler_Proxy", false);
    }

    public void setFiddlerProxyEnabled(boolean value) {
        preferences.edit().putBoolean("enable_fiddler_Proxy", value).apply();
    }

    String getLocalContactSyncExportableFields() {
        // The two contact field lists fall back to "", while the calendar field list further down
        // falls back to the literal string "None".
        return preferences.getString("localContactSyncExportableFields", "");
    }

    void setLocalContactSyncExportableFields(String value) {
        preferences.edit().putString("localContactSyncExportableFields", value).apply();
    }

    String getLocalContactSyncCustomExportableFields() {
        return preferences.getString("localContactSyncCustomExportableFields", "");
    }

    void setLocalContactSyncCustomExportableFields(String value) {
        preferences.edit().putString("localContactSyncCustomExportableFields", value).apply();
    }

    /**
     * Returns true while unset, so contacts count as exportable until turned off.
     */
    boolean isContactsExportable() { return preferences.getBoolean("contactsExportable", true); }

    void setContactsExportable(boolean value) { preferences.edit().putBoolean("contactsExportable",value).apply(); }

    String getLocalCalendarSyncCustomExportableFields() {
        return preferences.getString("localCalendarSyncCustomExportableFields", "None");
    }

    void setLocalCalendarSyncCustomExportableFields(String value) {
        preferences.edit().putString("localCalendarSyncCustomExportableFields", value).apply();
    }

    /**
     * Returns -1 until an id has been recorded.
     */
    public long getLastIdUsedForSendingCustomDimension() { return preferences.getLong("lastIdUsedForSendingCustomDimension", -1L); }

    public void setLastIdUsedForSendingCustomDimension(long folderId) { preferences.edit().putLong("lastIdUsedForSendingCustomDimension", folderId).apply(); }

    public int getAttachmentListSortOrder() {
        // The default is taken from AttachmentListFragment.SortOption on every call while the key
        // is unset.
        final int defaultSort = AttachmentListFragment.SortOption.getDefault().getCode();
        return preferences.getInt("attachmentListSortOrder", defaultSort);
    }

    public void setAttachmentListSortOrder(int value) {
        preferences.edit().putInt("attachmentListSortOrder", value).apply();
    }

    public long getLastFeatureUpdateTime() {
        // Returns 0 until an update time has been stored, which callers can read as "never
        // updated".
        return preferences.getLong("lastFeatureUpdateTime", 0L);
    }

    public void setLastFeatureUpdateTime(long time) {
        preferences.edit().putLong("lastFeatureUpdateTime", time).apply();
    }

    public void setAccountConfiguredUsingWorxHomeCredentials(boolean isAccountConfiguredUsingWorxHomeCredentials) {
        preferences.edit().putBoolean("AccountConfiguredUsingWorxHomeCredentials", isAccountConfiguredUsingWorxHomeCredentials).apply();
    }

    public boolean isAccountConfiguredUsingWorxHomeCredentials() {
        return preferences.getBoolean("AccountConfiguredUsingWorxHomeCredentials", false);
    }

    void markMigrateToPlayStorePolicyStart() {
        // Records wall-clock milliseconds at the moment of the call. The getter returns 0 until
        // this has run.
        preferences.edit().putLong("migrate_to_play_store_policy_start_time", System.currentTimeMillis()).apply();
    }

    public long getMigrateToPlayStorePolicyStartTime() {
        return preferences.getLong("migrate_to_play_store_policy_start_time", 0L);
    }

    public void markMigrationGuideViewed() {
        // Each call overwrites the time, so only the latest viewing is kept; the getter returns 0
        // if the guide was never viewed.
        preferences.edit().putLong("last_migration_guide_viewed_time", System.currentTimeMillis()).apply();
    }

    public long getMigrationGuideViewedTime() {
        return preferences.getLong("last_migration_guide_viewed_time", 0L);
    }

    public boolean isCalendarAttachmentsOneTimeAlert() {
        // Returns true while unset, meaning the alert is still due; storing false after it is
        // shown suppresses it.
        return preferences.getBoolean("calendar_attachments_one_time_alert", true);
    }

    public void setCalendarAttachmentsOneTimeAlert(boolean value) {
        preferences.edit().putBoolean("calendar_attachments_one_time_alert", value).apply();
    }

    public boolean isContactsLocalSyncFirstTime() {
        return preferences.getBoolean("contacts_local_sync_first_time", false);
    }

    public void setContactsLocalSyncFirstTime(boolean value) {
        preferences.edit().putBoolean("contacts_local_sync_first_time", value).apply();
    }

    public boolean isLocalContactSyncInProgress() {
        // The key string stays exactly as written here; changing its spelling would orphan values
        // already stored under it.
        return preferences.getBoolean("local_contact_sync_in_progess", false);
    }

    public void setLocalContactSyncInProgress(boolean value) {
        preferences.edit().putBoolean("local_contact_sync_in_progess", value).apply();
    }

    public void setContactLocalSyncRefreshTime(long time) {
        preferences.edit().putLong("contact_local_sync_refresh_time", time).apply();
    }

    public long getContactLocalSyncRefreshTime() {
        return preferences.getLong("contact_local_sync_refresh_time", 0L);
    }

    /** The analytics sync events still to be sent; -1 starts the count over. */
    public void setPendingSyncCount(long count) {
        preferences.edit().putLong("pending_sync_count", count).apply();
    }

    int getCurrentVersionCode() {
        // Returns -1 before the first store. This is a different key from "versionCode" (see
        // getStoredVersionCode, which defaults to 0), so the two values are independent.
        return preferences.getInt("current_version_code", -1);
    }

    void setCurrentVersionCode(int value) {
        preferences.edit().putInt("current_version_code", value).apply();
    }

    public void setContactsSyncError(boolean value) {
        preferences.edit().putBoolean("contacts_sync_error", value).apply();
    }

    public boolean isContactsSyncError() {
        return preferences.getBoolean("contacts_sync_error", false);
    }

    String getAnalyticsDetail() {
        // Defaults to "AnalyticsDetailComplete". getStoredAnalyticsDetail reads the separate key
        // "analyticsDetail", which defaults to "".
        return preferences.getString("analytics_detail", "AnalyticsDetailComplete");
    }

    void setAnalyticsDetail(String value) {
        preferences.edit().putString("analytics_detail", value).apply();
    }

    public boolean isLoadAttachmentOnWifi() {
        // While unset, the default comes from the policy (EmailPolicyManager.isAutoDownloadOnWifi())
        // on each call.
        return preferences.getBoolean("preferences_load_attachment_on_wifi", EmailPolicyManager.isAutoDownloadOnWifi());
    }

    public void setLoadAttachmentOnWifi(boolean value) {
        preferences.edit().putBoolean("preferences_load_attachment_on_wifi", value).apply();
    }

    public boolean isAllAccountExpanded() {
        return preferences.getBoolean("isAllAccountExpanded", false);
    }

    public void setAllAccountExpanded(boolean value) {
        preferences.edit().putBoolean("isAllAccountExpanded", value).apply();
    }

    public long getFilesSelectedAccount(long account){
        // The caller's argument is the fallback, returned unchanged while nothing is stored.
        return preferences.getLong("files_selected_account", account);
    }

    public void setFilesSelectedAccount(long account){
        preferences.edit().putLong("files_selected_account", account).apply();
    }

    public void clearFilesSelectedAccount() {
        // The contains() check skips creating an editor when there is nothing to remove.
        if (preferences.contains("files_selected_account")) {
            preferences.edit().remove("files_selected_account").apply();
        }
    }

    public long getFeedsSelectedAccount(long account){
        // As with files, the caller's argument is returned while no feeds account is stored.
        return preferences.getLong("feeds_selected_account", account);
    }

    public void setFeedsSelectedAccount(long account){
        preferences.edit().putLong("feeds_selected_account", account).apply();
    }

    public void clearFeedsSelectedAccount() {
        if (preferences.contains("feeds_selected_account")) {
            preferences.edit().remove("feeds_selected_account").apply();
        }
    }
    public long [] getFeedsOrder(long account, long[] list){
        // Each account has its own key, for example account 7 uses "feeds_order7". While unset,
        // the caller's list is joined by CommonUtils.joinLongs and parsed back by parseLongCsv, so
        // the result matches that round trip.
        String orderList = preferences.getString("feeds_order"+account, CommonUtils.joinLongs(list));
        return CommonUtils.parseLongCsv(orderList);
    }

    public void setFeedsOrder(long account, long[] list){
        // The order is stored as the joined string, not as separate values, and getFeedsOrder
        // parses it back.
        preferences.edit().putString("feeds_order"+account, CommonUtils.joinLongs(list)).apply();
    }

    public void clearFeedsOrder(long account) {
        if (preferences.contains("feeds_order"+account)) {
            preferences.edit().remove("feeds_order"+account).apply();
        }
    }

    public long getLastRegistrationTime(long accountId) {
        // The key is the prefix plus the id with no separator, for example "lastRegistrationTime3"
        // for id 3. Returns 0 when the account was never registered.
        return preferences.getLong("lastRegistrationTime" + accountId, 0L);
    }

    public void setLastRegistrationTime(long accountId, long time) {
        preferences.edit().putLong("lastRegistrationTime" + accountId, time).apply();
    }

    public void setFolderResyncNeeded(boolean value) {
        preferences.edit().putBoolean("is_folder_resync_needed", value).apply();
    }

    public boolean isFolderResyncNeeded() {
        return preferences.getBoolean("is_folder_resync_needed", false);
    }

    void clearLastRegistrationTime(long accountId) {
        // Unlike removeKey, this removes without a contains() check; removing a missing key is
        // harmless.
        preferences.edit().remove("lastRegistrationTime" + accountId).apply();
    }

    public boolean isExportCalendarAndroid() {
        // Returns true while unset, so calendar export is on by default.
        return preferences.getBoolean("export_calendar_android", true);
    }

    public void setExportCalendarAndroid(boolean value) {
        preferences.edit().putBoolean("export_calendar_android", value).apply();
    }

    public boolean isExternalRecipientOnboardingShown() {
        // Returns true while unset, meaning the onboarding has yet to appear.
        return preferences.getBoolean("show_external_recipient_onboarding", true);
    }

    public void setExternalRecipientOnboardingShown(boolean value) {
        preferences.edit().putBoolean("show_external_recipient_onboarding", value).apply();
    }

    public boolean isContactSubfolderOnboardingShown() {
        // While unset, the default follows FeatureFlags.isContactSubfolders() on every call.
        return preferences.getBoolean("show_contact_subfolder_onboarding", FeatureFlags.isContactSubfolders());
    }

    public void setContactSubfolderOnboardingShown(boolean value) {
        preferences.edit().putBoolean("show_contact_subfolder_onboarding", value).apply();
    }

    public void setDeviceFcmToken(String token) {
        preferences.edit().putString("device_fcm_token", token).apply();
    }

    public String getDeviceFcmToken() {
        // Returns null until a token has been stored.
        return preferences.getString("device_fcm_token", null);
    }

    public boolean isFeedsScrollIntroShown() {
        return preferences.getBoolean("feeds_scroll_intro", true);
    }

    public void setFeedsScrollIntroShown(boolean value) {
        preferences.edit().putBoolean("feeds_scroll_intro", value).apply();
    }

    /**
     * Get information whether Draft Sync Settings onboarding is shown
     *
     * @return TRUE, if already shown, else FALSE
     */
    public boolean isDraftSyncOnboardingShown() {
        // While unset, the default follows FeatureFlags.isDraftSyncSupport() on every call.
        return preferences.getBoolean("show_draft_sync_onboarding", FeatureFlags.isDraftSyncSupport());
    }

    /**
     * Set information whether Draft Sync Settings onboarding is shown or not
     *
     * @param isShown TRUE, if already shown, else FALSE
     */
    public void setDraftSyncOnboardingShown(final boolean isShown) {
        preferences.edit().putBoolean("show_draft_sync_onboarding", isShown).apply();
    }

    /**
     * Get information whether calendar agenda widget intro is shown
     *
     * @return TRUE, if already shown, else FALSE
     */
    public boolean isCalendarAgendaWidgetIntroShown() {
        return preferences.getBoolean("show_calendar_agenda_widget_intro", true);
    }

    /**
     * Set information whether calendar agenda widget intro is shown or not
     *
     * @param isShown TRUE, if already shown, else FALSE
     */
    public void setCalendarAgendaWidgetIntroShown(final boolean isShown) {
        preferences.edit().putBoolean("show_calendar_agenda_widget_intro", isShown).apply();
    }

    /**
     * Get information whether minimize draft feature is shown
     *
     * @return TRUE, if already shown, else FALSE
     */
    public boolean isMinimizeDraftFeatureIntroShown() {
        return preferences.getBoolean("show_minimize_draft_feature_intro", true);
    }

    /**
     * Set information whether minimize draft feature is shown or not
     *
     * @param isShown TRUE, if already shown, else FALSE
     */
    public void setMinimizeDraftFeatureIntroShown(final boolean isShown) {
        preferences.edit().putBoolean("show_minimize_draft_feature_intro", isShown).apply();
    }

    /**
     * Get information whether 2wayContactSyncIntroShown intro is shown
     *
     * @return TRUE, if already shown, else FALSE
     */
    public boolean is2WayContactSyncIntroShown() {
        return preferences.getBoolean("show_2way_contact_sync_intro", true);
    }

    /**
     * Set information whether 2wayContactSyncIntroShown intro is shown or not
     *
     * @param isShown TRUE, if already shown, else FALSE
     */
    public void set2WayContactSyncIntroShown(final boolean isShown) {
        preferences.edit().putBoolean("show_2way_contact_sync_intro", isShown).apply();
    }

    /**
     * Set current Minimize Draft Id
     *
     * @param messageId Draft message id
     */
    public void setMinimizeDraftMessageId(final String messageId) {
        preferences.edit().putString("minimize_draft_message_id", messageId).apply();
    }

    /**
     * Get current Minimize Draft Id
     *
     * @return Message Id of source draft
     */
    public String getMinimizeDraftMessageId() {
        // This sentinel string is returned when no draft is stored, so callers must compare
        // against it rather than check for null.
        return preferences.getString("minimize_draft_message_id", "minimized_draft_not_available");
    }

    /**
     * Set LD value for minimize draft
     *
     * @param ld LD value whether enabled or not (True=Enabled)
     */
    public void setMinimizeDraftLdValue(final boolean ld) {
        preferences.edit().putBoolean("minimize_draft_ld_value", ld).apply();
    }

    /**
     * Check whether if minimize draft feature is enabled from LD
     *
     * @return TRUE=Enabled, FALSE=Disabled
     */
    public boolean isMinimizeDraftLdValue() {
        // Returns false until a value has been stored.
        return preferences.getBoolean("minimize_draft_ld_value", false);
    }

    public void removeKey(String key) {
        // The check skips creating an editor for absent keys. Removing "trustedSenders" this way
        // leaves trustedSenderCache in place until clearCache or clearAll is called.
        if( hasKey(key)){
            preferences.edit().remove(key).apply();}
    }


	/**
 * Get information whether ms teams feature intro to be shown
 *
 *@return true if ms team intro need to shown ,else false
 */ 
    public boolean isMsTeamsFeatureIntroShown() {
        final boolean isShown = preferences.getBoolean("show_ms_teams_feature_intro", true);
        return isShown;
    }

    /**
     * Set information if ms teams feature is shown
     *
     * @param isShown TRUE, if already shown, else FALSE
     */
    public void setMsTeamsFeatureIntroShown(final boolean isShown) {
        preferences.edit().putBoolean("show_ms_teams_feature_intro", isShown).apply();
    }

	/**
 * Get information whether add ms teams to calendar invite feature intro to be shown
 *
 *@return true if add ms team to calendar invite intro need to shown ,else false
 */ 
    public boolean isAddMsTeamsFeatureIntroShown() {
        final boolean isShown = preferences.getBoolean("show_add_ms_teams_feature_intro", true);
        return isShown;
    }

    /**
     * Set information if add ms teams to calendar invite feature is shown
     *
     * @param isShown TRUE, if already shown, else FALSE
     */
    public void setAddMsTeamsFeatureIntroShown(final boolean isShown) {
        preferences.edit().putBoolean("show_add_ms_teams_feature_intro", isShown).apply();
    }

    public boolean isAccountCustomDimensionHitLogged(String accountKey) {
        // The empty default means a missing key reads as "no accounts logged".
        final Set<String> accounts = preferences.getStringSet("account_custom_dimension_hits_logged", new HashSet<>());
        return accounts.contains(accountKey);
    }

    public void addAccountCustomDimensionHitLogged(String accountKey) {
        // copy, the set returned by getStringSet must not be modified
        final Set<String> accounts = new HashSet<>(preferences.getStringSet("account_custom_dimension_hits_logged", new HashSet<>()));
        // Adding a key that is already present still writes the set back.
        accounts.add(accountKey);
        preferences.edit().putStringSet("account_custom_dimension_hits_logged",accounts).apply();
    }

    public void removeAccountCustomDimensionHitLogged(String accountKey) {
        final Set<String> accounts = new HashSet<>(preferences.getStringSet("account_custom_dimension_hits_logged", new HashSet<>()));
        // The set is written back only when the key was actually present.
        if (accounts.contains(accountKey)) {
            accounts.remove(accountKey);
            preferences.edit().putStringSet("account_custom_dimension_hits_logged",accounts).apply();
        }
    }

    public void setWorkmanagerCrashEventLogged(boolean enabled) {
        preferences.edit().putBoolean("workmanager_crash_event_logged", enabled).apply();
    }

    public boolean isWorkmanagerCrashEventLogged() {
        // Returns false until the event has been recorded.
        return preferences.getBoolean("workmanager_crash_event_logged", false);
    }

    public void setWrappedTestMode(boolean enabled) {
        preferences.edit().putBoolean("wrapped_test_mode", enabled).apply();
    }

    public boolean isWrappedTestMode() {
        return preferences.getBoolean("wrapped_test_mode", false);
    }

    public void setFirstLaunch(boolean value) {
        preferences.edit().putBoolean("firstLaunch", value).apply();
    }

    public boolean hasPreference(String key) {
        // Same check as hasKey, but public.
        return preferences.contains(key);
    }

    public boolean isContactsEnabled() {
        // No setter for "contactsEnabled" exists in this class, so false is returned until another
        // writer of the file stores it.
        return preferences.getBoolean("contactsEnabled", false);
    }

    public boolean isContactsSyncEnabled() {
        return preferences.getBoolean("contactsSyncEnabled", false);
    }

    public void setContactsSyncEnabled(boolean value) {
        preferences.edit().putBoolean("contactsSyncEnabled", value).apply();
    }

    public void setContactSettingsSynced(boolean value) {
        preferences.edit().putBoolean("contactSettingsSynced", value).apply();
    }

    public boolean isCalendarSyncEnabled() {
        return preferences.getBoolean("calendarSyncEnabled", false);
    }

    public void setCalendarSyncEnabled(boolean value) {
        preferences.edit().putBoolean("calendarSyncEnabled", value).apply();
    }

    /** Set when environment selection started enrollment; account setup then waits for it. */
    public void setStartEnroll(boolean value) {
        preferences.edit().putBoolean("startEnroll", value).apply();
    }

    /**
     * Reads the "startEnroll" key that setStartEnroll writes.
     */
    public boolean isEnrollmentRequired() {
        return preferences.getBoolean("startEnroll", false);
    }

    public String getStoredAnalyticsDetail() {
        return preferences.getString("analyticsDetail", "");
    }

    public int getStoredVersionCode() {
        // Returns 0 until setVersionCode runs; this key is separate from "current_version_code".
        return preferences.getInt("versionCode", 0);
    }

    public void setVersionCode(int value) {
        preferences.edit().putInt("versionCode", value).apply();
    }

    public void setLastFcmRegistrationTime(long time) {
        preferences.edit().putLong("lastFcmRegistrationTime", time).apply();
    }

    public boolean isContactSubFolderSyncPending() {
        // Returns false until a subfolder sync has been marked pending.
        return preferences.getBoolean("contactSubFolderSyncPending", false);
    }

    public void setContactSubFolderSyncPending(boolean value) {
        preferences.edit().putBoolean("contactSubFolderSyncPending", value).apply();
    }

    public boolean isFeatureEnabled() {
        // No setter for "featureEnabled" exists in this class, so false is returned until another
        // writer stores it.
        return preferences.getBoolean("featureEnabled", false);
    }

    public boolean isSendAccountsCheck() {
        return preferences.getBoolean("sendAccountsCheck", false);
    }

    public boolean isManagedFlag() {
        return preferences.getBoolean("managedFlag", false);
    }

    /** Forgets the stored managed state once the app becomes managed. */
    public void resetManagedState() {
        // After removal, isManagedFlag returns its default of false.
        preferences.edit().remove("managedFlag").apply();
    }

    public boolean isSlackIntegrationOn() {
        return preferences.getBoolean("slackIntegrationEnabled", false);
    }

    public void setSlackIntegrationEnabled(boolean value) {
        preferences.edit().putBoolean("slackIntegrationEnabled", value).apply();
    }

    public boolean isPhase2Enabled() {
        return preferences.getBoolean("feedsPhase2Enabled", false);
    }

    public void setPhase2Enabled(boolean value) {
        preferences.edit().putBoolean("feedsPhase2Enabled", value).apply();
    }

    public void setShowFeedsHint(boolean value) {
        preferences.edit().putBoolean("showFeedsHint", value).apply();
    }

    public void setSyncCheckpoint(long value) {
        // The two checkpoints are stored under separate keys; this class offers setters only, no
        // getters.
        preferences.edit().putLong("syncCheckpoint", value).apply();
    }

    public void setSyncLookbackCheckpoint(long value) {
        preferences.edit().putLong("syncLookbackCheckpoint", value).apply();
    }

    public boolean shouldShowTitle() {
        // Returns false until some writer stores "showTitle".
        return preferences.getBoolean("showTitle", false);
    }

    /** Whether the account's contacts are still to be exported to the device's contacts. */
    public void setExportContactsFlag(boolean value) {
        preferences.edit().putBoolean("export_contacts_flag", value).apply();
    }
}
