/*
 * Runs as a queued background job that mirrors personal distribution lists from an Exchange Web
 * Services account into the contacts provider, and can remove them again. A "sync" work item
 * restores the account, then pages through SyncFolderItems for either the single Contacts folder
 * or, when the subfolder flag is on, every matching folder, collecting each change tagged with its
 * mailbox row id. applyContactChanges turns those changes into one batch. The batch deletes the
 * affected raw contacts and reinserts created or updated groups fetched by id. saveSyncStates then
 * writes the new sync states back to the mailbox rows. The account and sync-state fields are
 * shared state: syncPdl must fill them before applyContactChanges saves them.
 */
package com.pelvaro.ews;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import citrix.android.app.Service;
import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.ews.request.BaseEwsClient;
import com.pelvaro.ews.request.EwsClient;
import com.pelvaro.ews.response.DistributionListResponse.DistributionList;
import com.pelvaro.ews.response.DistributionListResponse.Member;
import com.pelvaro.ews.response.SyncFolderItemsResponse;
import com.pelvaro.ews.response.SyncFolderItemsResponse.SyncItemChange;
import com.pelvaro.ews.model.EwsExchangeVersion;
import com.google.common.collect.Lists;
import com.microsoft.intune.mam.client.support.v4.app.MAMJobIntentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PDLIntentService extends MAMJobIntentService
{
    /**
     * Account being synced; set from the work item on each sync and read when building the
     * contacts URIs and row values.
     */
    private Account account;
    /**
     * Latest sync state per mailbox row id, rebuilt on each sync when the subfolder flag is on;
     * saveSyncStates writes every entry back.
     */
    private Map<Long, String> folderSyncStates;
    /**
     * Sync state of the single Contacts mailbox, used when the subfolder flag is off; updated
     * after each page and saved later by saveSyncStates.
     */
    private String contactsSyncState = null;
    /**
     * Row id of that Contacts mailbox; stays -1 when no such mailbox exists for the account.
     */
    private long contactsRowId = -1;

    public Account getAccount()
    {
        return account;
    }

    public void setAccount(Account account)
    {
        this.account = account;
    }

    /**
     * Queues a sync for the given account under job id 1; the foreground flag decides whether the
     * presence metric is refreshed after the sync.
     */
    public static void enqueueSync(Context context, Account account, boolean isAppForegrounded)
    {
        Intent intent = createSyncIntent(context, account);
        citrix.android.content.Intent.setClass(intent, context, PDLIntentService.class);
        citrix.android.content.Intent.setAction(intent, "sync");
        citrix.android.content.Intent.putExtra(intent,"isAppForegrounded", isAppForegrounded);
        enqueueWork(context, PDLIntentService.class, 1, intent);
    }

    @Override
    public void onMAMHandleWork(Intent intent)
    {
        // A null intent yields an empty action, which falls through to the unknown-action log
        // below.
        final String action = intent != null ? citrix.android.content.Intent.getAction(intent) : "";
        final Context context = Service.getBaseContext(this);
        LogHelper.debug("PDLIntentService", "PDL Intent Service started with action:" + action);

        if ("sync".equals(action))
        {
            // If the intent carries no account id, the default account's id is used; the account
            // ends up null when no row matches.
            setAccount(Account.restoreAccountWithId(context, citrix.android.content.Intent.getLongExtra(intent,"account_id", Account.getDefaultAccountId(context))));
            if (account != null)
            {
                syncPdl(context);
                // The presence metric is only reported for syncs started while the app is not in
                // the foreground, such as those queued by enqueueSyncForAccounts.
                if (!citrix.android.content.Intent.getBooleanExtra(intent,"isAppForegrounded", false)) {
                    updateContactsPresence(context);
                }
            }
            else
            {
                LogHelper.debug("PDLIntentService", "Skipping PDL sync request. No Exchange account found");
            }
        }
        else if ("delete_pdl".equals(action))
        {
            // Deletion needs no restored account, since it clears groups and sync state without
            // filtering by account.
            deletePdl(context);
        }
        else
        {
            LogHelper.debug("PDLIntentService", "Unknown action: " + action);
        }
    }


    /**
     * Fetches all pending changes for the account's contact folders, then hands them to
     * applyContactChanges, which also persists the new sync states.
     */
    private void syncPdl(Context context)
    {
        // Without the incoming server credentials no client can be built, so the sync ends without
        // touching any rows.
        HostAuth ha = HostAuth.restoreHostAuthWithId(context, account.getHostAuthKeyReceived());

        if (ha == null) {
            return;
        }

        SyncFolderItemsResponse foldersResponse = null;
        EwsClient client = new EwsClient(account, ha, EwsExchangeVersion.Exchange2010_SP1);
        ArrayList<SyncItemChange> syncItemChanges = new ArrayList<>();
        boolean isContactFolderSyncEnabled = FeatureFlags.isContactSubfolders();
        if (isContactFolderSyncEnabled)
        {
            // A fresh map on each sync, so only folders returned by the query below have their
            // states saved afterwards.
            folderSyncStates = new HashMap<>();
            try (Cursor cursor = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Mailbox.CONTENT_URI,
                    new String[]{"ewsSyncState", "ewsFolderId", "_id"},
                    "type IN (66,80) AND accountKey =?",
                    new String[]{String.valueOf(account.getId())}, null))
            {
                while (cursor.moveToNext())
                {
                    String syncState = cursor.getString(0);
                    String folderId = cursor.getString(1);
                    long row_id = cursor.getLong(2);

                    // Each folder is paged until the server reports the last item in range. Each
                    // page's state replaces the previous one in the map, so the final page's state
                    // is the one saved. A failure in one folder is logged, and the loop moves on
                    // to the next folder.
                    try {
                        do {
                            foldersResponse = client.syncFolderItems(syncState, folderId);
                            if (foldersResponse == null) {
                                LogHelper.error("PDLIntentService", "SyncFolderItem request failed. Skipping sync of PDL");
                                break;
                            }
                            syncState = foldersResponse.getSyncState();
                            folderSyncStates.put(row_id, syncState);
                            ArrayList<SyncItemChange> changes = foldersResponse.getChanges();
                            for (SyncItemChange item : changes) {
                                // The mailbox row id travels in the change's timestamp slot and is
                                // later written as the contact's mailboxKey.
                                item.setTimestamp(row_id);
                            }
                            syncItemChanges.addAll(changes);
                        } while (!foldersResponse.isIncludesLastItemInRange());
                    }
                    catch (Exception e)
                    {
                        LogHelper.error("PDLIntentService", "Exception in EWS DL for mailbox " + row_id + " ewsFolderId " + folderId + " sync, e: " + e.getMessage());
                    }
                }
                // Changes from all folders go into one apply; when there are none,
                // applyContactChanges is not called and no sync states are persisted.
                if(syncItemChanges.size() > 0) {
                    applyContactChanges(context, syncItemChanges, null, client);
                }
            }
        }
        else
        {
            // Fallback mode reads only the first mailbox named Contacts for this account; if none
            // exists, the folder id stays null and the row id stays -1.
            String ewsFolderId = null;
            contactsSyncState = null;
            contactsRowId = -1;
            try (Cursor cursor = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Mailbox.CONTENT_URI,
                    new String[]{"ewsSyncState", "ewsFolderId", "_id"},
                    "displayName =? AND accountKey =?",
                    new String[]{"Contacts", String.valueOf(account.getId())}, null))
            {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        contactsSyncState = cursor.getString(0);
                        ewsFolderId = cursor.getString(1);
                        contactsRowId = cursor.getLong(2);
                    }
                }
            }
            try {
                // Same paging as the subfolder branch, keeping only the latest state in
                // contactsSyncState.
                do {
                    foldersResponse = client.syncFolderItems(contactsSyncState, ewsFolderId);
                    if (foldersResponse == null) {
                        LogHelper.error("PDLIntentService", "SyncFolderItem request failed. Skipping sync of PDL");
                        break;
                    }
                    contactsSyncState = foldersResponse.getSyncState();

                    ArrayList<SyncItemChange> changes = foldersResponse.getChanges();
                    for (SyncItemChange item : changes) {
                        item.setTimestamp(contactsRowId);
                    }
                    syncItemChanges.addAll(changes);
                } while (!foldersResponse.isIncludesLastItemInRange());
                if(syncItemChanges.size() > 0) {
                    applyContactChanges(context, syncItemChanges, null, client);
                }
            } catch (Exception e) {
                LogHelper.error("PDLIntentService", "Exception in EWS DL sync, e: " + e.getMessage());
            }
        }
    }

    /**
     * Updates changes to the items to the system by listing them out in an Array
     * of {@link ContentProviderOperation}s.
     *
     * @param syncItemChanges List of items to be changed.
     * @param packagedGroupItems package of {@link DistributionList}s that have already been
     *                           acquired. If this value is null,getItems() is called to
     *                           get the data from the server.
     * @param client client used to getItems()
     */
    public void applyContactChanges(Context context, ArrayList<SyncItemChange> syncItemChanges,
            Map<String, DistributionList> packagedGroupItems, EwsClient client)
    {
        try
        {
            // Ids to remove from the provider: every Create, Update and Delete lands here.
            ArrayList<String> deletionGroupItems = new ArrayList<>();
            // Ids to refetch and reinsert, kept in step with backupSyncItemList so both can be
            // split into matching batches.
            List<String> backupGroupItems = new ArrayList<>();
            ArrayList<SyncItemChange> backupSyncItemList = new ArrayList<>();

            List<List<String>> masterBackupList;
            List<List<SyncItemChange>> masterBackupSyncItemList;

            // Create and Update both delete the existing rows and queue the id for refetch, so an
            // update is applied as a delete plus a reinsert. Delete only queues the removal.
            // Unknown change keys are logged and dropped.
            for (SyncItemChange i : syncItemChanges)
            {
                int type;
                switch (i.getChangeKey()) {
                    case "Update":
                        type = 1;
                        break;
                    case "Create":
                        type = 0;
                        break;
                    case "Delete":
                        type = 2;
                        break;
                    default:
                        type = -1;
                        break;
                }
                switch (type)
                {
                    case 1:
                    case 0:
                        AnalyticsReporter.sendEvent("Personal Contact Group",
                                "100x Personal Contact Group is synced",
                                null, -1, context);
                        deletionGroupItems.add(i.getId());
                        backupGroupItems.add(i.getId());
                        backupSyncItemList.add(i);
                        break;
                    case 2:
                        AnalyticsReporter.sendEvent("Personal Contact Group",
                                "100x Personal Contact Group is synced",
                                null, -1, context);
                        deletionGroupItems.add(i.getId());
                        break;
                    default:
                        LogHelper.warn("PDLIntentService","Unknown action type:" + i.getChangeKey() + ", for item id:" + i.getId());
                        break;
                }
            }
            // A single list holds the delete and all inserts so they commit together in one
            // applyBatch call.
            ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

            if (deletionGroupItems.size() > 0)
            {
                // The delete is queued first, so within the batch the old rows for a changed id
                // are removed before its replacement rows are inserted.
                deleteContacts(deletionGroupItems, operationList);
            }

            if (backupGroupItems.size() > 0)
            {
                // Fetch and insert the items in batches of 200.
                masterBackupList = Lists.partition(backupGroupItems, 200);
                // Both lists were filled in step, so batch k of ids and batch k of changes hold
                // the same items; for example, 450 changes give batches of 200, 200 and 50 at
                // index 0, 1 and 2.
                masterBackupSyncItemList = Lists.partition(backupSyncItemList, 200);
                int index = 0;
                for (List<String> values : masterBackupList)
                {
                    Map<String, DistributionList> items = null;
                    // A supplied map is used for the first batch only; packagedGroupItems is
                    // cleared after that batch, so later batches are fetched from the server.
                    if (packagedGroupItems == null)
                    {
                        items = client.getItems(client, values).getDistributionLists();
                    } else {
                        items =  packagedGroupItems;
                    }
                    insertContacts(items, masterBackupSyncItemList.get(index), operationList);
                    index++;
                    packagedGroupItems = null;
                }
            }

            // If this batch throws, the catch below skips saving sync states, so the same changes
            // are requested again on the next sync.
            citrix.android.content.Context.getContentResolver(context).applyBatch("com.pelvaro.contacts", operationList);

            // Persist the folder sync states once the contact changes are applied.
            saveSyncStates(context);
        }
        catch (Exception e)
        {
            LogHelper.error("PDLIntentService", "Exception in EWS DL item sync, e: " + e.getMessage());
        }
    }

    /**
     * Writes the states gathered by syncPdl to their mailbox rows by _id in one batch on the email
     * provider; which field it reads depends on the same feature flag that syncPdl checked.
     */
    private void saveSyncStates(Context context)
    {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ContentValues contentValues = new ContentValues();

        if(FeatureFlags.isContactSubfolders())
        {
            for (Map.Entry<Long, String> entry : folderSyncStates.entrySet()) {

                contentValues.put("ewsSyncState", entry.getValue());
                long rowId = entry.getKey();
                ops.add(ContentProviderOperation.newUpdate(Mailbox.CONTENT_URI)
                        .withValues(contentValues)
                        .withSelection("_id" + "= ?", new String[]{rowId + ""})
                        .build());
            }
        }
        else
        {
            contentValues.put("ewsSyncState", contactsSyncState);
            // With no Contacts mailbox found the row id is -1, so the update selects no row.
            long rowId = contactsRowId;
            ops.add(ContentProviderOperation.newUpdate(Mailbox.CONTENT_URI)
                    .withValues(contentValues)
                    .withSelection("_id" + "= ?", new String[]{rowId+""})
                    .build());
        }

        try {
            citrix.android.content.Context.getContentResolver(context).applyBatch("com.pelvaro.email.provider", ops);
        } catch (RemoteException | OperationApplicationException e) {
            LogHelper.error("PDLIntentService", "Exception in updating Contacts Mailbox ews sync state, " + e.getMessage());
        }
    }


    /**
     * Queues one delete for every raw contact of this account whose item_id is in the list. Each
     * id is SQL-escaped and the ids are joined by commas, so ids a and b give item_id IN
     * ('a','b'). Nothing runs here; the operation executes with the caller's batch.
     */
    private void deleteContacts(ArrayList<String> deletionGroupItems, List<ContentProviderOperation> ops)
            throws RemoteException, OperationApplicationException
    {
        StringBuilder selectionValues = new StringBuilder();
        boolean isFirstValue = true;
        for (String value : deletionGroupItems)
        {
            if (!isFirstValue)
                selectionValues.append(',');
            else
                isFirstValue = false;
            selectionValues.append(DatabaseUtils.sqlEscapeString(value));
        }

        ContentProviderOperation.Builder contactBuilder = ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter("account_name", getAccount().
                getEmailAddress()).appendQueryParameter("account_type", "com.pelvaro.exchange").appendQueryParameter("caller_is_syncadapter", "true").build());
        contactBuilder.withSelection("item_id" + " IN (" + selectionValues.toString() + ")", null);

        ops.add(contactBuilder.build());
    }

    /**
     * For each change whose id has a fetched group, queues a raw contact row, then its name row,
     * an optional note row and one row per member.
     */
    private void insertContacts(Map<String, DistributionList> data, List<SyncItemChange> values,
            List<ContentProviderOperation> operationList)
    {
        for(SyncItemChange value : values)
        {
            if (data.get(value.getId()) == null) {
                continue;
            }
            // Records the index the raw contact insert will have in the batch; the child rows use
            // it as a back reference to receive its new id. For example, with 3 operations already
            // queued, the raw contact is operation 3, and its name, note and member rows all
            // reference result 3.
            int rawContactStartIndex = operationList.size();
            ContentProviderOperation.Builder dlcontactBuilder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter("account_name", getAccount().getEmailAddress()).appendQueryParameter("account_type", "com.pelvaro.exchange").appendQueryParameter("caller_is_syncadapter", "true").build());
            dlcontactBuilder.withValue("account_name", account.getEmailAddress());
            dlcontactBuilder.withValue("account_type", "com.pelvaro.exchange");
            dlcontactBuilder.withValue("item_id", value.getId());
            // mailboxKey receives the mailbox row id that syncPdl stored in the change's
            // timestamp.
            dlcontactBuilder.withValue("mailboxKey", value.getTimestamp());
            // Change ids missing from data are skipped above; the display name is read from that
            // entry for each of these columns.
            dlcontactBuilder.withValue("display_name", data.get(value.getId()).getDisplayName());
            dlcontactBuilder.withValue("display_name_alt", data.get(value.getId()).getDisplayName());
            dlcontactBuilder.withValue("display_name_source", 40);
            dlcontactBuilder.withValue("sort_key", data.get(value.getId()).getDisplayName());
            dlcontactBuilder.withValue("sort_key_alt", data.get(value.getId()).getDisplayName());
            dlcontactBuilder.withValue("dirty", 0);
            dlcontactBuilder.withValue("deleted", 0);
            dlcontactBuilder.withValue("contact_type", 2);

            ContentProviderOperation.Builder dlNameBuilder= ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter("account_name", account.getEmailAddress()).appendQueryParameter("account_type", "com.pelvaro.exchange").appendQueryParameter("caller_is_syncadapter", "true").build());
            dlNameBuilder.withValue("mimetype", "vnd.android.cursor.item/name");
            dlNameBuilder.withValue("data1", data.get(value.getId()).getDisplayName());
            dlNameBuilder.withValueBackReference("raw_contact_id", rawContactStartIndex);

            // The raw contact must be added before its children so that the recorded index points
            // at it.
            operationList.add(dlcontactBuilder.build());
            operationList.add(dlNameBuilder.build());

            String bodyData = data.get(value.getId()).getBody();
            // A note row is added only when the group has a non-empty body.
            if (!TextUtils.isEmpty(bodyData))
            {
                ContentProviderOperation.Builder dlbodyBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter("account_name", account.getEmailAddress()).appendQueryParameter("account_type", "com.pelvaro.exchange").appendQueryParameter("caller_is_syncadapter", "true").build());
                dlbodyBuilder.withValue("mimetype", "vnd.android.cursor.item/note");
                dlbodyBuilder.withValue("data1", bodyData);
                dlbodyBuilder.withValueBackReference("raw_contact_id", rawContactStartIndex);

                operationList.add(dlbodyBuilder.build());
            }

            List<Member> members = data.get(value.getId()).getMembers();
            if (members != null && members.size() > 0)
            {
                for (Member member : members) {
                    ContentProviderOperation.Builder dlMemberBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter("account_name", account.getEmailAddress()).appendQueryParameter("account_type", "com.pelvaro.exchange").appendQueryParameter("caller_is_syncadapter", "true").build());
                    // Each member becomes a data row with the member's name in data1 and email
                    // address in data2.
                    dlMemberBuilder.withValue("mimetype", "vnd.android.cursor.item/dl_member");
                    dlMemberBuilder.withValue("data1", member.getName());
                    dlMemberBuilder.withValue("data2", member.getEmailAddress());
                    dlMemberBuilder.withValueBackReference("raw_contact_id", rawContactStartIndex);

                    operationList.add(dlMemberBuilder.build());
                }
            }
        }
    }

    /**
     * Without an account no account_id extra is set, so onMAMHandleWork falls back to the default
     * account.
     */
    public static Intent createSyncIntent(Context context, Account account)
    {
        Intent intent = citrix.android.content.Intent.createObject(context, PDLIntentService.class);
        if (account != null) {
            citrix.android.content.Intent.putExtra(intent,"account_id", account.getId());
        }
        return intent;
    }


    /**
     * Unlike the sync path, neither the delete nor the reset is limited to one account: every raw
     * contact with contact_type 2 is removed, and every mailbox named Contacts gets an empty
     * state.
     */
    public void deletePdl(Context context)
    {
        // Delete all Personal Contact Group records.
        Uri.Builder builder = ContactsContract.RawContacts.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("caller_is_syncadapter", "true");
        Uri uri = builder.build();
        int rows = ContentResolver.delete(citrix.android.content.Context.getContentResolver(context), uri, "contact_type= ?", new String[]{String.valueOf(2)});
        // Reset the Contacts mailbox sync state so that the next sync starts fresh.
        ContentValues values = new ContentValues();
        values.put("ewsSyncState", "");
        ContentResolver.update(citrix.android.content.Context.getContentResolver(context), Mailbox.CONTENT_URI, values, "displayName" + "=?", new String[]{"Contacts"});
        LogHelper.debug("PDLIntentService", "Number of rows deleted: " + rows);


    }

    /**
     * Reports whether any Personal Contact Groups exist on the device.
     *
     * @param context  Context of the application package implementing this class.
     */
    private void updateContactsPresence(Context context)
    {
        // query  Contacts to check if any Personal Contact Groups exist
        Cursor cursor = null;
        Uri uri = ContactsContract.RawContacts.CONTENT_URI;
        // Only the row count is used; the result is reported as the string true or false under
        // custom dimension 58.
        cursor = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), uri, null, "contact_type=?", new String[]
                {
                        String.valueOf(2)
                }, null);
        // When the query returns no cursor, nothing is reported.
        if (cursor != null)
        {
            AnalyticsReporter.sendCustomDimension(context, 58, String.valueOf(cursor.getCount() > 0));
            cursor.close();
        }

    }

    /**
     * Enqueue PDL sync for all the accounts. It calls sync intent only if
     * EWS is supported.
     *
     * @param context Context of the application
     */
    public static void enqueueSyncForAccounts(Context context)
    {
        // Accounts load asynchronously. The callback queues a sync with the foreground flag set to
        // false for each account whose incoming server supports EWS, so each of these syncs also
        // reports presence.
        Account.getAllAccountsHostAuthAsync(context, null, null, accounts ->
        {
            for (Account account : accounts)
            {
                HostAuth currentHostAuth = account.getHostAuthReceived();
                if (BaseEwsClient.checkEwsSupport(account, currentHostAuth))
                {
                    PDLIntentService.enqueueSync(context, account, false);
                }
            }
        });
    }
}
