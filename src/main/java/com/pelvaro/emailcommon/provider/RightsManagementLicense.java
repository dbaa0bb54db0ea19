/*
 * Holds one rights-management license or template row for an account, with per-action permissions
 * and an expiry value, and moves it between the content provider, ContentValues and a Parcel. The
 * static lookups query CONTENT_URI and build instances through restore, which reads by the
 * CONTENT_*_COLUMN indices. Those indices, CONTENT_PROJECTION, the Parcel constructor and
 * writeToParcel must therefore all keep the same field order. Saving goes through addSaveOps or
 * addSaveOpsTemplate, which append an insert or update to a caller's batch rather than writing at
 * once. NONE and NO_RESTRICTION are shared static instances, and NO_RESTRICTION always heads the
 * list from getRightsManagementTemplates.
 */
package com.pelvaro.emailcommon.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import citrix.android.content.ContentResolver;
import citrix.android.content.Context;

import com.pelvaro.email.Email;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

/**
 * An IRM license or template with its usage restrictions, stored per account.
 */
public class RightsManagementLicense extends EmailContent implements Parcelable
{
    public static final String TABLE_NAME = "RightsManagementLicense";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/rightsmanagementlicense");
    public static final String NO_CONTENT_EXPIRATION = "9999-12-30T23:59:59.999Z";
    /**
     * Compared against Message2.rightsManagementKey to mean that the message has no license row,
     * in which case no query is made.
     */
    public static final long NO_RECORD = -1;
    /**
     * Shared instance with every permission left at its true default; the static block gives it
     * the name "Default".
     */
    public static final RightsManagementLicense NONE = new RightsManagementLicense();
    /**
     * Assigned in the static block, which needs Email.getAppContext() to return a usable context
     * when the class first loads; getRightsManagementTemplates later rewrites its name and
     * description.
     */
    public static final RightsManagementLicense NO_RESTRICTION;

    private long mAccountKey;
    /**
     * Marks rows that are templates owned by the account; the template queries below filter on
     * ownerTemplate=1.
     */
    private boolean mOwnerTemplate = false;
    private boolean mOwner;
    private String mContentOwner;
    public String mTemplateId;
    public String mTemplateName;
    public String mTemplateDescription;
    /**
     * Every permission starts true, so a freshly built instance allows all actions until a setter,
     * restore or the Parcel constructor changes it.
     */
    private boolean mReplyAllAllowed = true;
    private boolean mEditAllowed = true;
    private boolean mReplyAllowed = true;
    private boolean mForwardAllowed = true;
    private boolean mExportAllowed = true;
    private boolean mModifyRecipientsAllowed = true;
    private boolean mExtractAllowed = true;
    private long mContentExpiryDate = -1;
    private boolean mPrintAllowed = true;
    private boolean mProgrammaticAccessAllowed = true;

    static {
        NONE.mTemplateName = "Default";


        NO_RESTRICTION = new RightsManagementLicense();
        NO_RESTRICTION.mId = -1;
        // These strings come from the application context at class load; each call to
        // getRightsManagementTemplates overwrites them using the caller's context.
        NO_RESTRICTION.mTemplateName = Context.getString(Email.getAppContext(),R.string.irm_no_restriction_template_name);
        NO_RESTRICTION.mTemplateId = "00000000-0000-0000-0000-000000000000";
        NO_RESTRICTION.mTemplateDescription = Context.getString(Email.getAppContext(),
                R.string.irm_no_restriction_template_description);
    }

    /**
     * Indices into CONTENT_PROJECTION; each value must equal its column's position there, because
     * restore reads by these numbers. For example, contentExpiryDate is the fifteenth entry, so
     * its index is 14.
     */
    public static final int CONTENT_ID_COLUMN = 0;
    public static final int CONTENT_ACCOUNT_KEY_COLUMN = 1;
    public static final int CONTENT_TEMPLATE_ID_COLUMN = 2;
    public static final int CONTENT_TEMPLATE_NAME_COLUMN = 3;
    public static final int CONTENT_TEMPLATE_DESCRIPTION_COLUMN = 4;
    public static final int CONTENT_OWNER_COLUMN = 5;
    public static final int CONTENT_CONTENT_OWNER_COLUMN = 6;
    public static final int CONTENT_REPLY_ALL_ALLOWED_COLUMN = 7;
    public static final int CONTENT_EDIT_ALLOWED_COLUMN = 8;
    public static final int CONTENT_REPLY_ALLOWED_COLUMN = 9;
    public static final int CONTENT_FORWARD_ALLOWED_COLUMN = 10;
    public static final int CONTENT_EXPORT_ALLOWED_COLUMN = 11;
    public static final int CONTENT_MODIFY_RECIPIENTS_ALLOWED_COLUMN = 12;
    public static final int CONTENT_EXTRACT_ALLOWED_COLUMN = 13;
    public static final int CONTENT_CONTENT_EXPIRY_DATE_COLUMN = 14;
    public static final int CONTENT_PRINT_ALLOWED_COLUMN = 15;
    public static final int CONTENT_PROGRAMMATIC_ACCESS_ALLOWED_COLUMN = 16;
    public static final int CONTENT_OWNER_TEMPLATE_COLUMN = 17;

    public static final String[] CONTENT_PROJECTION = new String[] {
        "_id",
        "accountKey",
        "templateId",
        "templateName",
        "templateDescription",
        "owner",
        "contentOwner",
        "replyAllAllowed",
        "editAllowed",
        "replyAllowed",
        "forwardAllowed",
        "exportAllowed",
        "modifyRecipientsAllowed",
        "extractAllowed",
        "contentExpiryDate",
        "printAllowed",
        "programmaticAccessAllowed",
        "ownerTemplate"
    };

    /**
     * Points new instances at CONTENT_URI, so operations from addSaveOps target this table.
     */
    public RightsManagementLicense () {
        super();
        mBaseUri = CONTENT_URI;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; booleans travel as ints, where
     * 1 means true and any other value false.
     */
    public RightsManagementLicense(Parcel in)
    {
        mBaseUri = CONTENT_URI;
        mId = in.readLong();
        mAccountKey = in.readLong();
        mTemplateId = in.readString();
        mTemplateName = in.readString();
        mTemplateDescription = in.readString();
        mOwner = in.readInt() == 1;
        mContentOwner = in.readString();
        mReplyAllAllowed = in.readInt() == 1;
        mEditAllowed = in.readInt() ==1;
        mReplyAllowed = in.readInt() == 1;
        mForwardAllowed = in.readInt() ==1;
        mExportAllowed = in.readInt() == 1;
        mModifyRecipientsAllowed = in.readInt() == 1;
        mExtractAllowed = in.readInt() == 1;
        mContentExpiryDate = in.readLong();
        mPrintAllowed = in.readInt() ==1;
        mProgrammaticAccessAllowed = in.readInt() ==1;
        mOwnerTemplate = in.readInt() ==1;
    }



    /**
     * Fetches the account's template with this templateId whose ownerTemplate is 1. It returns
     * null unless exactly one row matches, so both zero and duplicate matches give null. The
     * cursor is closed in either case.
     */
    public static RightsManagementLicense restoreRightsManagementOwnerLicense(android.content.Context c, long accountId, String templateId) {
        android.content.ContentResolver resolver = Context.getContentResolver(c);
        RightsManagementLicense restored = null;


        Cursor ownerCursor = ContentResolver.query(resolver, CONTENT_URI,
            CONTENT_PROJECTION, "accountKey=? and templateId=? and ownerTemplate=?", new String[] {
                Long.toString(accountId), templateId,Integer.toString(1)}, null);
        if(ownerCursor.getCount()==1) {
            ownerCursor.moveToFirst();
            restored = new RightsManagementLicense();
            restored.restore(ownerCursor);
        }
        ownerCursor.close();

        return restored;
    }

    /**
     * Looks up a single license by row id and returns null when the query does not yield exactly
     * one row.
     */
    public static RightsManagementLicense restoreRightsManagementLicenseWithId(android.content.Context c,
            long licenseId) {
        android.content.ContentResolver resolver = Context.getContentResolver(c);
        RightsManagementLicense restored = null;

        Cursor licenseCursor = ContentResolver.query(resolver, CONTENT_URI,
                CONTENT_PROJECTION, "_id=?", new String[] {
                    Long.toString(licenseId)
                }, null);
        if(licenseCursor.getCount()==1) {
            licenseCursor.moveToFirst();
            restored = new RightsManagementLicense();
            restored.restore(licenseCursor);
        }
        licenseCursor.close();

        return restored;
    }

    /**
     * Returns null for a null message or for one whose rightsManagementKey is NO_RECORD, without
     * querying. Otherwise it returns the result of restoreRightsManagementLicenseWithId, which may
     * itself be null.
     */
    public static RightsManagementLicense getRightsManagementLicenseForMessage(android.content.Context c, Message2 emailMessage) {
        RightsManagementLicense result = null;
        if(emailMessage != null && emailMessage.rightsManagementKey != RightsManagementLicense.NO_RECORD) {
            result = restoreRightsManagementLicenseWithId(c,emailMessage.rightsManagementKey);
        }
        return result;
    }

    /**
     * Builds the list of templates to choose from: NO_RESTRICTION first, then each owner template
     * of the account. With a null account, or one whose mId is -1, the list holds only
     * NO_RESTRICTION. For example, an account with two owner-template rows yields three entries.
     */
    public static ArrayList<RightsManagementLicense> getRightsManagementTemplates(android.content.Context c, Account account) {
        ArrayList<RightsManagementLicense> templates = new ArrayList<RightsManagementLicense>();
        // NO_RESTRICTION is a shared static, so rewriting its strings here changes them for every
        // holder of that reference.
        NO_RESTRICTION.mTemplateName = Context.getString(c, R.string.irm_no_restriction_template_name);
        NO_RESTRICTION.mTemplateDescription = Context.getString(c,R.string.irm_no_restriction_template_description);
        templates.add(NO_RESTRICTION);

        if(account != null && account.mId != -1L) {
            String[] selectionArgs = new String[] {
                   Long.toString(account.mId), Integer.toString(1)
            };
            android.content.ContentResolver resolver = Context.getContentResolver(c);
            Cursor rightsManagementLicenseCursor = ContentResolver.query(resolver, CONTENT_URI,
                    CONTENT_PROJECTION, "accountKey=? and ownerTemplate=?", selectionArgs, null);
            // The cursor starts before the first row, so moveToNext visits each row once, and an
            // empty result adds nothing.
            while (rightsManagementLicenseCursor.moveToNext()) {
                RightsManagementLicense rights = new RightsManagementLicense();
                rights.restore(rightsManagementLicenseCursor);
                templates.add(rights);
            }
            rightsManagementLicenseCursor.close();
        }
        return templates;
    }

    /**
     * Writes every column except _id. Most permission flags are stored as 1 or 0 to match
     * restore's == 1 test.
     */
    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("accountKey", mAccountKey);
        values.put("templateId", mTemplateId);
        values.put("templateName", mTemplateName);
        values.put("templateDescription", mTemplateDescription);
        values.put("owner", mOwner);
        values.put("contentOwner", mContentOwner);
        values.put("replyAllAllowed", mReplyAllAllowed ? 1 : 0);
        values.put("editAllowed", mEditAllowed ? 1 : 0);
        values.put("replyAllowed", mReplyAllowed ? 1 : 0);
        values.put("forwardAllowed", mForwardAllowed ? 1 : 0);
        values.put("exportAllowed", mExportAllowed ? 1 : 0);
        values.put("modifyRecipientsAllowed", mModifyRecipientsAllowed ? 1 : 0);
        values.put("extractAllowed",mExtractAllowed ? 1 : 0);
        values.put("contentExpiryDate",mContentExpiryDate);
        values.put("printAllowed",mPrintAllowed ? 1 : 0);
        values.put("programmaticAccessAllowed", mProgrammaticAccessAllowed ? 1 : 0);
        values.put("ownerTemplate",mOwnerTemplate ? 1 : 0);
        return values;
    }

    /**
     * Carries only the account, the template identity and the ownerTemplate flag, so values built
     * from it leave the permission, owner and expiry columns out.
     */
    private ContentValues toTemplateContentValues() {
        final ContentValues values = new ContentValues();
        values.put("accountKey", mAccountKey);
        values.put("templateId", mTemplateId);
        values.put("templateName", mTemplateName);
        values.put("templateDescription", mTemplateDescription);
        values.put("ownerTemplate",mOwnerTemplate ? 1 : 0);
        return values;
    }

    @Override
    public void restore(Cursor cursor) {
        // Resets the base URI so objects filled from a cursor save back to this table.
        mBaseUri = CONTENT_URI;
        mId = cursor.getLong(CONTENT_ID_COLUMN);
        mAccountKey = cursor.getLong(CONTENT_ACCOUNT_KEY_COLUMN);
        mTemplateId = cursor.getString(CONTENT_TEMPLATE_ID_COLUMN);
        mTemplateName = cursor.getString(CONTENT_TEMPLATE_NAME_COLUMN);
        mTemplateDescription = cursor.getString(CONTENT_TEMPLATE_DESCRIPTION_COLUMN);
        mOwner = cursor.getInt(CONTENT_OWNER_COLUMN) == 1;
        mContentOwner = cursor.getString(CONTENT_CONTENT_OWNER_COLUMN);
        mReplyAllAllowed = cursor.getInt(CONTENT_REPLY_ALL_ALLOWED_COLUMN) == 1;
        mEditAllowed = cursor.getInt(CONTENT_EDIT_ALLOWED_COLUMN) == 1;
        mReplyAllowed = cursor.getInt(CONTENT_REPLY_ALLOWED_COLUMN) == 1;
        mForwardAllowed = cursor.getInt(CONTENT_FORWARD_ALLOWED_COLUMN) == 1;
        mExportAllowed = cursor.getInt(CONTENT_EXPORT_ALLOWED_COLUMN) == 1;
        mModifyRecipientsAllowed = cursor.getInt(CONTENT_MODIFY_RECIPIENTS_ALLOWED_COLUMN) == 1;
        mExtractAllowed = cursor.getInt(CONTENT_EXTRACT_ALLOWED_COLUMN) == 1;
        mContentExpiryDate = cursor.getLong(CONTENT_CONTENT_EXPIRY_DATE_COLUMN);
        mPrintAllowed = cursor.getInt(CONTENT_PRINT_ALLOWED_COLUMN) == 1;
        mProgrammaticAccessAllowed = cursor.getInt(CONTENT_PROGRAMMATIC_ACCESS_ALLOWED_COLUMN) == 1;
        mOwnerTemplate = cursor.getInt(CONTENT_OWNER_TEMPLATE_COLUMN)==1;
    }

    /**
     * Appends one operation to the caller's batch, and nothing is written until that batch is
     * applied. isSaved chooses between an update and an insert.
     */
    public void addSaveOps(ArrayList<ContentProviderOperation> ops) {
        ContentProviderOperation.Builder b;
        if (isSaved()) {
// Already exists
            b = ContentProviderOperation.newUpdate(mBaseUri);
            // The update matches on both _id and accountKey, so if mAccountKey differs from the
            // stored row's value, no row is changed.
            b.withSelection("_id=? and accountKey=?",new String[] {Long.toString(mId),Long.toString(mAccountKey)});
        } else {
// New object
            b = ContentProviderOperation.newInsert(mBaseUri);
        }
        b.withValues(toContentValues());
        ops.add(b.build());
    }

    /**
     * Makes the same insert-or-update choice as addSaveOps but uses toTemplateContentValues, so an
     * update leaves the row's stored permissions and expiry as they were.
     */
    public void addSaveOpsTemplate(ArrayList<ContentProviderOperation> ops) {
        ContentProviderOperation.Builder b;
        if (isSaved()) {
// Already exists
            b = ContentProviderOperation.newUpdate(mBaseUri);
            b.withSelection("_id=? and accountKey=?",new String[] {Long.toString(mId),Long.toString(mAccountKey)});
        } else {
// New object
            b = ContentProviderOperation.newInsert(mBaseUri);
        }
        b.withValues(toTemplateContentValues());
        ops.add(b.build());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the Parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This field order is the format that the Parcel constructor reads; add or move fields in
        // both places together.
        dest.writeLong(mId);
        dest.writeLong(mAccountKey);
        dest.writeString(mTemplateId);
        dest.writeString(mTemplateName);
        dest.writeString(mTemplateDescription);
        dest.writeInt(mOwner ? 1 : 0);
        dest.writeString(mContentOwner);
        dest.writeInt(mReplyAllAllowed ? 1 : 0);
        dest.writeInt(mEditAllowed ? 1 : 0);
        dest.writeInt(mReplyAllowed ? 1 : 0);
        dest.writeInt(mForwardAllowed ? 1 : 0);
        dest.writeInt(mExportAllowed ? 1 : 0);
        dest.writeInt(mModifyRecipientsAllowed ? 1 : 0);
        dest.writeInt(mExtractAllowed ? 1 : 0);
        dest.writeLong(mContentExpiryDate);
        dest.writeInt(mPrintAllowed ? 1 : 0);
        dest.writeInt(mProgrammaticAccessAllowed ? 1 : 0);
        dest.writeInt(mOwnerTemplate ? 1 : 0);
    }

    /**
     * Required by Parcelable; rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<RightsManagementLicense> CREATOR = new Parcelable.Creator<RightsManagementLicense>()
    {
        @Override
        public RightsManagementLicense createFromParcel(Parcel source)
        {
            return new RightsManagementLicense(source);
        }


        @Override
        public RightsManagementLicense[] newArray(int size)
        {
            return new RightsManagementLicense[size];
        }
    };

    /**
     * Also used in the update selection of both save methods, so it must hold the stored row's
     * account before an existing license is saved.
     */
    public void setAccountKey(long accountKey) {
        this.mAccountKey = accountKey;
    }

    /**
     * Decides whether template queries, which filter on ownerTemplate=1, will find this row once
     * it is saved.
     */
    public void setOwnerTemplate(boolean mOwnerTemplate) {
        this.mOwnerTemplate = mOwnerTemplate;
    }

    public void setOwner(boolean mOwner) {
        this.mOwner = mOwner;
    }

    public void setContentOwner(String mContentOwner) {
        this.mContentOwner = mContentOwner;
    }

    public String getContentOwner() {
        return mContentOwner;
    }

    public boolean isReplyAllAllowed() {
        return mReplyAllAllowed;
    }

    public void setReplyAllAllowed(boolean mReplyAllAllowed) {
        this.mReplyAllAllowed = mReplyAllAllowed;
    }

    public boolean isEditAllowed() {
        return mEditAllowed;
    }

    public void setEditAllowed(boolean mEditAllowed) {
        this.mEditAllowed = mEditAllowed;
    }

    public boolean isReplyAllowed() {
        return mReplyAllowed;
    }

    public void setReplyAllowed(boolean mReplyAllowed) {
        this.mReplyAllowed = mReplyAllowed;
    }

    public boolean isForwardAllowed() {
        return mForwardAllowed;
    }

    public void setForwardAllowed(boolean mForwardAllowed) {
        this.mForwardAllowed = mForwardAllowed;
    }

    public boolean isExportAllowed() {
        return mExportAllowed;
    }

    public void setExportAllowed(boolean mExportAllowed) {
        this.mExportAllowed = mExportAllowed;
    }

    public boolean isModifyRecipientsAllowed() {
        return mModifyRecipientsAllowed;
    }

    public void setModifyRecipientsAllowed(boolean mModifyRecipientsAllowed) {
        this.mModifyRecipientsAllowed = mModifyRecipientsAllowed;
    }

    public boolean isExtractAllowed() {
        return mExtractAllowed;
    }

    public void setExtractAllowed(boolean mExtractAllowed) {
        this.mExtractAllowed = mExtractAllowed;
    }

    /**
     * Returns the raw long that was restored from the contentExpiryDate column or the Parcel; it
     * is -1 when never set.
     */
    public long getContentExpiryDate() {
        return mContentExpiryDate;
    }

    public void setContentExpiryDate(long mContentExpiryDate) {
        this.mContentExpiryDate = mContentExpiryDate;
    }

    public boolean isPrintAllowed() {
        return mPrintAllowed;
    }

    public void setPrintAllowed(boolean mPrintAllowed) {
        this.mPrintAllowed = mPrintAllowed;
    }

    public boolean isProgrammaticAccessAllowed() {
        return mProgrammaticAccessAllowed;
    }

    public void setProgrammaticAccessAllowed(boolean mProgrammaticAccessAllowed) {
        this.mProgrammaticAccessAllowed = mProgrammaticAccessAllowed;
    }

}
