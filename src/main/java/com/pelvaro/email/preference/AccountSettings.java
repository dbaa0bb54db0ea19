/*
 * Carries one account's settings between the email provider and a JSON form whose keys come from
 * the SerializedName annotations. loadFromAccount fills the fields from several sources: an
 * Account row, the sync-automatically switches of the Android account of type
 * com.pelvaro.exchange, the quick responses, and Mailbox rows of selected types. applyToAccount
 * writes them to a given account id. Sync switches are set at once through ContentResolver. Quick
 * responses, per-folder sync values and the account row go through one applyBatch call on the
 * email provider.
 */
package com.pelvaro.email.preference;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.provider.QuickResponse;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.smime.SMimeCredentialsManager;
import com.pelvaro.smime.conscrypt.NativeCrypto;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountSettings {
    @SerializedName(value = "acct_disp_name")
    private String displayName;
    @SerializedName(value = "sender_name")
    public String senderName;
    @SerializedName(value = "signature")
    public String signature;
    @SerializedName(value = "quick_responses")
    private String quickResponses;
    @SerializedName(value = "is_default_acct")
    private boolean defaultAccount;
    @SerializedName(value = "sync_to_local_contacts")
    private boolean syncToLocalContacts;
    @SerializedName(value = "sync_to_local_calendar")
    private boolean syncToLocalCalendar;
    @SerializedName(value = "inbox_check_frequency")
    private int inboxCheckFrequency;
    @SerializedName(value = "days_to_sync")
    private int daysToSync;
    @SerializedName(value = "sync_email")
    private boolean syncEmail;
    @SerializedName(value = "sync_calender")
    private boolean syncCalendar;
    @SerializedName(value = "sync_contacts")
    private boolean syncContacts;

    @SerializedName(value = "acct_address")
    public String emailAddress;

    @SerializedName(value = "flags")
    private int flags;
    /**
     * Without SerializedName, Gson uses the field names calendarRingtone and ringtone as JSON
     * keys.
     */
    private String calendarRingtone;

    private String ringtone;

    /**
     * transient keeps Gson from writing or reading this field.
     */
    private final transient String logTag = AccountSettings.class.getSimpleName();

    @SerializedName(value = "folder_sync_settings")
    private ArrayList<FolderSyncSetting> folderSyncSettings = new ArrayList<FolderSyncSetting>();

    /**
     * Credential checks run first against the target account id, so signing and encryption depend
     * on certificates on this device. With isHtmlSignatureEnabled true, the target's signature is
     * left untouched.
     */
    public void applyToAccount(Context context, long accountId, int preferenceVersion, boolean isHtmlSignatureEnabled) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        boolean hasSigningCredentials = hasCredentials(NativeCrypto.OperationType.SIGNING, context, accountId);
        boolean hasEncryptionCredentials = hasCredentials(NativeCrypto.OperationType.ENCRYPTION, context, accountId);

        Account account = Account.restoreAccountWithId(context, accountId);
        account.setDisplayName(displayName);
        account.setSenderName(senderName);

        // Don't set signature for HTML signature enabled.
        if (!isHtmlSignatureEnabled) {
            account.setSignature(signature);
        }

        account.setDefaultAccount(defaultAccount);

        android.accounts.Account accountManagerAccount = new android.accounts.Account(account.getEmailAddress(),
                "com.pelvaro.exchange");
        // These take effect at once and are not in the batch below, so they stay applied even if
        // applyBatch fails.
        ContentResolver.setSyncAutomatically(accountManagerAccount, ContactsContract.AUTHORITY, syncToLocalContacts);
        ContentResolver.setSyncAutomatically(accountManagerAccount, CalendarContract.AUTHORITY, syncToLocalCalendar);
        ContentResolver.setSyncAutomatically(accountManagerAccount, "com.pelvaro.email.provider", syncEmail);
        ContentResolver.setSyncAutomatically(accountManagerAccount, "com.pelvaro.calendar", syncCalendar);
        ContentResolver.setSyncAutomatically(accountManagerAccount, "com.pelvaro.contacts", syncContacts);
        account.setSyncInterval(inboxCheckFrequency);

        account.setSyncLookBack(daysToSync);

        // For version 1, this value is read before setFlags replaces the account's flags and
        // written back after it. The account therefore keeps its current calendar-notification
        // state.
        boolean calendarEnabled = true;
        if (preferenceVersion == 1) {
            calendarEnabled = account.isCalendarNotificationEnabled();
        }

        account.setFlags(flags);

        if (preferenceVersion == 1) {
            account.setCalendarNotificationEnabled(calendarEnabled);
        }

        account.setRingtone(ringtone);
        account.setCalendarRingtone(calendarRingtone);

        // Runs after setFlags, so imported flags that turn on signing or encryption are undone
        // when this device holds no matching credentials.
        if (!hasSigningCredentials && account.isSigningEnabled()) {
            // Silently disable signing since no credentials present
            account.setSigningEnabled(false);
        }
        if (!hasEncryptionCredentials && account.isEncryptionEnabled()) {
            // Silently disable encryption since no credentials present
            account.setEncryptionEnabled(false);
        }

        // QuickResponses only from preferences. Delete old and add new.
        ops.add(ContentProviderOperation.newDelete(QuickResponse.CONTENT_URI)
                .withSelection("accountKey = ?", new String[] { Long.toString(accountId) }).build());
        // The delete above is always queued, so a null quickResponses leaves the account with no
        // quick responses.
        if (quickResponses != null) {
            addQuickResponseOperations(quickResponses, accountId, ops);
        }

        addFolderSyncOperations(ops, Long.toString(accountId));

        addAccountUpdateOperations(ops, account);
        // RemoteException and OperationApplicationException are logged and swallowed, so the
        // caller goes on as though the writes succeeded.
        if (ops.size() > 0) {
            try {
                citrix.android.content.Context.getContentResolver(context).applyBatch("com.pelvaro.email.provider", ops);
            } catch (RemoteException e) {
                LogHelper.error(logTag, e.getLocalizedMessage());
            } catch (OperationApplicationException e) {
                LogHelper.error(logTag, e.getLocalizedMessage());
            }
        }
    }

    private void addAccountUpdateOperations(ArrayList<ContentProviderOperation> ops, Account account) {
        // Queued before this account's row update. isDefault is cleared on all account rows first,
        // and the write from toContentValues comes after it in the batch.
        if (defaultAccount) {
            final ContentValues cv = new ContentValues();
            cv.put("isDefault", false);
            ops.add(ContentProviderOperation.newUpdate(Account.CONTENT_URI).withValues(cv).build());
        }
        ops.add(ContentProviderOperation.newUpdate(
                ContentUris.withAppendedId(Account.CONTENT_URI, account.getId())).withValues(account.toContentValues())
                .build());

        CommonUtils.logInfo(logTag, "PolicyKey Updated at addAccountUpdateOperations method");
    }

    /**
     * Queues one update per saved folder, matched by serverId and accountKey. A folder the target
     * account lacks matches no row and changes nothing.
     */
    private void addFolderSyncOperations(ArrayList<ContentProviderOperation> ops, String accountKey) {
        // Reused on every pass; both keys are overwritten each time, so no clear is needed.
        final ContentValues cv = new ContentValues();

        for (int i = 0; i < folderSyncSettings.size(); i++) {

            cv.put("syncInterval", folderSyncSettings.get(i).getSyncInterval());
            cv.put("syncLookback", folderSyncSettings.get(i).getSyncLookback());
            ops.add(ContentProviderOperation.newUpdate(Mailbox.CONTENT_URI)
                    .withSelection("serverId = ? AND accountKey = ?",
                            new String[] { Integer.toString(folderSyncSettings.get(i).getServerId()), accountKey })
                    .withValues(cv).build());
        }
    }

    /**
     * Inverse of joinQuickResponses: each comma-separated piece becomes one inserted row. For
     * example, "Yes,No" inserts "Yes" and "No" for this account.
     */
    private void addQuickResponseOperations(String quickResponses, long accountId,
            ArrayList<ContentProviderOperation> ops) {
        String[] quickResponseArray = quickResponses.split(",");
        final ContentValues cv = new ContentValues();
        for (String qr : quickResponseArray) {
            cv.clear();
            cv.put("quickResponse", qr);
            cv.put("accountKey", accountId);
            ops.add(ContentProviderOperation.newInsert(QuickResponse.CONTENT_URI).withValues(cv).build());
        }
    }

    /**
     * True when the credentials manager returns at least one credential of the type; null counts
     * as none.
     */
    private boolean hasCredentials(NativeCrypto.OperationType type, Context context, long accountId) {

        List<EmailContent.SMimeCredential> creds = SMimeCredentialsManager.getInstance(context, accountId)
                .getAllCredentials(context, type, accountId);
        return creds != null && creds.size() > 0;
    }

    /**
     * Fills every field from the account, except that signature stays unchanged when HTML
     * signatures are on. Folder settings are appended, so calling this twice on one instance
     * doubles that list.
     */
    public void loadFromAccount(Account account, Context context, boolean isHtmlSignatureEnabled) {
        String quickResponses = null;
        QuickResponse[] quickResponseArray = QuickResponse.restoreQuickResponsesWithAccountId(context, account.getId());
        // joinQuickResponses needs a non-empty array. With no responses the field stays null, and
        // applyToAccount then only deletes.
        if (quickResponseArray.length > 0) {
            quickResponses = joinQuickResponses(quickResponseArray);
        }

        android.accounts.Account accountManagerAccount = new android.accounts.Account(account.getEmailAddress(),
                "com.pelvaro.exchange");
        this.displayName = account.getDisplayName();
        this.senderName = account.getSenderName();

        // Don't set signature for HTML signature enabled.
        if (!isHtmlSignatureEnabled) {
            this.signature = account.getSignature();
        }

        this.quickResponses = quickResponses;
        this.defaultAccount = account.isDefaultAccount();
        this.syncToLocalContacts = ContentResolver.getSyncAutomatically(accountManagerAccount,
                ContactsContract.AUTHORITY);
        this.syncToLocalCalendar = ContentResolver
                .getSyncAutomatically(accountManagerAccount, CalendarContract.AUTHORITY);
        this.inboxCheckFrequency = account.getSyncInterval();
        this.daysToSync = account.getSyncLookBack();
        this.syncEmail = ContentResolver.getSyncAutomatically(accountManagerAccount, "com.pelvaro.email.provider");
        this.syncCalendar = ContentResolver
                .getSyncAutomatically(accountManagerAccount, "com.pelvaro.calendar");
        this.syncContacts = ContentResolver.getSyncAutomatically(accountManagerAccount,
                "com.pelvaro.contacts");
        this.emailAddress = account.getEmailAddress();
        this.flags = account.getFlags();
        this.calendarRingtone = account.getCalendarRingtone();
        this.ringtone = account.getRingtone();
        loadFolderSyncSettings(context, account.getId());
    }

    /**
     * Appends each response and a comma, then drops the trailing comma: two responses A and B give
     * "A,B". Needs at least one element, or deleteCharAt gets index -1.
     */
    private String joinQuickResponses(QuickResponse[] quickResponseArray) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < quickResponseArray.length; i++) {
            builder.append(quickResponseArray[i].toString());
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    private void loadFolderSyncSettings(Context context, long accountId) {

        String[] projection = new String[] { "serverId", "syncInterval", "syncLookback" };
        // Arrays.toString gives "[0, 1, 3, 5, 6, 7]". Stripping the brackets yields "type IN (0,
        // 1, 3, 5, 6, 7) AND accountKey = ?".
        int[] types = { 0, 1, 3, 5, 6, 7 };
        String querySelection = "type IN (";
        querySelection += Arrays.toString(types).substring(1, Arrays.toString(types).length() - 1) + ")";
        querySelection += " AND accountKey = ?";
        Cursor cursor = citrix.android.content.ContentResolver.query(
                citrix.android.content.Context.getContentResolver(context),
                Mailbox.CONTENT_URI, projection, querySelection, new String[] { Long.toString(accountId) }, null);
        try {
            // A null or empty cursor leaves the list unchanged; finally closes the cursor either
            // way.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    FolderSyncSetting setting = new FolderSyncSetting();
                    setting.setServerId(cursor.getInt(cursor.getColumnIndex("serverId")));
                    setting.setSyncInterval(cursor.getInt(cursor.getColumnIndex("syncInterval")));
                    setting.setSyncLookback(cursor.getInt(cursor.getColumnIndex("syncLookback")));
                    folderSyncSettings.add(setting);
                }
            }
        }

        finally {
            if (cursor != null)
                cursor.close();
        }

    }

    /**
     * Holds one Mailbox row's serverId with its sync interval and lookback, stored under the
     * annotated JSON keys.
     */
    class FolderSyncSetting {
        @SerializedName(value = "sync_interval")
        private int syncInterval;
        @SerializedName(value = "server_id")
        private int serverId;
        @SerializedName(value = "sync_lookback")
        private int syncLookback;

        public int getSyncInterval() {
            return syncInterval;
        }

        public void setSyncInterval(int syncInterval) {
            this.syncInterval = syncInterval;
        }

        public int getServerId() {
            return serverId;
        }

        public void setServerId(int serverId) {
            this.serverId = serverId;
        }

        public int getSyncLookback() {
            return syncLookback;
        }

        public void setSyncLookback(int syncLookback) {
            this.syncLookback = syncLookback;
        }
    }

}
