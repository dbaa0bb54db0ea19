/*
 * Fetches the EWS folder hierarchy for an account and writes each remote folder id into the
 * ewsFolderId column of the matching local mailbox row. Local mailboxes are grouped by parent row
 * id and remote folders by parent folder id. Both trees are then walked breadth-first from their
 * tops, and children whose display names match exactly are paired. The local mailbox named
 * RECIPIENT_INFO_NAME is kept out of that walk and is paired with the remote folder named
 * RECIPIENT_CACHE_NAME instead. All pairs are written in one content provider batch.
 */
package com.pelvaro.ews;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import androidx.annotation.VisibleForTesting;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.ews.request.EwsClient;
import com.pelvaro.ews.request.ExtendedResponseData;
import com.pelvaro.ews.model.EwsExchangeVersion;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FolderSyncHelper {

    /**
     * Display name of the local mailbox left out of the name-matched walk; if several rows have
     * it, the last one read supplies contactFolderId.
     */
    static String RECIPIENT_INFO_NAME = "RecipientInfo";
    /**
     * Display name looked up among the remote folders; the first match supplies the EWS id for the
     * RECIPIENT_INFO_NAME mailbox.
     */
    static String RECIPIENT_CACHE_NAME = "Recipient Cache";
    private static String logTag = "EWSFolderSyncHelper";

    /**
     * Restores the account row and the host auth it references through getHostAuthKeyReceived,
     * then builds a client pinned to Exchange2010_SP2.
     */
    public static void syncFolders(Context context, long accountId) throws Exception {

        Account account = Account.restoreAccountWithId(context, accountId);

        HostAuth hostAuth = HostAuth.restoreHostAuthWithId(context, account.getHostAuthKeyReceived());

        EwsClient ewsClient =
                new EwsClient(account, hostAuth, EwsExchangeVersion.Exchange2010_SP2);

        syncFoldersWithClient(context, ewsClient, accountId);
    }

    @VisibleForTesting
    static void syncFoldersWithClient(Context context, EwsClient ewsClient, long accountId) throws Exception {
        try {
            ArrayList<ExtendedResponseData> folderResponseDataArrayList = ewsClient.syncFolderHierarchy("").getCreatedFolders();

            applyFolderIds(context, folderResponseDataArrayList, accountId);

        } catch (Exception exception) {
            LogHelper.error(logTag, "Exception in EWS Folder sync, ", exception);
            throw exception;
        }
    }

    /**
     * Example: remote folders A (id a, parent r) and B (id b, parent a); local rows A (id 5,
     * parentKey -1) and B (id 7, parentKey 5). The top key is r, so the pseudo root (-1, r) queues
     * (5, a). Polling that pair records 5→a and queues (7, b), which records 7→b. A local row with
     * no same-named remote sibling gets no update, and neither does anything beneath it.
     */
    private static void applyFolderIds(
            Context context,
            ArrayList<ExtendedResponseData> folderResponseDataArrayList,
            long accountId) {
        // The cursor loop reads these columns by index 0, 1 and 2, so the order must stay as
        // listed.
        String[] FOLDER_PROJECTION = {"_id", "parentKey", "displayName"};
        String selection = "accountKey=" + accountId;
        // Keyed by parentKey as a Long, so get() on a row id lists that mailbox's local children
        // as IdEntry(row id, display name).
        ListMultimap localFolderMap = ArrayListMultimap.create();
        Cursor cursor =
                ContentResolver.query(
                        citrix.android.content.Context.getContentResolver(context), Mailbox.CONTENT_URI,
                        FOLDER_PROJECTION, selection, null, null);
        // Stays -1 unless a mailbox with that name is read.
        long contactFolderId = -1;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // This row is left out of the map, so the walk never reaches it or any mailbox
                // beneath it.
                if (RECIPIENT_INFO_NAME.equals(cursor.getString(2))) {
                    contactFolderId = cursor.getLong(0);
                } else {
                    localFolderMap.put(
                            cursor.getLong(1),
                            new IdEntry(cursor.getLong(0), cursor.getString(2)));
                }
            }
            cursor.close();
        }

        // The update list starts empty, sized for one update per local mailbox.
        List<FolderNode> folderList = new ArrayList<>(localFolderMap.size());

        // Null when the list is empty or when every parent id also names a folder in the list.
        String remoteRootFolderId = findTopLevelKey(folderResponseDataArrayList);
        ListMultimap ewsFolderMap = buildFolderMap(folderResponseDataArrayList);

        Queue<FolderNode> ewsFolderQueue = new LinkedList<>();

        // The pseudo root pairs local parent key -1 with the remote top key, so only local
        // mailboxes whose parentKey is -1 are matched against the top remote folders.
        FolderNode remoteTempNode = new FolderNode(-1, remoteRootFolderId);
        ewsFolderQueue.add(remoteTempNode);

        // Walk the local and EWS folder trees together, pairing children with the same display name
        while (!ewsFolderQueue.isEmpty()) {
            FolderNode remoteFolderNode = ewsFolderQueue.poll();
            long localParentId = remoteFolderNode.localId;
            String remoteFolderId = remoteFolderNode.ewsFolderId;

            // The pseudo root has no local row, so it produces no update.
            if (localParentId != -1) {
                folderList.add(new FolderNode(localParentId, remoteFolderId));
            }

            // Guava returns an empty collection for a missing key, so a leaf yields no children;
            // the loops iterate over these copies.
            List<IdEntry> localFolderChildren = new ArrayList<>(localFolderMap.get(localParentId));
            List<IdEntry> remoteFolderChildren = new ArrayList<>(ewsFolderMap.get(remoteFolderId));

            for (IdEntry local : localFolderChildren) {
                for (IdEntry remote : remoteFolderChildren) {
                    // Names compare case-sensitively, and every matching combination is queued. A
                    // name shared by two remote siblings therefore yields two pairs for the same
                    // local row, and both updates enter the batch in queue order.
                    if (remote.label.equals(local.label)) {

                        FolderNode remoteFolderNodeTemp =
                                new FolderNode((Long) local.value, (String) remote.value);

                        ewsFolderQueue.add(remoteFolderNodeTemp);
                    }
                }
            }
        }

        // This is added after the walk, so its update is the last operation in the batch.
        addRootFolder(folderList, contactFolderId, folderResponseDataArrayList);

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Each update targets the row id appended to Mailbox.CONTENT_URI and sets only
        // ewsFolderId.
        for (int i = 0; i < folderList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("ewsFolderId", folderList.get(i).ewsFolderId);
            operations.add(
                    ContentProviderOperation.newUpdate(
                            ContentUris.withAppendedId(Mailbox.CONTENT_URI, folderList.get(i).localId))
                            .withValues(values)
                            .build());
        }

        try {
            // A failed batch is logged and rethrown, so the sync reports the failure.
            citrix.android.content.Context.getContentResolver(context)
                    .applyBatch("com.pelvaro.email.provider", operations);
        } catch (RemoteException e) {
            LogHelper.error(logTag, "Exception in updating ews folder id, " + e.getMessage());
            throw new IllegalStateException("Failed to update ews folder ids", e);
        } catch (OperationApplicationException e) {
            LogHelper.error(logTag, "Exception in updating ews folder id, " + e.getMessage());
            throw new IllegalStateException("Failed to update ews folder ids", e);
        }
    }

    /**
     * Groups remote folders by parent folder id in response order, so get() on a folder id lists
     * its children as IdEntry(folder id, display name).
     */
    private static ListMultimap<String, IdEntry> buildFolderMap(
            ArrayList<ExtendedResponseData> folderResponseDataArrayList) {
        ListMultimap<String, IdEntry> folderHashmap = ArrayListMultimap.create();
        for (ExtendedResponseData responseData : folderResponseDataArrayList) {
            IdEntry idEntry = new IdEntry(responseData.getFolderId(), responseData.getDisplayName());
            folderHashmap.put(responseData.getParentFolderId(), idEntry);
        }
        return folderHashmap;
    }

    private static void addRootFolder(
            List<FolderNode> folderNodeList,
            long contactHeaderLocalId,
            ArrayList<ExtendedResponseData> folderResponseDataArrayList) {
        String rootFolderId = findRootFolderId(folderResponseDataArrayList);
        FolderNode rootFolder = new FolderNode(contactHeaderLocalId, rootFolderId);
        folderNodeList.add(rootFolder);
    }

    /**
     * Returns the id of the first remote folder named exactly RECIPIENT_CACHE_NAME, or an empty
     * string when no folder has that name.
     */
    private static String findRootFolderId(
            ArrayList<ExtendedResponseData> folderResponseDataArrayList) {
        String rootFolderId = "";
        for (ExtendedResponseData responseData : folderResponseDataArrayList) {
            if (RECIPIENT_CACHE_NAME.equals(responseData.getDisplayName())) {
                rootFolderId = responseData.getFolderId();
                break;
            }
        }
        return rootFolderId;
    }

    /** Returns the first parent id that is not the id of any folder in the list. */
    private static String findTopLevelKey(
            ArrayList<ExtendedResponseData> folderResponseDataArrayList) {

        // Each parent id is checked against every folder id, so the cost grows with the square of
        // the list size. Example: for folders a (parent r) and b (parent a), r matches no folder
        // id and is returned.
        for (int i = 0; i < folderResponseDataArrayList.size(); i++) {
            String hashId = folderResponseDataArrayList.get(i).getParentFolderId();

            boolean isHashIdFoundInArrayList = false;

            for (int j = 0; j < folderResponseDataArrayList.size(); j++) {
                if (hashId.equals(folderResponseDataArrayList.get(j).getFolderId())) {
                    isHashIdFoundInArrayList = true;
                    break;
                }
            }
            if (!isHashIdFoundInArrayList) {
                return hashId;
            }
        }

        return null;
    }

    /**
     * Pairs an id with a display name. Local entries carry Long row ids and remote entries carry
     * String EWS ids; the maps use this type raw.
     */
    private static class IdEntry<T> {
        T value = null;
        String label;

        IdEntry(T value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    /**
     * A local mailbox row id paired with the EWS folder id to write into it; queued pairs use it
     * too, with localId -1 for the pseudo root.
     */
    private static class FolderNode {

        long localId;
        String ewsFolderId;

        public FolderNode(long localId, String ewsFolderId) {
            this.localId = localId;
            this.ewsFolderId = ewsFolderId;
        }
    }
}
