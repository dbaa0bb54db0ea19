package com.pelvaro.contacts;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.content.EntityIterator;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.test.mock.MockContentResolver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import citrix.android.content.ContentResolver;
import citrix.android.content.pm.PackageManager;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.contacts.activities.ExportContactActivity;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.activity.MessageCompose;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.exchange.sync.TasksSync;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.mdx.sdk.MDXProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LocalContactSyncUtility {

    private final static String TAG = "LocalContactSyncUtility";

    /**
     * System RawContacts URI flagged as a sync-adapter caller, so deletes through it remove rows
     * outright instead of only flagging them deleted, and writes do not mark rows dirty.
     */
    private static final Uri rawContactsUri = buildSyncAdapterUri(ContactsContract.RawContacts.CONTENT_URI);

    /**
     * System Data URI with the sync-adapter flag; every data insert and data delete built in this
     * class goes through it.
     */
    private static final Uri dataUri = buildSyncAdapterUri(ContactsContract.Data.CONTENT_URI);

    /**
     * System raw-contact entity view with the sync-adapter flag, queried by syncEntity to find an
     * already mirrored raw contact and read its deleted state.
     */
    private static final Uri rawContactsEntityUri = toSyncAdapterUri(ContactsContract.RawContactsEntity.CONTENT_URI);

    /**
     * Raw contacts of the app's own provider, flagged as sync adapter; used to set
     * local_contacts_sync_required per account and to look up CONTACT_ID values for re-export.
     */
    private static final Uri localContactsUri = buildSyncAdapterUri(com.pelvaro.contacts.providers.ContactsContract.RawContacts.CONTENT_URI);

    /**
     * Data URI of the app's own provider without the sync-adapter flag; buildEntityOperations
     * keeps only entity sub-values whose uri equals it, so sub-values from any other table are
     * skipped.
     */
    private static final Uri dataEntityUri = com.pelvaro.contacts.providers.ContactsContract.Data.CONTENT_URI;

    /**
     * Entity view of the app's own raw contacts, flagged as sync adapter; exports read their
     * entities from it when no raw contact URI is supplied.
     */
    private static final Uri sortedDataUri = toSyncAdapterUri(com.pelvaro.contacts.providers.ContactsContract.RawContactsEntity.CONTENT_URI);

    /**
     * Entity count that triggers a batch apply in processEntities; the test is "greater than", so
     * a full batch holds 21 entities, and each entity can add many operations.
     */
    private final static int MAX_CONTACT_PROCESS_LIMIT = 20;

    /**
     * Columns requested when entities are read from a supplied raw contact URI through the
     * alternate resolver instead of from sortedDataUri.
     */
    private static final String[] dataProjection = new String[] {
            "_id", "contact_id", "data_id",
            "account_name", "account_type", "sourceid",
            "sync1", "data1", "data2",
            "data3", "data4", "data5",
            "data6", "data7", "data8",
            "data9", "data10", "data11",
            "data12", "data13", "data14",
            "data15", "data_version", "mimetype",
            "is_primary", "res_package", "data_sync1",
            "data_sync2", "data_sync3", "data_sync4"
    };

    /**
     * Mirrors every local contact of the account into the system provider, creating missing
     * entries because createUnsyncedEntries is passed as true. With rawContactUri set, entities
     * are read from that URI through mActionContentResolver, and a non-null mContentResolver
     * replaces the real resolver for both the lookups and the batch applies. Only when
     * mContentResolver is null is the local sync-required flag cleared to 0; a null account does
     * nothing.
     */
    public static void exportAccountContacts(Context context, Account account, Uri rawContactUri, MockContentResolver mActionContentResolver, MockContentResolver mContentResolver) {

        if (!hasContactsPermissions(context)) {
            return;
        }
        // Held for the whole export so deletes, source-id updates or resets from other threads
        // cannot run between its batches.
        synchronized (TasksSync.syncLock) {
            if (account != null) {
                exportContactsWithSelection(context, true, ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?", new String[] {
                        account.getEmailAddress(), "com.pelvaro.exchange"
                }, rawContactUri, mActionContentResolver, mContentResolver);
                if (mContentResolver == null) {
                    markAccountContactsSyncRequired(context, account, 0);
                }
            }
        }
    }

    /**
     * Removes the account's mirrored raw contacts from the system provider in one batch. With a
     * null rawContactUri the rows are matched by account name and type through the sync-adapter
     * URI and local_contacts_sync_required is afterwards set to 1; with a URI, the flag is left
     * alone. A non-null mActionContentResolver receives the batch instead of the real resolver.
     */
    public static void deleteAccountContacts(Context context, Account account, Uri rawContactUri, MockContentResolver mActionContentResolver) {
        if (!hasContactsPermissions(context)) {
            return;
        }
        synchronized (TasksSync.syncLock) {
            if (account != null) {
                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                String[] args = new String[] {
                        account.getEmailAddress(), "com.pelvaro.exchange"
                };

                if (rawContactUri == null) {
                    ops.add(ContentProviderOperation.newDelete(rawContactsUri).withSelection(ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?", args).build());
                } else {
                    // No selection is given, so every row the supplied URI addresses is deleted.
                    ops.add(ContentProviderOperation.newDelete(rawContactUri).withSelection(null, null).build());
                }
                applyBatchToResolver(context, ops, mActionContentResolver);

                if (rawContactUri == null) {
                    markAccountContactsSyncRequired(context, account, 1);
                }
            }
        }
    }

    /**
     * Writes val into local_contacts_sync_required on every local raw contact of the account,
     * applied under the local provider's own authority; callers pass 0 after a full export and 1
     * after a full delete. account must be non-null because its address forms the selection.
     */
    private static void markAccountContactsSyncRequired(Context context, Account account, int val) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        String[] args = new String[] {
                account.getEmailAddress(), "com.pelvaro.exchange"
        };

        ops.add(ContentProviderOperation.newUpdate(localContactsUri).withSelection("account_name=? AND account_type=?", args).withValue("local_contacts_sync_required", val).build());
        applyLocalContactsBatch(context, ops);
    }

    /**
     * Applies the sync's client-side add, change and delete lists, keyed by SYNC1, to the system
     * mirror. Adds are re-exported only when the account syncs contacts automatically, and that
     * same flag decides whether a missing mirror row may be created, so with auto sync off changed
     * contacts only update rows already present. Deleted ids are removed from the system provider
     * permanently through the sync-adapter URI.
     */
    public static void deleteStaleContactsBySyncId(Context context, Account account, ArrayList<String> clientAddsList, ArrayList<String> clientChangesList, ArrayList<String> clientDeletesList) {
        if (!hasContactsPermissions(context)) {
            return;
        }
        synchronized (TasksSync.syncLock) {
            // Checked inside the lock; isSyncAllowed may itself start a background reset of all
            // accounts when policy disables contact export.
            if (!isSyncAllowed(context)) {
                return;
            }
            // Example: adds [a1] and changes [c1, c2] give a1, c1, c2 with auto sync on and only
            // c1, c2 with it off. Duplicates are kept as they are.
            ArrayList<String> mMergedModifiedAndNewAddsList = new ArrayList<>();
            boolean mSyncFlag = isSyncAutomatic(account);
            if (mSyncFlag && clientAddsList != null) {
                mMergedModifiedAndNewAddsList.addAll(clientAddsList);
            }
            if (clientChangesList != null) {
                mMergedModifiedAndNewAddsList.addAll(clientChangesList);
            }

            // An empty merged list means there is nothing to export, so no entity query is run.
            if (!mMergedModifiedAndNewAddsList.isEmpty()) {
                // Update the existing sync contacts or create a new entry.
                exportContactsWithSelection(context, mSyncFlag, ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?" + " AND " + ContactsContract.RawContacts.SYNC1 + " IN " + buildStringInClause(mMergedModifiedAndNewAddsList), new String[] {
                        account.getEmailAddress(), "com.pelvaro.exchange"
                }, null, null, null);
            }
            if (clientDeletesList != null && !clientDeletesList.isEmpty()) {
                String s = ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?" + " AND " + ContactsContract.RawContacts.SYNC1 + " IN " + buildStringInClause(clientDeletesList);
                String[] args = new String[] {
                        account.getEmailAddress(), "com.pelvaro.exchange"
                };

                // Static delete wrapper over the application resolver; the escaped ids are
                // embedded in the selection and only account name and type are bound as arguments.
                ContentResolver.delete(citrix.android.content.Context.getContentResolver(context), rawContactsUri, s, args);
            }
        }
    }

    /**
     * Asks the platform to schedule a contacts sync for the Android account of type
     * com.pelvaro.exchange named by the account's address, with no extras. Nothing is requested
     * without permissions, when policy disallows export, or when automatic contact sync is off for
     * the account. It does not take TasksSync.syncLock.
     */
    public static void requestContactsSync(Context context, Account account) {

        if (!hasContactsPermissions(context)) {
            return;
        }
        if (!isSyncAllowed(context))
            return;

        if (isSyncAutomatic(account))
            android.content.ContentResolver.requestSync(new android.accounts.Account(account.getEmailAddress(), "com.pelvaro.exchange"), ContactsContract.AUTHORITY, new Bundle());
    }

    // Update the local contacts database with newly added Ids for locally created(added/modified) contacts.
    public static void updateSourceIds(Context context, Account account, ArrayList<String> localContactsList, HashMap<String, String> currServerIds) {
        // Builds one batch: first a delete of each system raw contact of the account whose
        // SOURCE_ID is in localContactsList, then, for each entry of currServerIds, an update that
        // sets SOURCE_ID to the entry's value on rows whose SYNC1 equals its key. Example: {c7 ->
        // s42} turns the row with SYNC1 c7 into one with SOURCE_ID s42. Both collections must be
        // non-null, since iterating a null one throws.
        if (!hasContactsPermissions(context)) {
            return;
        }
        synchronized (TasksSync.syncLock) {
            if (!isSyncAllowed(context)) {
                return;
            }

            // Deletes are queued before updates, so a row that receives a new SOURCE_ID is not
            // removed even when that value also appears in localContactsList.
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            for (String mId : localContactsList) {
                String[] args = new String[] {
                        account.getEmailAddress(), "com.pelvaro.exchange", mId
                };
                ops.add(ContentProviderOperation.newDelete(rawContactsUri).withSelection(ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=? " + "AND " + ContactsContract.RawContacts.SOURCE_ID + "=? ", args).build());
            }
            for (Map.Entry<String, String> mServerPair : currServerIds.entrySet()) {
                String key = mServerPair.getKey();
                String val = mServerPair.getValue();
                String[] args = new String[] {
                        account.getEmailAddress(), "com.pelvaro.exchange", key
                };
                // Update the server Id in local contacts database.
                ops.add(ContentProviderOperation.newUpdate(rawContactsUri).withSelection(ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=? " + "AND " + ContactsContract.RawContacts.SYNC1 + "=? ", args).withValue(ContactsContract.RawContacts.SOURCE_ID, val).build());
            }
            try {
                // Applied straight to the real resolver under the system contacts authority; on
                // failure only a debug line is logged and nothing is retried.
                citrix.android.content.Context.getContentResolver(context).applyBatch(ContactsContract.AUTHORITY, ops);
            } catch (RemoteException | OperationApplicationException e) {
                LogHelper.debug(TAG, "Problem in updating local contacts database");
            }

        }
    }

    /**
     * Same flow as deleteStaleContactsBySyncId, except every list is matched against SOURCE_ID
     * instead of SYNC1.
     */
    public static void deleteStaleContactsBySourceId(Context context, Account account, ArrayList<String> clientAddsList, ArrayList<String> clientChangesList, ArrayList<String> clientDeletesList) {
        if (!hasContactsPermissions(context)) {
            return;
        }
        synchronized (TasksSync.syncLock) {
            if (!isSyncAllowed(context)) {
                return;
            }
            ArrayList<String> mMergedModifiedAndNewAddsList = new ArrayList<>();
            // False for a null account, in which case adds are dropped and no new mirror rows are
            // created.
            boolean mSyncFlag = isSyncAutomatic(account);
            if (mSyncFlag && clientAddsList != null) {
                mMergedModifiedAndNewAddsList.addAll(clientAddsList);
            }
            if (clientChangesList != null) {
                mMergedModifiedAndNewAddsList.addAll(clientChangesList);
            }

            if (!mMergedModifiedAndNewAddsList.isEmpty()) {
                // Update the existing contacts or create a new entry.
                exportContactsWithSelection(context, mSyncFlag, ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?" + " AND " + ContactsContract.RawContacts.SOURCE_ID + " IN " + buildStringInClause(mMergedModifiedAndNewAddsList), new String[] {
                        account.getEmailAddress(), "com.pelvaro.exchange"
                }, null, null, null);
            }
            if (clientDeletesList != null && !clientDeletesList.isEmpty()) {
                String s = ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?" + " AND " + ContactsContract.RawContacts.SOURCE_ID + " IN " + buildStringInClause(clientDeletesList);
                String[] args = new String[] {
                        account.getEmailAddress(), "com.pelvaro.exchange"
                };
                ContentResolver.delete(citrix.android.content.Context.getContentResolver(context), rawContactsUri, s, args);
            }
        }
    }

    /**
     * Re-exports the local raw contacts whose CONTACT_ID is in contactIds, creating missing mirror
     * rows. The ids are embedded in the SQL as escaped literals, so no selection arguments are
     * passed; null or empty input does nothing.
     */
    public static void exportContactsByIds(Context context, Long[] contactIds) {
        if (!hasContactsPermissions(context)) {
            return;
        }
        synchronized (TasksSync.syncLock) {
            if (contactIds != null && contactIds.length > 0) {
                exportContactsWithSelection(context, true, ContactsContract.RawContacts.CONTACT_ID + " IN " + buildLongInClause(contactIds), null, null, null, null);
            }
        }
    }

    /**
     * Offers the given vCard URIs through a chooser to any app that accepts multiple text/x-vcard
     * streams, and passes contactIds under the contactExportList extra. ExportContactActivity's
     * enabled state is written before the chooser starts, so the chooser sees the updated state;
     * DONT_KILL_APP keeps the running process alive through the change. Null or empty uris do
     * nothing.
     */
    public static void shareContacts(Activity activity, ArrayList<Uri> uris, long[] contactIds) {
        if (uris != null && uris.size() > 0) {
            Intent intentShare = citrix.android.content.Intent.createObject(android.content.Intent.ACTION_SEND_MULTIPLE);
            citrix.android.content.Intent.setType(intentShare, "text/x-vcard");
            citrix.android.content.Intent.putExtra(intentShare, Intent.EXTRA_STREAM, uris);
            citrix.android.content.Intent.putExtra(intentShare, "contactExportList", contactIds);

            android.content.pm.PackageManager pm = citrix.android.app.Activity.getPackageManager(activity);
            ComponentName component = new ComponentName(activity, ExportContactActivity.class);
            // The export activity stays available only while the default account's contact sync is off
            int newState = isDefaultAccountSyncDisabled(activity) ? android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DEFAULT : android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            PackageManager.setComponentEnabledSetting(pm, component, newState, android.content.pm.PackageManager.DONT_KILL_APP);
            citrix.android.app.Activity.startActivity(activity, citrix.android.content.Intent.createChooser(intentShare, citrix.android.app.Activity.getResources(activity).getString(R.string.wv_resolve_fragment_title)));
        }
    }

    /**
     * Returns how many system raw contacts belong to emailId under com.pelvaro.exchange, or -1
     * when permissions are missing or the query returns no cursor. The count comes from the plain
     * RawContacts URI, not the sync-adapter one.
     */
    public static int countAccountContacts(Context context, String emailId) {

        if (!hasContactsPermissions(context)) {
            return -1;
        }

        Cursor cursor = null;
        int accountContactNum = -1;
        try {
            cursor = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts.ACCOUNT_NAME + " = ? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?", new String[] {
                    emailId, "com.pelvaro.exchange"
            }, null, null);
            if (cursor != null)
                accountContactNum = cursor.getCount();
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return accountContactNum;
    }

    /**
     * True only when a default account id exists, the account restores, and its contacts authority
     * is not set to sync automatically; a default id of -1 or an account that cannot be restored
     * gives false.
     */
    public static boolean isDefaultAccountSyncDisabled(Context context) {
        long defaultAcctId = Account.getDefaultAccountId(context);
        if (defaultAcctId != -1) {
            Account defaultAccount = Account.restoreAccountWithId(context, defaultAcctId);
            if (defaultAccount != null) {
                boolean contactsSyncAuto = isSyncAutomatic(defaultAccount);
                return !contactsSyncAuto;
            }
        }
        return false;
    }

    /**
     * Strategy used by processEntities: openEntityIterator is called once to supply the entities,
     * then handleEntity once per entity to append operations to the shared batch list.
     */
    private interface EntityHandler {

        void handleEntity(Context context, Entity entity, ArrayList<ContentProviderOperation> ops);

        EntityIterator openEntityIterator();

    }

    /**
     * Adds to ops the insert or update needed to mirror one entity into the system contacts under
     * the account type com.pelvaro.exchange. A null entity adds nothing.
     */
    private static void syncEntity(Context context, Entity entity, ArrayList<ContentProviderOperation> ops, boolean backRef, Uri rawContactUri, MockContentResolver mContentResolver) {

        if (entity == null) {
            return;
        }

        // The caller's mock resolver, when given, replaces the real one only for the lookup query
        // below; the operations built here are applied by processEntities.
        android.content.ContentResolver resolver = null;
        if (mContentResolver == null) {
            resolver = citrix.android.content.Context.getContentResolver(context);
        } else {
            resolver = mContentResolver;
        }

        // The values come from the local store's raw contact row: its account name decides the
        // target account, and SOURCE_ID and the client id kept in SYNC1 identify the matching
        // mirror row.
        ContentValues values = entity.getEntityValues();
        String accountName = values.getAsString(ContactsContract.RawContacts.ACCOUNT_NAME);
        String sourceId = values.getAsString(ContactsContract.RawContacts.SOURCE_ID);
        String clientId = values.getAsString(ContactsContract.RawContacts.SYNC1);

        String selectCriteriaColumn = null;
        String selectCriteriaValue = null;
        // Chooses the match key. Without the two-way feature a non-empty SYNC1 wins; with it a
        // non-empty SOURCE_ID wins. Example: sourceId s9 and clientId c3 match on SYNC1=c3 with
        // the feature off and on SOURCE_ID=s9 with it on; when one of them is empty the other is
        // used either way.
        if (!FeatureFlags.isExportContact2WaySyncFeature()) {
            boolean isEasContact = !TextUtils.isEmpty(clientId);
            selectCriteriaValue = isEasContact ? clientId : sourceId;
            selectCriteriaColumn = isEasContact ? ContactsContract.RawContacts.SYNC1 : ContactsContract.RawContacts.SOURCE_ID;
        } else {
            boolean isLocalContact = !TextUtils.isEmpty(sourceId);
            selectCriteriaValue = isLocalContact ? sourceId : clientId;
            selectCriteriaColumn = isLocalContact ? ContactsContract.RawContacts.SOURCE_ID : ContactsContract.RawContacts.SYNC1;
        }

        // Checked after the key is chosen: with both ids empty there is nothing to match or store,
        // so the entity is skipped with a warning.
        if (TextUtils.isEmpty(sourceId) && TextUtils.isEmpty(clientId)) {
            LogHelper.warn(TAG, "encountered a contact with both sourceId and clientId empty");
            return;
        }

        Cursor cursor = null;
        String selection = null;
        // The account name is taken from the entity, so each entity is mirrored into the account
        // named in its own row.
        selection = ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=? AND " + selectCriteriaColumn + "=?";
        final String[] args = new String[] {
                accountName, "com.pelvaro.exchange", selectCriteriaValue
        };

        String[] selectionArgs = args;
        final String[] projection = new String[] {
                ContactsContract.RawContacts._ID, ContactsContract.RawContacts.DELETED
        };
        // With a supplied raw contact URI the selection is dropped and the first row at that URI
        // is taken as the match.
        if (rawContactUri == null)
            cursor = ContentResolver.query(resolver, rawContactsEntityUri, projection, selection, selectionArgs, null);
        else
            cursor = ContentResolver.query(resolver, rawContactUri, projection, null, null, null);
        long rawId = 0;
        boolean existing = false;
        boolean deleted = false;
        try {
            if (cursor != null) {
                // Only the first matching row is used; further rows with the same key are ignored.
                if (cursor.moveToNext()) {
                    rawId = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
                    deleted = cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.DELETED)) != 0;
                    existing = true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Insert a new contact into the local database.
        if (!existing && backRef) {
            // Inserts happen only when backRef is true, which callers pass as
            // createUnsyncedEntries; when it is false a missing mirror row is left absent. The raw
            // contact insert goes in first and its index in ops is kept, because every data insert
            // refers back to it by that index.
            ContentProviderOperation.Builder builder = null;
            int rawContactInsertIndex = -1;
            builder = ContentProviderOperation.newInsert(rawContactsUri);
            builder.withValue(selectCriteriaColumn, selectCriteriaValue);

            // Without the two-way feature the raw contact is marked read-only, and
            // buildEntityOperations also marks its data rows read-only; both variants disable
            // aggregation and set starred to 0.
            if (FeatureFlags.isExportContact2WaySyncFeature()) {
                ops.add(builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.pelvaro.exchange").withValue(ContactsContract.RawContacts.STARRED, "0").withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED).build());
            } else {
                ops.add(builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.pelvaro.exchange").withValue(ContactsContract.RawContacts.RAW_CONTACT_IS_READ_ONLY, "1").withValue(ContactsContract.RawContacts.STARRED, "0").withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED).build());
            }
            // The index is relative to the current batch; it stays valid because processEntities
            // applies a batch only after handleEntity returns, so the raw contact insert and its
            // data inserts always land in the same batch.
            rawContactInsertIndex = ops.size() - 1;
            buildEntityOperations(context, entity, ops, rawContactInsertIndex, true);
        } else if (existing == true) {
            // A matching mirror row flagged deleted is revived by clearing DELETED before its data
            // is rewritten.
            if (deleted) {
                ops.add(ContentProviderOperation.newUpdate(buildSyncAdapterUri(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId))).withValue(ContactsContract.RawContacts.DELETED, "0").build());
            }
            // Update sourceId
            if (!TextUtils.isEmpty(sourceId)) {
                // SOURCE_ID is refreshed whenever the entity has one, so a row matched by SYNC1
                // picks up a source id that was assigned later.
                ops.add(ContentProviderOperation.newUpdate(buildSyncAdapterUri(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId))).withValue(ContactsContract.RawContacts.SOURCE_ID, sourceId).build());
            }
            // Update existing contact
            deleteDataForRawContact(ops, rawId);
            // The old data rows of the raw contact are deleted earlier in the same batch, so these
            // inserts with the absolute id replace the data instead of adding to it; that delete
            // must stay before the inserts.
            buildEntityOperations(context, entity, ops, rawId, false);
        }
    }

    /**
     * Appends one data-row insert per exportable data sub-value of entity. When backRef is true,
     * rawId is the index of the raw contact insert in ops and RAW_CONTACT_ID is set by back
     * reference; otherwise rawId is a real raw contact id. Sub-values are dropped when they lack a
     * MIMETYPE, fall outside the policy's exportable fields or allowed type values, or are group
     * memberships, and each DATA column of a kept row is copied only when present and allowed for
     * its mime type.
     */
    public static void buildEntityOperations(Context context, Entity entity, ArrayList<ContentProviderOperation> ops, long rawId, boolean backRef) {
        if (entity == null)
            return;

        // Created only when contact photos are shown; it supplies the photo bytes written to
        // DATA15 further down.
        ContactPhotoProvider mContactPhotoProvider = null;
        if (FeatureFlags.isDisplayContactPhotos()) {
            mContactPhotoProvider = ContactPhotoProvider.getInstance(context);
        }

        final ArrayList<Entity.NamedContentValues> subValues = entity.getSubValues();
        for (final Entity.NamedContentValues subValue : subValues) {
            final ContentValues values = subValue.values;

            // Sub-values for any other URI are ignored entirely.
            if (dataEntityUri.equals(subValue.uri)) {

                if (!values.containsKey(ContactsContract.Data.MIMETYPE))
                    continue;

                String mimeType = values.getAsString(ContactsContract.Data.MIMETYPE);

                // The policy values are read again for every data row.
                HashSet<String> exportFieldSet = EmailPolicyManager.getExportableContactFields(context);
                boolean isCustomContactFields = EmailPolicyManager.isCustomContactFields(context);
                boolean includeField = true;

                // When the policy does not export all fields, a mime type outside the exportable
                // set is dropped; a null set keeps every mime type.
                if (!EmailPolicyManager.isAllContactFields(context)) {
                    if (exportFieldSet != null) {
                        includeField = exportFieldSet.contains(mimeType);
                    }
                }

                final ContactFieldFilter.FieldMode mode = ContactFieldFilter.getFieldMode(mimeType);
                // Under custom field rules, rows whose mode involves a type value are dropped when
                // their DATA2 string is not an allowed type; a DATA2 that is not a String skips
                // this check.
                if (isCustomContactFields) {
                    if ((mode == ContactFieldFilter.FieldMode.BOTH_TYPE_FIELD || mode == ContactFieldFilter.FieldMode.TYPE_ONLY)) {
                        Object obj = values.get(ContactsContract.Data.DATA2);
                        if (obj instanceof String) {
                            if (!ContactFieldFilter.containsTypeValue(mimeType, (String) obj)) {
                                includeField = false;
                            }
                        }
                    }
                }
                if (!includeField) {
                    continue;
                }

                // Group memberships are never mirrored, whatever the policy allows.
                if (ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    continue;
                }

                ContentProviderOperation.Builder builder = null;
                // With the two-way feature the data rows stay editable; otherwise IS_READ_ONLY is
                // set to 1.
                if (FeatureFlags.isExportContact2WaySyncFeature()) {
                    builder = ContentProviderOperation.newInsert(dataUri).withValue(ContactsContract.Data.MIMETYPE, values.get(ContactsContract.Data.MIMETYPE));
                } else {
                    builder = ContentProviderOperation.newInsert(dataUri).withValue(ContactsContract.Data.MIMETYPE, values.get(ContactsContract.Data.MIMETYPE)).withValue(ContactsContract.Data.IS_READ_ONLY, "1");
                }

                // Add insert operations
                if (backRef) {
                    // Refer to the raw contact by key
                    builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, (int) rawId);
                } else {
                    // Refer to the raw contact id
                    builder.withValue(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawId);
                }

                // type holds the row's DATA2 string only for modes that involve a type value and
                // is empty otherwise; every per-column containsFieldValue check below is made with
                // it.
                String type = "";
                Object obj = values.get(ContactsContract.Data.DATA2);
                if (obj instanceof String) {
                    if (mode == ContactFieldFilter.FieldMode.BOTH_TYPE_FIELD || mode == ContactFieldFilter.FieldMode.TYPE_ONLY) {
                        type = (String) obj;
                    }
                }

                // Per-column filtering applies only under custom field rules and for modes that
                // filter fields. Example: a FIELD_ONLY row under custom rules copies DATA1 only if
                // containsFieldValue(mimeType, DATA1, "") holds; without custom rules every column
                // that is present is copied.
                boolean includeCustomFields = (isCustomContactFields && (mode == ContactFieldFilter.FieldMode.BOTH_TYPE_FIELD || mode == ContactFieldFilter.FieldMode.FIELD_ONLY));
                if (values.containsKey(ContactsContract.Data.DATA1)) {
                    if (includeCustomFields) {
                        includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA1, type);
                    } else
                        includeField = true;
                } else
                    includeField = false;
                if (includeField)
                    builder.withValue(ContactsContract.Data.DATA1, values.get(ContactsContract.Data.DATA1));
                // In BOTH_TYPE_FIELD mode DATA2 holds the type value already checked above, so
                // only FIELD_ONLY rows run the column check on it.
                if (values.containsKey(ContactsContract.Data.DATA2)) {
                    includeField = true;
                    if (includeCustomFields && mode == ContactFieldFilter.FieldMode.FIELD_ONLY)
                        includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA2, type);
                    if (includeField)
                        builder.withValue(ContactsContract.Data.DATA2, values.get(ContactsContract.Data.DATA2));
                }
                // DATA3 through DATA13 repeat one rule: copy the column when present and, under
                // custom field filtering, allowed for this mime type and type.
                if (values.containsKey(ContactsContract.Data.DATA3)) {
                    if (includeCustomFields) {
                        includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA3, type);
                    } else
                        includeField = true;
                } else
                    includeField = false;
                if (includeField)
                    builder.withValue(ContactsContract.Data.DATA3, values.get(ContactsContract.Data.DATA3));
                if (values.containsKey(ContactsContract.Data.DATA4)) {
                    if (includeCustomFields) {
                        includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA4, type);
                    } else
                        includeField = true;
                } else
                    includeField = false;
                if (includeField)
                    builder.withValue(ContactsContract.Data.DATA4, values.get(ContactsContract.Data.DATA4));
                if (values.containsKey(ContactsContract.Data.DATA5)) {
                    if (includeCustomFields) {
                        includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA5, type);
                    } else
                        includeField = true;
                } else
                    includeField = false;
                if (includeField)
                    builder.withValue(ContactsContract.Data.DATA5, values.get(ContactsContract.Data.DATA5));
                if (values.containsKey(ContactsContract.Data.DATA6)) {
                    if (includeCustomFields) {
                        includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA6, type);
                    } else
                        includeField = true;
                } else
                    includeField = false;
                if (includeField)
                    builder.withValue(ContactsContract.Data.DATA6, values.get(ContactsContract.Data.DATA6));
                if (values.containsKey(ContactsContract.Data.DATA7)) {
                    if (includeCustomFields) {
                        includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA7, type);
                    } else
                        includeField = true;
                } else
                    includeField = false;
                if (includeField)
                    builder.withValue(ContactsContract.Data.DATA7, values.get(ContactsContract.Data.DATA7));
                if (values.containsKey(ContactsContract.Data.DATA8)) {
                    if (includeCustomFields) {
                        includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA8, type);
                    } else
                        includeField = true;
                } else
                    includeField = false;
                if (includeField)
                    builder.withValue(ContactsContract.Data.DATA8, values.get(ContactsContract.Data.DATA8));
                if (values.containsKey(ContactsContract.Data.DATA9)) {
                    if (includeCustomFields) {
                        includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA9, type);
                    } else
                        includeField = true;
                } else
                    includeField = false;
                if (includeField)
                    builder.withValue(ContactsContract.Data.DATA9, values.get(ContactsContract.Data.DATA9));
                if (values.containsKey(ContactsContract.Data.DATA10)) {
                    if (includeCustomFields) {
                        includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA10, type);
                    } else
                        includeField = true;
                } else
                    includeField = false;
                if (includeField)
                    builder.withValue(ContactsContract.Data.DATA10, values.get(ContactsContract.Data.DATA10));
                if (values.containsKey(ContactsContract.Data.DATA11)) {
                    if (includeCustomFields) {
                        includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA11, type);
                    } else
                        includeField = true;
                } else
                    includeField = false;
                if (includeField)
                    builder.withValue(ContactsContract.Data.DATA11, values.get(ContactsContract.Data.DATA11));
                if (values.containsKey(ContactsContract.Data.DATA12)) {
                    if (includeCustomFields) {
                        includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA12, type);
                    } else
                        includeField = true;
                } else
                    includeField = false;
                if (includeField)
                    builder.withValue(ContactsContract.Data.DATA12, values.get(ContactsContract.Data.DATA12));
                if (values.containsKey(ContactsContract.Data.DATA13)) {
                    if (includeCustomFields) {
                        includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA13, type);
                    } else
                        includeField = true;
                } else
                    includeField = false;
                if (includeField)
                    builder.withValue(ContactsContract.Data.DATA13, values.get(ContactsContract.Data.DATA13));
                if (values.containsKey(ContactsContract.Data.DATA14)) {
                    if (includeCustomFields) {
                        includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA14, type);
                    } else
                        includeField = true;
                } else
                    includeField = false;
                // With photos shown, DATA14 is written as a Long photo id and DATA15 is not copied
                // from the row but loaded by that id; when DATA14 is absent or filtered out,
                // neither column is written.
                if (FeatureFlags.isDisplayContactPhotos()) {
                    if (includeField) {
                        Long photo_id = values.getAsLong(ContactsContract.Data.DATA14);
                        builder.withValue(ContactsContract.Data.DATA14, photo_id);

                        if (includeCustomFields)
                            includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA15, type);
                        else
                            includeField = true;
                        // DATA15 gets null when there is no photo id or no photo provider, so the
                        // inserted row carries an explicit null photo.
                        if (includeField) {
                            // Look up the photo blob from the row with the photo_id
                            builder.withValue(ContactsContract.Data.DATA15, photo_id != null && mContactPhotoProvider != null
                                    ? mContactPhotoProvider.loadPhoto(citrix.android.content.Context.getContentResolver(context), photo_id.longValue())
                                    : null);
                        }
                    }

                } else {
                    // Without photos, DATA14 and DATA15 follow the same present-and-allowed rule
                    // as the other columns.
                    if (includeField)
                        builder.withValue(ContactsContract.Data.DATA14, values.get(ContactsContract.Data.DATA14));
                    if (values.containsKey(ContactsContract.Data.DATA15)) {
                        if (includeCustomFields) {
                            includeField = ContactFieldFilter.containsFieldValue(mimeType, ContactsContract.Data.DATA15, type);
                        } else
                            includeField = true;
                    } else
                        includeField = false;
                    if (includeField)
                        builder.withValue(ContactsContract.Data.DATA15, values.get(ContactsContract.Data.DATA15));
                }

                // Each kept row yields exactly one insert, appended after the raw contact insert
                // or data delete already in ops.
                ops.add(builder.build());
            }

        }
    }

    /**
     * Builds a parenthesised SQL list of quoted, escaped strings for an IN clause. Example: [a,
     * b'c] gives ('a','b''c') and an empty list gives (). The list must be non-null.
     */
    public static String buildStringInClause(ArrayList<String> clientDeletesList) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (String clientId : clientDeletesList) {
            sb.append(DatabaseUtils.sqlEscapeString(clientId));
            sb.append(",");
        }
        // Commas inside escaped values sit before the separator appended after the final element,
        // so the last comma found is always that separator.
        int lastComma = sb.lastIndexOf(",");
        if (lastComma != -1) {
            sb.deleteCharAt(lastComma); // Removes the last comma.
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Same list form for ids, each written as a quoted string literal. Example: [5, 9] gives
     * ('5','9'); a null element throws NullPointerException.
     */
    public static String buildLongInClause(Long[] contactIds) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (Long contactId : contactIds) {
            sb.append(DatabaseUtils.sqlEscapeString(contactId.toString()));
            sb.append(",");
        }
        int lastComma = sb.lastIndexOf(",");
        if (lastComma != -1) {
            sb.deleteCharAt(lastComma); // Removes the last comma.
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Same list form over a set, in the set's iteration order, so no value appears twice.
     */
    public static String buildSetInClause(HashSet<String> clientAddsListSet) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (String clientId : clientAddsListSet) {
            sb.append(DatabaseUtils.sqlEscapeString(clientId));
            sb.append(",");
        }
        int lastComma = sb.lastIndexOf(",");
        if (lastComma != -1) {
            sb.deleteCharAt(lastComma); // Removes the last comma.
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Queues a sync-adapter delete of every data row of raw contact id; syncEntity adds it before
     * re-inserting that contact's data.
     */
    public static void deleteDataForRawContact(ArrayList<ContentProviderOperation> ops, long id) {
        String[] args = new String[] {
                Long.toString(id)
        };
        ops.add(ContentProviderOperation.newDelete(dataUri).withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=?", args).build());
    }

    /**
     * Appends the caller_is_syncadapter=true query parameter; gives the same URI as
     * buildSyncAdapterUri.
     */
    public static Uri toSyncAdapterUri(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    static Uri buildSyncAdapterUri(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    /**
     * Reads the platform's auto-sync setting for the contacts authority on the Android account
     * named by the account's address with type com.pelvaro.exchange; a null account counts as not
     * automatic.
     */
    public static boolean isSyncAutomatic(Account account) {
        boolean syncAutomatic = false;
        if (account != null) {
            android.accounts.Account emailAccount = new android.accounts.Account(account.getEmailAddress(), "com.pelvaro.exchange");
            syncAutomatic = isAndroidAccountSyncAutomatic(emailAccount);
        }
        return syncAutomatic;
    }

    public static boolean isAndroidAccountSyncAutomatic(android.accounts.Account account) {
        boolean syncAutomatic = false;
        if (account != null) {
            syncAutomatic = android.content.ContentResolver.getSyncAutomatically(account, ContactsContract.AUTHORITY);
        }
        return syncAutomatic;
    }

    /**
     * Always true when the app is not wrapped. When wrapped, the export policy decides, and each
     * refused call also starts resetAllAccountsAsync, so every refusal schedules another wipe of
     * all mirrored contacts on a new thread.
     */
    public static boolean isSyncAllowed(Context context) {
        boolean allowed = true;
        if (MDXProvider.isThisAppWrapped(context)) {
            allowed = EmailPolicyManager.isContactsExportEnabled(context);
            if (!allowed)
                resetAllAccountsAsync(context);
        }
        return allowed;
    }

    /**
     * Both READ_CONTACTS and WRITE_CONTACTS must be granted to the application context.
     */
    public static boolean hasContactsPermissions(Context context) {
        return citrix.android.content.Context.checkSelfPermission(citrix.android.content.Context.getApplicationContext(context), android.Manifest.permission.WRITE_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED &&
                citrix.android.content.Context.checkSelfPermission(citrix.android.content.Context.getApplicationContext(context), android.Manifest.permission.READ_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * For every account row, deletes that account's mirrored contacts, which also sets
     * local_contacts_sync_required to 1, and turns off automatic contact sync for it. The nested
     * lock taken inside deleteAccountContacts is the same monitor, which Java lets this thread
     * enter again.
     */
    private static void resetAllAccounts(Context context) {
        synchronized (TasksSync.syncLock) {
            Cursor cursor = null;
            try {
                cursor = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Account.CONTENT_URI, Account.CONTENT_PROJECTION, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Column 0 of Account.CONTENT_PROJECTION is read as the account id.
                        Account account = Account.restoreAccountWithId(context, cursor.getLong(0));
                        LocalContactSyncUtility.deleteAccountContacts(context, account, null, null);
                        android.accounts.Account emailAccount = new android.accounts.Account(account.getEmailAddress(), "com.pelvaro.exchange");
                        android.content.ContentResolver.setSyncAutomatically(emailAccount, ContactsContract.AUTHORITY, false);
                    }
                }
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
    }

    public static void resetAllAccountsAsync(Context context) {
        if (!hasContactsPermissions(context)) {
            return;
        }

        // A plain thread rather than an AsyncTask; the caller returns at once and the reset waits
        // for the sync lock on its own.
        Thread t = new Thread(() -> resetAllAccounts(context));
        t.start();
    }

    /**
     * Applies ops under the system contacts authority, or to the mock resolver under its mock
     * authority when one is given. Null or empty lists and a null context are skipped; remote and
     * operation failures are logged, not rethrown, so callers carry on with the next batch.
     */
    private static void applyBatchToResolver(Context context, ArrayList<ContentProviderOperation> ops, MockContentResolver mActionContentResolver) {
        try {
            if (context != null && ops != null && ops.size() > 0) {
                if (mActionContentResolver == null)
                    citrix.android.content.Context.getContentResolver(context).applyBatch(ContactsContract.AUTHORITY, ops);
                else
                    mActionContentResolver.applyBatch("com.android.exchange.mock.provider", ops);
            }
        } catch (RemoteException e) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
        } catch (OperationApplicationException e) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
        }
    }

    /**
     * Like applyBatchToResolver, but always through the real resolver and under the local contacts
     * authority, for changes to the app's own store.
     */
    private static void applyLocalContactsBatch(Context context, ArrayList<ContentProviderOperation> ops) {
        try {
            if (context != null && ops != null && ops.size() > 0) {
                citrix.android.content.Context.getContentResolver(context).applyBatch("com.pelvaro.contacts", ops);
            }
        } catch (RemoteException e) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
        } catch (OperationApplicationException e) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
        }
    }

    /**
     * Wires syncEntity and an entity source into processEntities. selection and selectionArgs
     * filter the local raw contact entities only when rawContactUri is null; with a URI they are
     * ignored and that URI is read through mActionContentResolver. mContentResolver serves both
     * syncEntity's lookups and the resolver processEntities applies batches to.
     */
    private static void exportContactsWithSelection(final Context context, final boolean createUnsyncedEntries, final String selection, final String[] selectionArgs, final Uri rawContactUri, MockContentResolver mActionContentResolver, MockContentResolver mContentResolver) {

        processEntities(context, new EntityHandler() {
            @Override
            public void handleEntity(Context context, Entity entity, ArrayList<ContentProviderOperation> ops) {
                syncEntity(context, entity, ops, createUnsyncedEntries, rawContactUri, mContentResolver);
            }

            @Override
            public EntityIterator openEntityIterator() {
                if (rawContactUri == null) {
                    // Rows are ordered by contact_id, then within a contact by a fixed rank of
                    // data2 values; data2 values outside the CASE list rank as NULL, which SQLite
                    // sorts before ranked ones in ascending order.
                    final String selectionOrder = "contact_id, CASE data2 WHEN 2 THEN 0 WHEN 3 THEN 1 WHEN 1 THEN 2 WHEN 7 THEN 3 WHEN 4 THEN 4 WHEN 5 THEN 5 WHEN 13 THEN 6 WHEN 6 THEN 7 WHEN 10 THEN 8 WHEN 19 THEN 9 WHEN 14 THEN 10 WHEN 9 THEN 11 WHEN 20 THEN 12 END ";
                    Cursor data = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), sortedDataUri, null, selection, selectionArgs, selectionOrder);
                    return com.pelvaro.contacts.providers.ContactsContract.RawContacts.newEntityIterator(data);
                } else {
                    // The supplied URI is queried with dataProjection and no selection, so every
                    // row it returns feeds the entity iterator.
                    Cursor data = mActionContentResolver.query(rawContactUri, dataProjection, null, null, null);
                    return com.pelvaro.contacts.providers.ContactsContract.RawContacts.newEntityIterator(data);
                }
            }
        }, mContentResolver);
    }


    /**
     * For each system raw contact of the account, finds the local CONTACT_ID that shares its
     * SOURCE_ID, preferred when non-empty, or else its SYNC1, then re-exports all collected
     * contacts together through exportContactsByIds. Unlike syncEntity, this key choice does not
     * depend on the two-way feature. account must be non-null.
     */
    private static void exportMatchingContacts(Context context, Account account) {
        if (!hasContactsPermissions(context)) {
            return;
        }

        synchronized (TasksSync.syncLock) {

            String email = account.getEmailAddress();
            String selection = ContactsContract.RawContacts.ACCOUNT_NAME + "= ? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?";
            String[] projection = new String[] {
                    ContactsContract.RawContacts.SYNC1, ContactsContract.RawContacts.SOURCE_ID
            };
            String[] selectionArgs = new String[] {
                    email, "com.pelvaro.exchange"
            };

            Cursor cursor =
                    ContentResolver.query(citrix.android.content.Context.getContentResolver(context), rawContactsUri, projection, selection, selectionArgs, null);
            ArrayList<Long> contactIds = new ArrayList<>();

            String c2s_col = null;
            String selectCriteriaValue = null;

            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String clientId = cursor.getString(0);
                            String sourceId = cursor.getString(1);

                            // A raw contact with both ids empty is skipped with a warning and
                            // contributes no id.
                            boolean isSyncedContact = !TextUtils.isEmpty(sourceId);
                            if (TextUtils.isEmpty(sourceId) && TextUtils.isEmpty(clientId)) {
                                LogHelper.warn(TAG, "encountered a contact with both sourceId and clientId empty");
                            } else {
                                c2s_col = isSyncedContact ? ContactsContract.RawContacts.SOURCE_ID : ContactsContract.RawContacts.SYNC1;
                                selectCriteriaValue = isSyncedContact ? sourceId : clientId;

                                String contactSelection = ContactsContract.RawContacts.ACCOUNT_NAME + "= ? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "= ? AND " + c2s_col + "= ?";
                                String[] contactSelectionArgs = new String[] {
                                        email, "com.pelvaro.exchange", selectCriteriaValue
                                };
                                String[] contactProjection = new String[] {
                                        ContactsContract.RawContacts.CONTACT_ID
                                };
                                // Only the first local match counts; the same contact id is
                                // collected twice when two system rows map to one contact.
                                Cursor contactCursor =
                                        ContentResolver.query(citrix.android.content.Context.getContentResolver(context), localContactsUri, contactProjection, contactSelection, contactSelectionArgs, null);

                                try {
                                    if (contactCursor != null) {
                                        if (contactCursor.moveToFirst()) {
                                            contactIds.add(contactCursor.getLong(0));
                                        }
                                    }
                                } finally {

                                    if (contactCursor != null)
                                        contactCursor.close();
                                }

                            }


                        } while (cursor.moveToNext());
                    }
                }
                // Called while the outer cursor is still open; exportContactsByIds takes the same
                // lock again, which Java allows for the thread that already holds it.
                if (contactIds.size() > 0)
                    exportContactsByIds(context, contactIds.toArray(new Long[contactIds.size()]));
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    /**
     * Pulls entities one at a time, lets the handler append operations, and applies the batch once
     * more than MAX_CONTACT_PROCESS_LIMIT entities have accumulated or the iterator is exhausted.
     * Example: 45 entities are applied after the 21st, the 42nd and the 45th. A null iterator does
     * nothing, and the iterator is closed even when a handler throws.
     */
    private static void processEntities(Context context, EntityHandler handler, MockContentResolver mContentResolver) {
        int countSoFar = 0;
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        EntityIterator entityIterator = handler.openEntityIterator();
        if (entityIterator != null) {
            try {
                while (entityIterator.hasNext()) {
                    handler.handleEntity(context, entityIterator.next(), ops);
                    countSoFar = countSoFar + 1;
                    // hasNext is tested again here so the final partial batch is applied inside
                    // the loop; nothing is applied after the loop ends.
                    if (countSoFar > MAX_CONTACT_PROCESS_LIMIT || !entityIterator.hasNext()) {
                        applyBatchToResolver(context, ops, mContentResolver);
                        ops.clear();
                        countSoFar = 0;
                    }
                }
            } finally {
                if (entityIterator != null) {
                    entityIterator.close();
                }
            }
        }
    }

    /**
     * Starts RefreshAllAccountsTask on AsyncTask's default serial executor and returns
     * immediately.
     */
    public static void refreshAllAccountContacts(Context context) {
        new RefreshAllAccountsTask(context).execute();
    }

    /**
     * Background pass over all accounts that calls exportMatchingContacts for each one that
     * restores; nothing is reported on completion.
     */
    private static class RefreshAllAccountsTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public RefreshAllAccountsTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return refreshAllAccounts(voids);
        }

        protected Void refreshAllAccounts(Void... params) {
            // Column 0 of ACCOUNT_ID_PROJECTION is read as the account id; a null cursor ends the
            // task with no work.
            Cursor allAccountCursor =
                    ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Account.CONTENT_URI, Account.ACCOUNT_ID_PROJECTION, null, null, null);
            if (allAccountCursor != null) {
                try {
                    if (allAccountCursor.moveToFirst()) {
                        do {
                            long accountId = allAccountCursor.getLong(0);
                            Account account = Account.restoreAccountWithId(context, accountId);
                            if (account != null) {
                                exportMatchingContacts(context, account);
                            }
                        } while (allAccountCursor.moveToNext());
                    }
                } finally {
                    if (allAccountCursor != null) {
                        allAccountCursor.close();
                    }
                }
            }
            return null;
        }

        /**
         * AsyncTask's own onPostExecute does nothing, so completion has no visible effect.
         */
        protected void onRefreshAllComplete(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPostExecute(Void result) {
            onRefreshAllComplete(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public static void exportAllAccountContacts(Context context) {
        new ExportAllAccountsTask(context).execute();
    }

    /**
     * Like RefreshAllAccountsTask, but runs exportAccountContacts on each account whose contacts
     * sync automatically and leaves the other accounts' mirrors unchanged.
     */
    private static class ExportAllAccountsTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public ExportAllAccountsTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return exportAllAccounts(voids);
        }

        protected Void exportAllAccounts(Void... params) {
            Cursor allAccountCursor =
                    ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Account.CONTENT_URI, Account.ACCOUNT_ID_PROJECTION, null, null, null);
            if (allAccountCursor != null) {
                try {
                    if (allAccountCursor.moveToFirst()) {
                        do {
                            long accountId = allAccountCursor.getLong(0);
                            Account account = Account.restoreAccountWithId(context, accountId);
                            if (account != null) {
                                boolean contactsSyncAuto = isSyncAutomatic(account);
                                if (contactsSyncAuto)
                                    LocalContactSyncUtility.exportAccountContacts(context, account, null, null, null);
                            }
                        } while (allAccountCursor.moveToNext());
                    }
                } finally {
                    if (allAccountCursor != null) {
                        allAccountCursor.close();
                    }
                }
            }
            return null;
        }

        protected void onExportAllComplete(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPostExecute(Void result) {
            onExportAllComplete(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Retained, non-cancelable progress fragment, added under the tag "task", that starts one
     * background task chosen by its arguments and removes itself once that task sets taskFinished.
     * Because the completion listener is static, only the most recently registered listener is
     * called, and at most once.
     */
    public static class SyncTaskFragment extends ProgressDialogFragment {

        /**
         * Task type codes stored under EXTRA_TASK_TYPE and dispatched in onMAMCreate.
         */
        public static final int TASK_INITIATE_INITIAL_SYNC = 0;
        public static final int TASK_INITIATE_CONTACTS_REFRESH = 1;
        public static final int TASK_INITIATE_SHARE_CONTACTS = 2;

        // Bundle extras for doing an account sync
        public static final String EXTRA_TASK_TYPE = "taskType";
        public static final String EXTRA_TASK_ACCOUNT = "taskAccount";
        public static final String EXTRA_TASK_SHOULD_SYNC = "taskShouldSync";
        public static final String EXTRA_TASK_RAW_CONTACTS_ARRAY = "taskRawContactsArray";
        public static final String EXTRA_FRAGMENT_MESSAGE = "taskMessage";

        private Activity activity = null;
        /**
         * Static, so it outlives fragment and activity instances; dismissTaskFragment calls it and
         * then clears it.
         */
        private static TaskCompletionListener taskListener = null;
        /**
         * Set on the main thread by the inner tasks when they finish; the lifecycle callbacks read
         * it to dismiss a fragment whose task ended while dismissal could not happen.
         */
        private boolean taskFinished = false;

        public interface TaskCompletionListener {
            public void taskCompleted();
        }

        /**
         * Creates, adds, and starts the task fragment.
         */
        public static void startAccountSyncFragment(final Activity activity, Account account, boolean shouldSync) {
            // The arguments carry the account and the desired auto-sync state; the work starts in
            // onMAMCreate once the committed transaction creates the fragment.
            final FragmentManager fm = activity.getFragmentManager();

            final SyncTaskFragment syncFragment = new SyncTaskFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_FRAGMENT_MESSAGE, citrix.android.app.Activity.getResources(activity).getString(R.string.updating_to_local_contacts));
            args.putInt(EXTRA_TASK_TYPE, TASK_INITIATE_INITIAL_SYNC);
            args.putParcelable(EXTRA_TASK_ACCOUNT, account);
            args.putBoolean(EXTRA_TASK_SHOULD_SYNC, shouldSync);
            syncFragment.setArguments(args);
            fm.beginTransaction().add(syncFragment, "task").commit();
        }

        /**
         * Creates, adds, and starts the task fragment.
         */
        public static void startRefreshFragment(final Activity activity, final long[] rawContacts, final TaskCompletionListener listener) {
            final FragmentManager fm = activity.getFragmentManager();

            final SyncTaskFragment syncFragment = new SyncTaskFragment();
            // Overwrites any listener left by an earlier refresh.
            taskListener = listener;
            Bundle args = new Bundle();
            args.putString(EXTRA_FRAGMENT_MESSAGE, citrix.android.app.Activity.getResources(activity).getString(R.string.updating_to_local_contacts));
            args.putInt(EXTRA_TASK_TYPE, TASK_INITIATE_CONTACTS_REFRESH);
            args.putLongArray(EXTRA_TASK_RAW_CONTACTS_ARRAY, rawContacts);
            syncFragment.setArguments(args);
            fm.beginTransaction().add(syncFragment, "task").commit();
        }

        /**
         * Removes the task fragment and notifies the completion listener.
         */
        public static void dismissTaskFragment(final Activity activity) {
            // During a configuration change nothing is removed and the listener is kept; the
            // attach, detach and resume hooks retry once taskFinished is set.
            if (activity == null || activity.isChangingConfigurations()) {
                return;
            } else {
                final FragmentManager fm = activity.getFragmentManager();
                final SyncTaskFragment mTaskFragment = (SyncTaskFragment) fm.findFragmentByTag("task");
                // Removal happens only while the fragment is resumed, but the listener below is
                // notified and cleared either way.
                if (mTaskFragment != null && mTaskFragment.isResumed()) {
                    fm.beginTransaction().remove(mTaskFragment).commit();
                }
                if (taskListener != null) {
                    taskListener.taskCompleted();
                    taskListener = null;
                }
            }

        }

        @Override
        public void onMAMCreate(Bundle savedInstanceState) {
            super.onMAMCreate(savedInstanceState);
            // Retaining the instance keeps the running task and taskFinished across activity
            // recreation, and a retained fragment is not created again, so the task is not
            // restarted.
            setRetainInstance(true);
            activity = getActivity();

            // Missing extras read as defaults: type 0, a null account, false, and a null id array
            // that toLongObjectArray keeps null.
            int taskType = getArguments().getInt(EXTRA_TASK_TYPE);
            Account account = getArguments().getParcelable(EXTRA_TASK_ACCOUNT);
            boolean shouldSync = getArguments().getBoolean(EXTRA_TASK_SHOULD_SYNC);
            Long[] rawContacts = toLongObjectArray(getArguments().getLongArray(EXTRA_TASK_RAW_CONTACTS_ARRAY));

            // An unknown task type starts nothing and leaves taskFinished false.
            switch (taskType) {
                case TASK_INITIATE_INITIAL_SYNC:
                    startSyncTask(citrix.android.app.Activity.getApplicationContext(activity), account, shouldSync);
                    break;

                case TASK_INITIATE_CONTACTS_REFRESH:
                    startRefreshTask(citrix.android.app.Activity.getApplicationContext(activity), rawContacts);
                    break;

                case TASK_INITIATE_SHARE_CONTACTS:
                    startShareTask(citrix.android.app.Activity.getApplicationContext(activity), rawContacts);
                    break;
            }
            this.setCancelable(false);
        }

        @Override
        public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The message is set on the inherited titleView after the superclass has created the
            // view.
            String message = getArguments().getString(EXTRA_FRAGMENT_MESSAGE);
            View view = super.onMAMCreateView(inflater, container, savedInstanceState);
            titleView.setText(message);

            return view;
        }

        /**
         * Boxes a primitive id array for the export and share helpers; a null array stays null.
         */
        private static Long[] toLongObjectArray(long[] contactIds) {
            Long[] contactIdsLong = null;
            if (contactIds != null) {
                contactIdsLong = new Long[contactIds.length];
                for (int i = 0; i < contactIds.length; ++i) {
                    contactIdsLong[i] = contactIds[i];
                }
            }
            return contactIdsLong;
        }

        /**
         * The three lifecycle hooks catch a completion that happened while dismissal was skipped
         * and dismiss as soon as the fragment is attached, detached or resumed.
         */
        @Override
        public void onMAMAttach(Activity activity) {
            super.onMAMAttach(activity);
            if (taskFinished) {
                dismissTaskFragment(activity);
            }
        }

        @Override
        public void onMAMDetach() {
            super.onMAMDetach();
            if (taskFinished) {
                dismissTaskFragment(getActivity());
            }
        }

        @Override
        public void onMAMResume() {
            super.onMAMResume();
            if (taskFinished) {
                dismissTaskFragment(getActivity());
            }
        }

        /**
         * Tasks run on the shared thread pool rather than the serial executor, so they are not
         * queued behind other AsyncTasks such as the all-account refresh and export tasks.
         */
        private void startSyncTask(Context context, Account account, boolean shouldSync) {
            new AccountSyncTask(context, account, shouldSync).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        private void startRefreshTask(Context context, Long[] rawContacts) {
            new ExportContactsTask(context, rawContacts).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        private void startShareTask(Context context, Long[] rawContacts) {
            new ShareContactsTask(context, rawContacts).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Collects vCard URIs of the given contacts and opens the compose screen with them.
         */
        public class ShareContactsTask extends AsyncTask<Void, Void, Void> {

            private Context context;
            private Long[] contactIds;
            /**
             * Stays null when there are no ids or no matching contacts, which onShareComplete
             * reports with an error toast.
             */
            ArrayList<Uri> sharedUris = null;

            public ShareContactsTask(Context context, Long[] contactIds) {
                this.context = context;
                this.contactIds = contactIds;
            }

            @Override
            protected Void doInBackground(Void... params) {
                return buildShareUris(params);
            }

            protected Void buildShareUris(Void... params) {
                if (contactIds == null || contactIds.length <= 0) {
                    return null;
                }

                // Queries the local provider's contacts, not the system ones, for their lookup
                // keys.
                String clause = "_id IN " + buildLongInClause(contactIds);
                Cursor cursor = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), com.pelvaro.contacts.providers.ContactsContract.Contacts.CONTENT_URI, new String[] {
                        ContactsContract.Contacts.LOOKUP_KEY
                }, clause, null, null);

                if (cursor != null) {
                    try {
                        // No matching contact returns early with sharedUris still null; the
                        // finally block still closes the cursor.
                        if (!cursor.moveToFirst()) {
                            return null;
                        }
                        sharedUris = new ArrayList<Uri>(contactIds.length);
                        do {
                            // Each URI is the local vCard URI with the lookup key appended as a
                            // path segment.
                            Uri uri = Uri.withAppendedPath(com.pelvaro.contacts.providers.ContactsContract.Contacts.CONTENT_VCARD_URI, cursor.getString(0));
                            sharedUris.add(uri);
                        } while (cursor.moveToNext());
                    } finally {
                        cursor.close();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onShareComplete(result);
            }

            protected void onShareComplete(Void result) {
                super.onPostExecute(result);
                // taskFinished is set before dismissing, so a dismissal skipped now is retried by
                // the lifecycle hooks.
                taskFinished = true;
                dismissTaskFragment(getActivity());

                if (sharedUris != null) {
                    Intent shareIntent = citrix.android.content.Intent.createObject(android.content.Intent.ACTION_SEND_MULTIPLE);
                    // The intent names MessageCompose directly, so no chooser is shown.
                    citrix.android.content.Intent.setClass(shareIntent, context, MessageCompose.class);
                    citrix.android.content.Intent.setType(shareIntent, "text/x-vcard");
                    citrix.android.content.Intent.putExtra(shareIntent, Intent.EXTRA_STREAM, sharedUris);
                    citrix.android.app.Activity.startActivity(getActivity(), shareIntent);
                } else {
                    Toast.makeText(context, R.string.share_error, Toast.LENGTH_SHORT).show();
                }
            }
        }

        public class ExportContactsTask extends AsyncTask<Void, Void, Void> {

            private Context context;
            private Long[] contactIds;

            public ExportContactsTask(Context context, Long[] contactIds) {
                this.context = context;
                this.contactIds = contactIds;
            }

            @Override
            protected Void doInBackground(Void... params) {
                return exportContacts(params);
            }

            protected Void exportContacts(Void... params) {
                // Runs under TasksSync.syncLock inside exportContactsByIds, so it can wait behind
                // a running sync or reset.
                LocalContactSyncUtility.exportContactsByIds(context, contactIds);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onExportComplete(result);
            }

            protected void onExportComplete(Void result) {
                super.onPostExecute(result);
                taskFinished = true;
                dismissTaskFragment(getActivity());
            }
        }

        public class AccountSyncTask extends AsyncTask<Void, Void, Void> {

            private Context context;
            private Account account;
            private boolean shouldSync;

            public AccountSyncTask(Context context, Account account, boolean shouldSync) {
                this.context = context;
                this.account = account;
                this.shouldSync = shouldSync;
            }

            @Override
            protected Void doInBackground(Void... params) {
                return syncAccount(params);
            }

            protected Void syncAccount(Void... params) {
                // The platform auto-sync flag is written first, then the mirror is filled when
                // shouldSync is true or wiped when it is false, so the mirror follows the new
                // setting.
                android.accounts.Account emailAccount = new android.accounts.Account(account.getEmailAddress(), "com.pelvaro.exchange");
                android.content.ContentResolver.setSyncAutomatically(emailAccount, ContactsContract.AUTHORITY, shouldSync);
                if (account != null) {
                    if (shouldSync) {
                        LocalContactSyncUtility.exportAccountContacts(context, account, null, null, null);
                    } else {
                        LocalContactSyncUtility.deleteAccountContacts(context, account, null, null);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onSyncComplete(result);
            }

            protected void onSyncComplete(Void result) {
                super.onPostExecute(result);
                taskFinished = true;
                dismissTaskFragment(getActivity());
            }
        }
    }

    /**
     * Delete then export, each taking the lock separately, so another thread can run between the
     * two; after both, local_contacts_sync_required ends at 0. Each step returns early without
     * contacts permissions.
     */
    public static void resetAccountContacts(Context context, Account account) {
        LogHelper.debug(TAG, "Wiping contacts and re-exporting to local contact list");
        LocalContactSyncUtility.deleteAccountContacts(context, account, null, null);
        LocalContactSyncUtility.exportAccountContacts(context, account, null, null, null);
    }

    // Wipes and re-exports the contacts of every account with automatic contact sync.
    public static void exportAllOnFeatureToggle(Context context) {
        // Runs on the calling thread and takes no lock itself; each reset step takes
        // TasksSync.syncLock. The two-way feature value logged here decides the match key and
        // read-only marking of the rebuilt mirror.
        LogHelper.debug(TAG, "ExportContacts2WaySync Feature toggle. LD value: " + FeatureFlags.isExportContact2WaySyncFeature());

        // The policy check runs before the permission check, so a refusal can start the background
        // reset even without contacts permissions; that reset then stops at its own permission
        // check.
        if (!isSyncAllowed(context)) {
            return;
        }
        if (!hasContactsPermissions(context)) {
            return;
        }

        Cursor allAccountCursor =
                ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Account.CONTENT_URI, Account.ACCOUNT_ID_PROJECTION, null, null, null);
        if (allAccountCursor != null) {
            try {
                if (allAccountCursor.moveToFirst()) {
                    do {
                        long accountId = allAccountCursor.getLong(0);
                        Account account = Account.restoreAccountWithId(context, accountId);
                        if (account != null) {
                            boolean contactsSyncAuto = isSyncAutomatic(account);
                            if (contactsSyncAuto) {
                                LocalContactSyncUtility.resetAccountContacts(context, account);
                            }
                        }
                    } while (allAccountCursor.moveToNext());
                }
            } finally {
                if (allAccountCursor != null) {
                    allAccountCursor.close();
                }
            }
        }
    }
}
