/*
 * Maps one Account table row to fields and back: restore fills them from a cursor, toContentValues
 * and the parcel code write them out, and copy round-trips through ContentValues. The static
 * lookups query CONTENT_URI and, when they build Account objects, load each one's receive and send
 * host auths by the stored keys. S/MIME, signing, encryption, calendar notification and the
 * two-bit delete policy all share the one mFlags int. save writes in a fixed order: the policy,
 * then the host auths, then the account row, and last the account's id back into each host auth.
 */
package com.pelvaro.emailcommon.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelvaro.exchange.ExchangeConfig;

import java.util.ArrayList;

/**
 * A mail account as the Account table holds it, with its two host auths (receive and send).
 */
public class Account extends EmailContent implements android.os.Parcelable {
    public static final String TABLE_NAME = "Account";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/account");
    /**
     * Passed as the fallback to the id lookups, so callers compare against it to detect that no
     * account row matched.
     */
    public static final long NO_ACCOUNT = -1;

    // flags, as the settings screens write them
    public static final int FLAGS_NOTIFY_NEW_MAIL = 1;
    public static final int FLAGS_VIBRATE_ALWAYS = 2;
    /**
     * Bits 2 and 3 of mFlags hold the delete policy as a value from 0 to 3; setDeletePolicy shows
     * the packing.
     */
    public static final int FLAGS_DELETE_POLICY_MASK = 0xC;
    public static final int FLAGS_DELETE_POLICY_SHIFT = 2;
    /**
     * isSecurityHold reads this bit straight from the stored flags column, without loading the
     * whole account.
     */
    public static final int FLAGS_SECURITY_HOLD = 0x20;
    public static final int FLAGS_SMIME = 0x1000;
    public static final int FLAGS_SIGN = 0x2000;
    public static final int FLAGS_ENCRYPT = 0x4000;
    public static final int FLAGS_CALENDAR_NOTIFY = 0x80000;

    /**
     * Column 0 must stay _id because restore reads the id by position; the other columns are read
     * by name, so restore does not depend on their order.
     */
    public static final String[] CONTENT_PROJECTION = new String[] {
        "_id", "displayName", "emailAddress", "syncKey", "syncLookback", "syncInterval", "hostAuthKeyRecv",
        "hostAuthKeySend", "flags", "isDefault", "compatibilityUuid", "senderName", "ringtoneUri",
        "protocolVersion", "newMessageCount", "securityFlags", "securitySyncKey", "signature", "policyKey",
        "serverType", "maxProtocolVersion", "calendarRingtoneUri", "authToken", "signatureHtmlContent"
    };
    public static final String[] ID_PROJECTION = new String[] { "_id" };
    public static final String[] ACCOUNT_ID_PROJECTION = ID_PROJECTION;
    /**
     * isSecurityHold reads index 1 of this projection, the flags column.
     */
    public static final String[] ACCOUNT_FLAGS_PROJECTION = new String[] { "_id", "flags" };

    public String mDisplayName;
    public String mEmailAddress;
    public String mSyncKey;
    public int mSyncLookback;
    public int mSyncInterval;
    public long mHostAuthKeyRecv;
    public long mHostAuthKeySend;
    public int mFlags;
    public boolean mIsDefault;
    public String mCompatibilityUuid;
    public String mSenderName;
    public String mRingtoneUri;
    public String mProtocolVersion;
    public int mNewMessageCount;
    public int mSecurityFlags;
    public String mSecuritySyncKey;
    public String mSignature;
    public long mPolicyKey;
    /**
     * Set only through setPolicy and part of neither the row nor the parcel; save writes it and
     * takes its id into mPolicyKey.
     */
    private transient AccountPolicy mPolicy;
    public String mServerType;
    public String mMaxProtocolVersion;
    public String mCalendarRingtoneUri;
    public String mListenerAuthToken;
    public String mHtmlSignature;

    /**
     * Filled from mHostAuthKeyRecv and mHostAuthKeySend by the restore helpers, or created lazily;
     * neither is parcelled, so an account read from a parcel has only the keys.
     */
    public transient HostAuth mHostAuthRecv;
    public transient HostAuth mHostAuthSend;
    public transient android.accounts.Account mAmAccount;

    /** Receives the accounts that a background load found. */
    public interface AccountsLoader {
        void accountsLoaded(ArrayList<Account> accounts);
    }

    /**
     * A new unsaved account: sync interval and lookback -1, only new-mail notification on, and a
     * fresh random compatibility UUID.
     */
    public Account() {
        mBaseUri = CONTENT_URI;
        mSyncInterval = -1;
        mSyncLookback = -1;
        mFlags = FLAGS_NOTIFY_NEW_MAIL;
        mCompatibilityUuid = java.util.UUID.randomUUID().toString();
    }

    /**
     * Returns null when no row has this id; otherwise the account comes with whichever host auths
     * its keys point at.
     */
    public static Account restoreAccountWithId(Context context, long id) {
        Account account = restoreContentWithId(context, Account.class, CONTENT_URI, CONTENT_PROJECTION, id);
        if (account != null) {
            account.loadHostAuths(context);
        }
        return account;
    }

    /**
     * A key of 0 or below means no host auth is linked, so that side stays null and no query is
     * made for it.
     */
    private void loadHostAuths(Context context) {
        if (mHostAuthKeyRecv > 0) {
            mHostAuthRecv = HostAuth.restoreHostAuthWithId(context, mHostAuthKeyRecv);
        }
        if (mHostAuthKeySend > 0) {
            mHostAuthSend = HostAuth.restoreHostAuthWithId(context, mHostAuthKeySend);
        }
    }

    public static ArrayList<Account> getAllAccountsSync(Context context) {
        return getAllAccountsSync(context, null, null);
    }

    /**
     * Rows come ordered by _id; each account then costs up to two more queries for its host auths.
     */
    public static ArrayList<Account> getAllAccountsSync(Context context, String selection, String[] selectionArgs) {
        ArrayList<Account> accounts = restoreAll(context, Account.class, CONTENT_URI, CONTENT_PROJECTION, selection,
                selectionArgs, "_id");
        for (Account account : accounts) {
            account.loadHostAuths(context);
        }
        return accounts;
    }

    public static void getAllAccountsAsync(Context context, AccountsLoader loader) {
        getAllAccountsAsync(context, null, null, loader);
    }

    /** Loads the accounts off the main thread and hands them to loader on it. */
    public static void getAllAccountsAsync(final Context context, final String selection, final String[] selectionArgs,
            final AccountsLoader loader) {
        // The application context goes into the task, so the background work does not hold on to
        // the caller's context, such as an activity, while it runs.
        final Context appContext = context.getApplicationContext();
        // doInBackground runs on a pool thread and onPostExecute delivers the list on the main
        // thread, so loader should not block. Using the thread pool executor lets this load run
        // alongside other AsyncTasks instead of queuing behind them on the serial executor.
        new AsyncTask<Void, Void, ArrayList<Account>>() {
            @Override
            protected ArrayList<Account> doInBackground(Void... params) {
                return getAllAccountsSync(appContext, selection, selectionArgs);
            }

            @Override
            protected void onPostExecute(ArrayList<Account> accounts) {
                loader.accountsLoaded(accounts);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** As getAllAccountsAsync; the accounts come with their host auths. */
    public static void getAllAccountsHostAuthAsync(Context context, String selection, String[] selectionArgs,
            AccountsLoader loader) {
        // getAllAccountsSync already loads host auths for every account, so plain delegation is
        // enough.
        getAllAccountsAsync(context, selection, selectionArgs, loader);
    }

    public static int getAccountsCount(Context context) {
        return count(context, CONTENT_URI);
    }

    /** The default account's id, else the first account's, else -1. */
    public static long getDefaultAccountId(Context context) {
        // Takes column 0 of the first row with isDefault=1, or NO_ACCOUNT when no row is marked.
        long id = getFirstRowLong(context, CONTENT_URI, ID_PROJECTION, "isDefault=1", null, null, 0, NO_ACCOUNT);
        if (id == NO_ACCOUNT) {
            // When no account is marked default, the lowest _id wins because the query orders by
            // _id; with no rows at all the result stays NO_ACCOUNT.
            id = getFirstRowLong(context, CONTENT_URI, ID_PROJECTION, null, null, "_id", 0, NO_ACCOUNT);
        }
        return id;
    }

    public static Account getDefaultAccount(Context context) {
        long id = getDefaultAccountId(context);
        return id == NO_ACCOUNT ? null : restoreAccountWithId(context, id);
    }

    public static String getEmailAddressFromAccountId(Context context, long accountId) {
        return getFirstRowString(context, ContentUris.withAppendedId(CONTENT_URI, accountId),
                new String[] { "emailAddress" }, null, null, null, 0);
    }

    public static long getAccountIdFromMailAddress(Context context, String emailAddress) {
        // COLLATE NOCASE makes the match ignore letter case, so a stored address is found from an
        // input that differs only in upper and lower case.
        return getFirstRowLong(context, CONTENT_URI, ID_PROJECTION, "emailAddress=? COLLATE NOCASE",
                new String[] { emailAddress }, null, 0, NO_ACCOUNT);
    }

    public static long getAccountIdForMessageId(Context context, long messageId) {
        // Reads the accountKey column of the message's own row, so it needs a single query and no
        // Account object.
        return getFirstRowLong(context, ContentUris.withAppendedId(Message2.CONTENT_URI, messageId),
                new String[] { "accountKey" }, null, null, null, 0, NO_ACCOUNT);
    }

    public static boolean isSecurityHold(Context context, long accountId) {
        // Column index 1 is flags; 0L is passed as the fallback, and its hold bit is clear.
        long flags = getFirstRowLong(context, ContentUris.withAppendedId(CONTENT_URI, accountId),
                ACCOUNT_FLAGS_PROJECTION, null, null, null, 1, 0L);
        return (flags & FLAGS_SECURITY_HOLD) != 0;
    }

    public Account copy() {
        // restoreValues overwrites the constructor's random UUID with this account's own, so the
        // copy keeps the same compatibility UUID.
        Account copy = new Account();
        copy.mId = mId;
        // The ContentValues round trip carries every row column except _id, which is why mId is
        // set separately above; mPolicy is not copied.
        copy.restoreValues(toContentValues());
        // The host auths and the system account object are shared with the original, not
        // duplicated, so changes made through either account show in both.
        copy.mHostAuthRecv = mHostAuthRecv;
        copy.mHostAuthSend = mHostAuthSend;
        copy.mAmAccount = mAmAccount;
        return copy;
    }

    /**
     * Fills mHostAuthRecv lazily. It loads the host auth by key when the key is positive, and
     * falls back to a new unsaved HostAuth when there is no key or no row, so the result is never
     * null. save stores a new one and then links its id into mHostAuthKeyRecv.
     */
    public HostAuth getOrCreateHostAuthRecv(Context context) {
        if (mHostAuthRecv == null) {
            mHostAuthRecv = mHostAuthKeyRecv > 0 ? HostAuth.restoreHostAuthWithId(context, mHostAuthKeyRecv) : null;
            if (mHostAuthRecv == null) {
                mHostAuthRecv = new HostAuth();
            }
        }
        return mHostAuthRecv;
    }

    /**
     * Works like the receive side, for the sending host auth and mHostAuthKeySend.
     */
    public HostAuth getOrCreateHostAuthSend(Context context) {
        if (mHostAuthSend == null) {
            mHostAuthSend = mHostAuthKeySend > 0 ? HostAuth.restoreHostAuthWithId(context, mHostAuthKeySend) : null;
            if (mHostAuthSend == null) {
                mHostAuthSend = new HostAuth();
            }
        }
        return mHostAuthSend;
    }

    public HostAuth getHostAuthReceived() {
        return mHostAuthRecv;
    }

    public HostAuth getHostAuthSend() {
        return mHostAuthSend;
    }

    public long getHostAuthKeyReceived() {
        return mHostAuthKeyRecv;
    }

    public long getHostAuthKeySend() {
        return mHostAuthKeySend;
    }

    public String getProtocol(Context context) {
        // Goes through getOrCreateHostAuthRecv, so asking for the protocol may query the database
        // or attach an empty HostAuth to this account.
        HostAuth recv = getOrCreateHostAuthRecv(context);
        return recv.getProtocol();
    }

    public boolean isEasAccount(Context context) {
        return HostAuth.isEas(getProtocol(context));
    }

    /** Manual sync is asked for when the policy wants it while roaming and the device roams. */
    public boolean shouldShowRequireManualSync(Context context) {
        // With no policy linked (key 0 or below), nothing asks for manual sync.
        if (mPolicyKey <= 0) {
            return false;
        }
        // Reads the stored policy row by key rather than mPolicy, so a policy that has been set
        // but not yet saved is not considered.
        AccountPolicy policy = AccountPolicy.restorePolicyWithId(context, mPolicyKey);
        if (policy == null || !policy.mRequireManualSyncWhenRoaming) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service or an active network, the device counts as not roaming.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isRoaming();
    }

    public boolean isAS16OrAboveAccount() {
        try {
            // Parses the version as a number: 14.1 gives false, while 16.0 and 16.1 give true;
            // null, or text that is not a number, gives false.
            return mProtocolVersion != null && Double.parseDouble(mProtocolVersion) >= 16.0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The kind of server, from the server name the account records. */
    public ExchangeConfig.EasServerType getEasServerType() {
        return ExchangeConfig.toServerType(mServerType);
    }

    public static ExchangeConfig.EasServerType getEasServerType(Context context, long accountId) {
        Account account = restoreAccountWithId(context, accountId);
        // A missing account maps to UNKNOWN instead of null.
        return account == null ? ExchangeConfig.EasServerType.UNKNOWN : account.getEasServerType();
    }

    public boolean isLotusNotesServer() {
        return getEasServerType() == ExchangeConfig.EasServerType.LOTUS_NOTES_TRAVELER;
    }

    public boolean isSmimeEnabled() { return (mFlags & FLAGS_SMIME) != 0; }
    public void setSmimeEnabled(boolean on) { setFlag(FLAGS_SMIME, on); }
    public boolean isSigningEnabled() { return (mFlags & FLAGS_SIGN) != 0; }
    public void setSigningEnabled(boolean on) { setFlag(FLAGS_SIGN, on); }
    public boolean isEncryptionEnabled() { return (mFlags & FLAGS_ENCRYPT) != 0; }
    public void setEncryptionEnabled(boolean on) { setFlag(FLAGS_ENCRYPT, on); }

    public boolean shouldSign() {
        // Signing needs both the S/MIME master bit and the signing bit; with S/MIME off, the
        // signing bit is ignored.
        return isSmimeEnabled() && isSigningEnabled();
    }

    public boolean shouldEncrypt() {
        return isSmimeEnabled() && isEncryptionEnabled();
    }

    public boolean isCalendarNotificationEnabled() { return (mFlags & FLAGS_CALENDAR_NOTIFY) != 0; }
    public void setCalendarNotificationEnabled(boolean on) { setFlag(FLAGS_CALENDAR_NOTIFY, on); }

    private void setFlag(int flag, boolean on) {
        // Sets or clears only the given bit and leaves the others as they are. For example, mFlags
        // 0x1001 with FLAGS_SIGN on becomes 0x3001, and with FLAGS_SMIME off becomes 0x0001.
        mFlags = on ? mFlags | flag : mFlags & ~flag;
    }

    public void setDeletePolicy(int policy) {
        // Clears bits 2 and 3 and writes the low two bits of policy there. Policy 2 gives 2<<2 =
        // 8, which sets bit 3; policy 5 gives 20 after the shift, which the mask cuts to 4, so it
        // is stored as 1. Values above 3 therefore wrap instead of failing.
        mFlags = (mFlags & ~FLAGS_DELETE_POLICY_MASK) | ((policy << FLAGS_DELETE_POLICY_SHIFT) & FLAGS_DELETE_POLICY_MASK);
    }

    public int getDeletePolicy() {
        // Reverses setDeletePolicy: flags 0x9 give (0x9 & 0xC) >> 2 = 8 >> 2 = 2.
        return (mFlags & FLAGS_DELETE_POLICY_MASK) >> FLAGS_DELETE_POLICY_SHIFT;
    }

    public String getDisplayName() { return mDisplayName; }
    public void setDisplayName(String name) { mDisplayName = name; }
    public String getEmailAddress() { return mEmailAddress; }
    public void setEmailAddress(String address) { mEmailAddress = address; }
    public String getSenderName() { return mSenderName; }
    public void setSenderName(String name) { mSenderName = name; }
    public String getSyncKey() { return mSyncKey; }
    public void setSyncKey(String key) { mSyncKey = key; }
    public int getSyncLookBack() { return mSyncLookback; }
    public void setSyncLookBack(int lookback) { mSyncLookback = lookback; }
    public int getSyncInterval() { return mSyncInterval; }
    public void setSyncInterval(int interval) { mSyncInterval = interval; }
    public int getFlags() { return mFlags; }
    public void setFlags(int flags) { mFlags = flags; }
    public boolean isDefaultAccount() { return mIsDefault; }
    public void setDefaultAccount(boolean isDefault) { mIsDefault = isDefault; }
    public String getRingtone() { return mRingtoneUri; }
    public void setRingtone(String uri) { mRingtoneUri = uri; }
    public String getCalendarRingtone() { return mCalendarRingtoneUri; }
    public void setCalendarRingtone(String uri) { mCalendarRingtoneUri = uri; }
    public String getProtocolVersion() { return mProtocolVersion; }
    public String getMaxServerSupportedASProtocolVersion() { return mMaxProtocolVersion; }
    public String getSecuritySyncKey() { return mSecuritySyncKey; }
    public String getSignature() { return mSignature; }
    public void setSignature(String signature) { mSignature = signature; }
    public String getHtmlSignature() { return mHtmlSignature; }
    public long getPolicyKey() { return mPolicyKey; }

    /** The server's policy for the account; saved with it. */
    public void setPolicy(AccountPolicy policy) { mPolicy = policy; }
    public String getServerType() { return mServerType; }
    public String getListenerAuthToken() { return mListenerAuthToken; }
    public void setListenerAuthToken(String token) { mListenerAuthToken = token; }

    /** Saves the host auths first, then the account with their keys, then tells them their account. */
    @Override
    public Uri save(Context context) {
        // The policy goes first so that its id is known before the account row, which stores that
        // id in policyKey, is written.
        if (mPolicy != null) {
            if (!mPolicy.isSaved()) {
                mPolicy.save(context);
            }
            mPolicyKey = mPolicy.mId;
        }
        // Host auths are stored before the account so that their ids exist to be copied into the
        // key columns below.
        if (mHostAuthRecv != null && !mHostAuthRecv.isSaved()) {
            mHostAuthRecv.save(context);
        }
        if (mHostAuthSend != null && !mHostAuthSend.isSaved()) {
            mHostAuthSend.save(context);
        }
        if (mHostAuthRecv != null) {
            mHostAuthKeyRecv = mHostAuthRecv.mId;
        }
        if (mHostAuthSend != null) {
            mHostAuthKeySend = mHostAuthSend.mId;
        }
        // Clears isDefault on every row first; the save below then writes this account with
        // isDefault 1, which leaves it the only default.
        if (mIsDefault) {
            ContentValues cv = new ContentValues();
            cv.put("isDefault", 0);
            context.getContentResolver().update(CONTENT_URI, cv, null, null);
        }
        Uri uri = super.save(context);
        // Back-links each host auth to the account with a one-column update, and only when its
        // accountKey differs from mId, so a host auth that is already linked costs no write.
        for (HostAuth hostAuth : new HostAuth[] { mHostAuthRecv, mHostAuthSend }) {
            if (hostAuth != null && hostAuth.mAccountKey != mId) {
                hostAuth.mAccountKey = mId;
                ContentValues cv = new ContentValues();
                cv.put("accountKey", mId);
                hostAuth.update(context, cv);
            }
        }
        return uri;
    }

    @Override
    public ContentValues toContentValues() {
        // Holds every column in CONTENT_PROJECTION except _id; isDefault is stored through bool,
        // and restoreValues and restore treat only 1 as true.
        ContentValues values = new ContentValues();
        values.put("displayName", mDisplayName);
        values.put("emailAddress", mEmailAddress);
        values.put("syncKey", mSyncKey);
        values.put("syncLookback", mSyncLookback);
        values.put("syncInterval", mSyncInterval);
        values.put("hostAuthKeyRecv", mHostAuthKeyRecv);
        values.put("hostAuthKeySend", mHostAuthKeySend);
        values.put("flags", mFlags);
        values.put("isDefault", bool(mIsDefault));
        values.put("compatibilityUuid", mCompatibilityUuid);
        values.put("senderName", mSenderName);
        values.put("ringtoneUri", mRingtoneUri);
        values.put("protocolVersion", mProtocolVersion);
        values.put("newMessageCount", mNewMessageCount);
        values.put("securityFlags", mSecurityFlags);
        values.put("securitySyncKey", mSecuritySyncKey);
        values.put("signature", mSignature);
        values.put("policyKey", mPolicyKey);
        values.put("serverType", mServerType);
        values.put("maxProtocolVersion", mMaxProtocolVersion);
        values.put("calendarRingtoneUri", mCalendarRingtoneUri);
        values.put("authToken", mListenerAuthToken);
        values.put("signatureHtmlContent", mHtmlSignature);
        return values;
    }

    /**
     * The inverse of toContentValues, used by copy. The int and long fields unbox, so each of
     * those keys has to be present, and toContentValues always puts them.
     */
    private void restoreValues(ContentValues v) {
        mDisplayName = v.getAsString("displayName");
        mEmailAddress = v.getAsString("emailAddress");
        mSyncKey = v.getAsString("syncKey");
        mSyncLookback = v.getAsInteger("syncLookback");
        mSyncInterval = v.getAsInteger("syncInterval");
        mHostAuthKeyRecv = v.getAsLong("hostAuthKeyRecv");
        mHostAuthKeySend = v.getAsLong("hostAuthKeySend");
        mFlags = v.getAsInteger("flags");
        mIsDefault = v.getAsInteger("isDefault") == 1;
        mCompatibilityUuid = v.getAsString("compatibilityUuid");
        mSenderName = v.getAsString("senderName");
        mRingtoneUri = v.getAsString("ringtoneUri");
        mProtocolVersion = v.getAsString("protocolVersion");
        mNewMessageCount = v.getAsInteger("newMessageCount");
        mSecurityFlags = v.getAsInteger("securityFlags");
        mSecuritySyncKey = v.getAsString("securitySyncKey");
        mSignature = v.getAsString("signature");
        mPolicyKey = v.getAsLong("policyKey");
        mServerType = v.getAsString("serverType");
        mMaxProtocolVersion = v.getAsString("maxProtocolVersion");
        mCalendarRingtoneUri = v.getAsString("calendarRingtoneUri");
        mListenerAuthToken = v.getAsString("authToken");
        mHtmlSignature = v.getAsString("signatureHtmlContent");
    }

    @Override
    public void restore(Cursor c) {
        mBaseUri = CONTENT_URI;
        // Position 0 is _id, as in CONTENT_PROJECTION; every other column is found by name.
        mId = c.getLong(0);
        mDisplayName = string(c, "displayName");
        mEmailAddress = string(c, "emailAddress");
        mSyncKey = string(c, "syncKey");
        mSyncLookback = intValue(c, "syncLookback");
        mSyncInterval = intValue(c, "syncInterval");
        mHostAuthKeyRecv = longValue(c, "hostAuthKeyRecv");
        mHostAuthKeySend = longValue(c, "hostAuthKeySend");
        mFlags = intValue(c, "flags");
        // Any value other than 1, including 0, reads as not default.
        mIsDefault = intValue(c, "isDefault") == 1;
        mCompatibilityUuid = string(c, "compatibilityUuid");
        mSenderName = string(c, "senderName");
        mRingtoneUri = string(c, "ringtoneUri");
        mProtocolVersion = string(c, "protocolVersion");
        mNewMessageCount = intValue(c, "newMessageCount");
        mSecurityFlags = intValue(c, "securityFlags");
        mSecuritySyncKey = string(c, "securitySyncKey");
        mSignature = string(c, "signature");
        mPolicyKey = longValue(c, "policyKey");
        mServerType = string(c, "serverType");
        mMaxProtocolVersion = string(c, "maxProtocolVersion");
        mCalendarRingtoneUri = string(c, "calendarRingtoneUri");
        mListenerAuthToken = string(c, "authToken");
        mHtmlSignature = string(c, "signatureHtmlContent");
    }

    @Override
    public String toString() {
        // Falls back to the email address when the display name is null or empty; when both are
        // null, the text is the string "null".
        return TextUtils.isEmpty(mDisplayName) ? String.valueOf(mEmailAddress) : mDisplayName;
    }

    /** The account's row (id and columns) travels; its host auths and policy are loaded again where needed. */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The write order here and the read order in CREATOR must match field by field, so a new
        // field has to be added at the same place in both; mIsDefault travels as 1 or 0.
        dest.writeLong(mId);
        dest.writeString(mDisplayName);
        dest.writeString(mEmailAddress);
        dest.writeString(mSyncKey);
        dest.writeInt(mSyncLookback);
        dest.writeInt(mSyncInterval);
        dest.writeLong(mHostAuthKeyRecv);
        dest.writeLong(mHostAuthKeySend);
        dest.writeInt(mFlags);
        dest.writeInt(mIsDefault ? 1 : 0);
        dest.writeString(mCompatibilityUuid);
        dest.writeString(mSenderName);
        dest.writeString(mRingtoneUri);
        dest.writeString(mProtocolVersion);
        dest.writeInt(mNewMessageCount);
        dest.writeInt(mSecurityFlags);
        dest.writeString(mSecuritySyncKey);
        dest.writeString(mSignature);
        dest.writeLong(mPolicyKey);
        dest.writeString(mServerType);
        dest.writeString(mMaxProtocolVersion);
        dest.writeString(mCalendarRingtoneUri);
        dest.writeString(mListenerAuthToken);
        dest.writeString(mHtmlSignature);
    }

    public static final android.os.Parcelable.Creator<Account> CREATOR = new android.os.Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(android.os.Parcel in) {
            // The constructor sets mBaseUri and a random UUID; the parcelled UUID replaces that
            // UUID a few reads below.
            Account a = new Account();
            a.mId = in.readLong();
            a.mDisplayName = in.readString();
            a.mEmailAddress = in.readString();
            a.mSyncKey = in.readString();
            a.mSyncLookback = in.readInt();
            a.mSyncInterval = in.readInt();
            a.mHostAuthKeyRecv = in.readLong();
            a.mHostAuthKeySend = in.readLong();
            a.mFlags = in.readInt();
            a.mIsDefault = in.readInt() == 1;
            a.mCompatibilityUuid = in.readString();
            a.mSenderName = in.readString();
            a.mRingtoneUri = in.readString();
            a.mProtocolVersion = in.readString();
            a.mNewMessageCount = in.readInt();
            a.mSecurityFlags = in.readInt();
            a.mSecuritySyncKey = in.readString();
            a.mSignature = in.readString();
            a.mPolicyKey = in.readLong();
            a.mServerType = in.readString();
            a.mMaxProtocolVersion = in.readString();
            a.mCalendarRingtoneUri = in.readString();
            a.mListenerAuthToken = in.readString();
            a.mHtmlSignature = in.readString();
            return a;
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
