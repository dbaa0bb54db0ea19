/*
 * Holds the limits a server sets for an account: password rules, screen lock time, wipe and
 * encryption demands, attachment, truncation and lookback limits, and S/MIME rules. The 25 names
 * in COLUMNS and the array from values() line up index by index, and toContentValues,
 * writeToParcel, equals and hashCode all walk that shared order. Reading from a parcel rebuilds a
 * one-row cursor in the CONTENT_PROJECTION layout and hands it to restore, so cursor input and
 * parcel input share one parsing path.
 */
package com.pelvaro.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The security policy the server sets for an account, as the Policy table holds it.
 */
public class AccountPolicy extends EmailContent implements Parcelable {
    public static final String TABLE_NAME = "Policy";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/policy");

    /**
     * The order must match values() position by position, because toContentValues pairs COLUMNS[i]
     * with values()[i]. A name added here needs its field at the same index there, and a read in
     * restore.
     */
    private static final String[] COLUMNS = new String[] {
        "passwordMode", "passwordMinLength", "passwordExpirationDays", "passwordHistory", "passwordComplexChars",
        "passwordMaxFails", "maxScreenLockTime", "requireRemoteWipe", "requireEncryption",
        "requireEncryptionExternal", "requireManualSyncRoaming", "dontAllowCamera", "dontAllowAttachments",
        "dontAllowHtml", "maxAttachmentSize", "maxTextTruncationSize", "maxHTMLTruncationSize", "maxEmailLookback",
        "maxCalendarLookback", "passwordRecoveryEnabled", "requireEncryptedSMIMEMessages",
        "requireEncryptionSMIMEAlgorithm", "requireSignedSMIMEAlgorithm", "requireSignedSMIMEMessages",
        "allowSMIMESoftCerts"
    };
    public static final String[] CONTENT_PROJECTION;
    static {
        // With 25 columns the projection has 28 entries: _id at 0, the columns at 1 to 25, and the
        // two protocol strings at 26 and 27. CREATOR fills its row in the same layout.
        CONTENT_PROJECTION = new String[COLUMNS.length + 3];
        CONTENT_PROJECTION[0] = "_id";
        System.arraycopy(COLUMNS, 0, CONTENT_PROJECTION, 1, COLUMNS.length);
        CONTENT_PROJECTION[COLUMNS.length + 1] = "protocolPoliciesEnforced";
        CONTENT_PROJECTION[COLUMNS.length + 2] = "protocolPoliciesUnsupported";
    }

    public int mPasswordMode;
    public int mPasswordMinLength;
    public int mPasswordExpirationDays;
    public int mPasswordHistory;
    public int mPasswordComplexChars;
    public int mPasswordMaxFails;
    public int mMaxScreenLockTime;
    public boolean mRequireRemoteWipe;
    public boolean mRequireEncryption;
    public boolean mRequireEncryptionExternal;
    public boolean mRequireManualSyncWhenRoaming;
    public boolean mDontAllowCamera;
    public boolean mDontAllowAttachments;
    public boolean mDontAllowHtml;
    public int mMaxAttachmentSize;
    public int mMaxTextTruncationSize;
    public int mMaxHtmlTruncationSize;
    public int mMaxEmailLookback;
    public int mMaxCalendarLookback;
    public boolean mPasswordRecoveryEnabled;
    public boolean mRequireEncryptedSMIMEMessages;
    public int mRequireEncryptionSMIMEAlgorithm;
    public int mRequireSignedSMIMEAlgorithm;
    public boolean mRequireSignedSMIMEMessages;
    public boolean mAllowSMIMESoftCerts;
    /**
     * These two strings sit outside COLUMNS and values(), so equals and hashCode ignore them.
     */
    public String mProtocolPoliciesEnforced;
    public String mProtocolPoliciesUnsupported;

    public AccountPolicy() {
        mBaseUri = CONTENT_URI;
    }

    public static AccountPolicy restorePolicyWithId(Context context, long id) {
        return restoreContentWithId(context, AccountPolicy.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    /** A size above the policy's attachment limit (0: no limit), or any size when attachments are barred. */
    public boolean isAttachmentDownloadRestricted(long size) {
        // With a limit of 1000, a size of 1500 is blocked but a size of exactly 1000 is not; with
        // a limit of 0, only mDontAllowAttachments can block.
        return mDontAllowAttachments || (mMaxAttachmentSize > 0 && size > mMaxAttachmentSize);
    }

    private Object[] values() {
        // Autoboxes the fields into Integer and Boolean in COLUMNS order; callers tell the two
        // kinds apart with instanceof.
        return new Object[] {
            mPasswordMode, mPasswordMinLength, mPasswordExpirationDays, mPasswordHistory, mPasswordComplexChars,
            mPasswordMaxFails, mMaxScreenLockTime, mRequireRemoteWipe, mRequireEncryption, mRequireEncryptionExternal,
            mRequireManualSyncWhenRoaming, mDontAllowCamera, mDontAllowAttachments, mDontAllowHtml, mMaxAttachmentSize,
            mMaxTextTruncationSize, mMaxHtmlTruncationSize, mMaxEmailLookback, mMaxCalendarLookback,
            mPasswordRecoveryEnabled, mRequireEncryptedSMIMEMessages, mRequireEncryptionSMIMEAlgorithm,
            mRequireSignedSMIMEAlgorithm, mRequireSignedSMIMEMessages, mAllowSMIMESoftCerts
        };
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AccountPolicy)) {
            return false;
        }
        // Compares only the 25 setting values, so two policies with different ids or protocol
        // lists are equal when their settings match.
        return java.util.Arrays.equals(values(), ((AccountPolicy) other).values());
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(values());
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        Object[] values = values();
        for (int i = 0; i < COLUMNS.length; i++) {
            Object v = values[i];
            // Booleans become 1 or 0, which matches the ==1 test in restore; every other value is
            // cast to Integer.
            cv.put(COLUMNS[i], v instanceof Boolean ? ((Boolean) v ? 1 : 0) : (Integer) v);
        }
        cv.put("protocolPoliciesEnforced", mProtocolPoliciesEnforced);
        cv.put("protocolPoliciesUnsupported", mProtocolPoliciesUnsupported);
        return cv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The id, the columns' values (booleans as 1/0) and the two protocol lists, in CONTENT_PROJECTION's order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as ints, so CREATOR can read all 25 values with readInt into its
        // row.
        dest.writeLong(mId);
        for (Object v : values()) {
            dest.writeInt(v instanceof Boolean ? ((Boolean) v ? 1 : 0) : (Integer) v);
        }
        dest.writeString(mProtocolPoliciesEnforced);
        dest.writeString(mProtocolPoliciesUnsupported);
    }

    public static final Parcelable.Creator<AccountPolicy> CREATOR = new Parcelable.Creator<AccountPolicy>() {
        @Override
        public AccountPolicy createFromParcel(Parcel in) {
            // Rebuilds the row a database query would give, so restore does the parsing: the long
            // id goes at 0, the 25 ints at 1 to 25, and the two strings after them.
            Object[] row = new Object[CONTENT_PROJECTION.length];
            row[0] = in.readLong();
            for (int i = 1; i <= COLUMNS.length; i++) {
                row[i] = in.readInt();
            }
            row[COLUMNS.length + 1] = in.readString();
            row[COLUMNS.length + 2] = in.readString();
            MatrixCursor c = new MatrixCursor(CONTENT_PROJECTION, 1);
            c.addRow(row);
            // A new cursor sits before its first row, so moveToFirst has to come before restore
            // reads from it.
            c.moveToFirst();
            AccountPolicy policy = new AccountPolicy();
            policy.restore(c);
            return policy;
        }

        @Override
        public AccountPolicy[] newArray(int size) {
            return new AccountPolicy[size];
        }
    };

    @Override
    public void restore(Cursor c) {
        mBaseUri = CONTENT_URI;
        // Column 0 is taken as _id by position and the rest by name; flag columns are true only
        // for 1.
        mId = c.getLong(0);
        mPasswordMode = intValue(c, "passwordMode");
        mPasswordMinLength = intValue(c, "passwordMinLength");
        mPasswordExpirationDays = intValue(c, "passwordExpirationDays");
        mPasswordHistory = intValue(c, "passwordHistory");
        mPasswordComplexChars = intValue(c, "passwordComplexChars");
        mPasswordMaxFails = intValue(c, "passwordMaxFails");
        mMaxScreenLockTime = intValue(c, "maxScreenLockTime");
        mRequireRemoteWipe = intValue(c, "requireRemoteWipe") == 1;
        mRequireEncryption = intValue(c, "requireEncryption") == 1;
        mRequireEncryptionExternal = intValue(c, "requireEncryptionExternal") == 1;
        mRequireManualSyncWhenRoaming = intValue(c, "requireManualSyncRoaming") == 1;
        mDontAllowCamera = intValue(c, "dontAllowCamera") == 1;
        mDontAllowAttachments = intValue(c, "dontAllowAttachments") == 1;
        mDontAllowHtml = intValue(c, "dontAllowHtml") == 1;
        mMaxAttachmentSize = intValue(c, "maxAttachmentSize");
        mMaxTextTruncationSize = intValue(c, "maxTextTruncationSize");
        mMaxHtmlTruncationSize = intValue(c, "maxHTMLTruncationSize");
        mMaxEmailLookback = intValue(c, "maxEmailLookback");
        mMaxCalendarLookback = intValue(c, "maxCalendarLookback");
        mPasswordRecoveryEnabled = intValue(c, "passwordRecoveryEnabled") == 1;
        mRequireEncryptedSMIMEMessages = intValue(c, "requireEncryptedSMIMEMessages") == 1;
        mRequireEncryptionSMIMEAlgorithm = intValue(c, "requireEncryptionSMIMEAlgorithm");
        mRequireSignedSMIMEAlgorithm = intValue(c, "requireSignedSMIMEAlgorithm");
        mRequireSignedSMIMEMessages = intValue(c, "requireSignedSMIMEMessages") == 1;
        mAllowSMIMESoftCerts = intValue(c, "allowSMIMESoftCerts") == 1;
        mProtocolPoliciesEnforced = string(c, "protocolPoliciesEnforced");
        mProtocolPoliciesUnsupported = string(c, "protocolPoliciesUnsupported");
    }
}
