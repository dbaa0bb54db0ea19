/*
 * Runs one folder create, delete, rename or move through FolderManager on a background thread
 * while a cancelable progress dialog is shown. Callers build a FolderOperation with one of the
 * static factories and pass it to the constructor. onPreExecute picks the progress text from the
 * operation type, doInBackground dispatches on that type and returns a SyncStatus, and showResult
 * dismisses the dialog and reports the outcome. On an authentication failure the background step
 * loads the account into a field, which showResult uses to open a sign-in screen.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.widget.Toast;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.email.activity.setup.AuthErrorHandler;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.FolderManager;
import com.pelvaro.exchange.SyncStatus;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

/**
 * Executes folder operations such as creation, deletion, renaming and moving.
 */
public class FolderTask extends AsyncTask<Void, Void, SyncStatus> {
    /**
     * Fixed at construction and read on both the background and the UI thread.
     */
    private FolderOperation operation;
    private Activity activity;
    /**
     * Stays null unless the background step hit AUTH_FAILURE and could find the account.
     */
    private Account account;

    /**
     * Plain value holder filled only by the factories below; fields a factory does not set stay 0
     * or null. For example, deleteFolderPermanently leaves accountId and targetId at 0.
     */
    public static class FolderOperation {
        private FolderTask.FolderOperationType type;
        // The folder we operate on
        private long mailboxId;
        // The account in which the operation happens
        private long accountId;
        // The parent folder, or the destination of a move operation
        private long targetId;
        // The display name of the folder
        private String displayName;
    }

    public enum FolderOperationType {
        FOLDER_CREATE,
        FOLDER_DELETE_PERMANENT,
        FOLDER_DELETE_TEMPORARY,
        FOLDER_RENAME,
        FOLDER_MOVE,

    }

    public FolderTask(Activity activity, FolderOperation operation) {
        this.activity = activity;
        this.operation = operation;
    }

    /**
     * Stores the parent in targetId; mailboxId stays 0 because the folder does not exist yet.
     */
    public static FolderOperation createFolder(long parentId, long accountId, String displayname) {
        FolderOperation operation = new FolderOperation();

        operation.targetId = parentId;
        operation.displayName = displayname;
        operation.accountId = accountId;
        operation.type = FolderOperationType.FOLDER_CREATE;

        return operation;
    }

    public static FolderOperation deleteFolderPermanently(long mailboxId) {
        FolderOperation operation = new FolderOperation();

        operation.mailboxId = mailboxId;
        operation.type = FolderOperationType.FOLDER_DELETE_PERMANENT;

        return operation;
    }

    /**
     * Moves the folder under the trash folder and keeps its current name; the mailbox row is read
     * on the caller's thread.
     */
    public static FolderOperation deleteFolderTemporarily(Context context, long mailboxId, long trashFolderId) {
        Mailbox mailbox = Mailbox.restoreMailboxWithId(context, mailboxId);
        FolderOperation operation = buildOperation(mailboxId, trashFolderId, mailbox.getDisplayName());

        operation.type = FolderOperationType.FOLDER_DELETE_TEMPORARY;

        return operation;
    }

    /**
     * Keeps the current parent as the target, so only the name changes.
     */
    public static FolderOperation renameFolder(Context context, long mailboxId, String newName) {
        Mailbox mailbox = Mailbox.restoreMailboxWithId(context, mailboxId);
        FolderOperation operation = buildOperation(mailboxId, mailbox.getParentKey(), newName);

        operation.type = FolderOperationType.FOLDER_RENAME;

        return operation;
    }

    /**
     * Keeps the current name, so only the parent changes.
     */
    public static FolderOperation moveFolder(Context context, long mailboxId, long newParentId) {
        Mailbox mailbox = Mailbox.restoreMailboxWithId(context, mailboxId);
        FolderOperation operation = buildOperation(mailboxId, newParentId, mailbox.getDisplayName());

        operation.type = FolderOperationType.FOLDER_MOVE;

        return operation;
    }

    /**
     * Leaves type and accountId unset; each caller sets the type afterwards.
     */
    private static FolderOperation buildOperation(long mailboxId, long parentId, String displayname) {
        FolderOperation operation = new FolderOperation();

        operation.mailboxId = mailboxId;
        operation.targetId = parentId;
        operation.displayName = displayname;

        return operation;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Each of the five operation types maps to its own progress text, and every case assigns a
        // value.
        int messageId = -1;
        switch (operation.type) {
            case FOLDER_CREATE:
                messageId = R.string.folder_creation_message;
                break;
            case FOLDER_DELETE_PERMANENT:
                messageId = R.string.folder_deletion_message;
                break;
            case FOLDER_DELETE_TEMPORARY:
                messageId = R.string.folder_move_to_trash_message;
                break;
            case FOLDER_RENAME:
                messageId = R.string.folder_rename_message;
                break;
            case FOLDER_MOVE:
                messageId = R.string.folder_move_message;
                break;
        }

        // Show progress dialog
        ProgressDialogFragment dialogFragment = ProgressDialogFragment.show(activity,
                citrix.android.app.Activity.getResources(activity).getString(messageId));

        // Setup an event handler for dialog to cancel our task
        dialogFragment.setListener(() -> {
            // cancel(true) may interrupt the worker thread; a cancelled AsyncTask gets onCancelled
            // instead of onPostExecute, so showResult does not run.
            FolderTask.this.cancel(true);
        });
    }

    @Override
    protected SyncStatus doInBackground(Void... params) {
        // Stays FAILURE when operation is null.
        SyncStatus result = SyncStatus.FAILURE;

        if (operation != null) {
            switch (operation.type) {
                case FOLDER_CREATE: {
                    // The types of the new folder follow the type of the parent folder
                    int folderType = Mailbox.getMailboxType(citrix.android.app.Activity.getApplicationContext(activity),operation.targetId);
                    // The parent's type decides the new folder's types. A parent of type 66 or 80
                    // yields folder type 14 with mailbox type 80, and any other parent yields
                    // folder type 12 with mailbox type 1.
                    int mailboxType = 1;

                    if (folderType == 66 || folderType == 80) {
                        mailboxType = 80;
                        folderType = 14;
                    } else {
                        folderType = 12;
                    }

                    FolderManager.FolderOpResult createResult = new FolderManager.FolderOpResult();
                    // Folder type 14 is created with parent -1 instead of targetId. For example, a
                    // parent of type 66 gives 14/80 with parent -1, while a parent of type 12
                    // gives 12/1 under targetId.
                    if ( folderType == 14 ) {
                        // Created without a parent folder
                        createResult = FolderManager.createFolder(activity, -1L,
                                operation.accountId, operation.displayName,
                                folderType, mailboxType);
                    } else {
                        createResult = FolderManager.createFolder(activity, operation.targetId,
                                operation.accountId, operation.displayName,
                                folderType, mailboxType);
                    }
                    result = createResult.getStatus();
                    // The account is loaded only on AUTH_FAILURE so that showResult can open
                    // sign-in; here its id comes straight from the operation.
                    if (createResult.getStatus() == SyncStatus.AUTH_FAILURE)
                    {
                        account = Account.restoreAccountWithId(activity, operation.accountId);
                    }
                    break;
                }
                case FOLDER_DELETE_PERMANENT: {
                    // Read before the delete, because the folder's type decides the contact
                    // cleanup afterwards.
                    int mailBoxType = Mailbox.getMailboxType(activity,
                            operation.mailboxId);
                    result = FolderManager.deleteFolder(activity,
                            operation.mailboxId);

                    // After a successful delete of a folder of type 80, the raw contacts whose
                    // mailboxKey equals the folder id are deleted as well, in one batch.
                    if ((result == SyncStatus.SUCCESS)
                            && (mailBoxType == 80)) {
                        ArrayList<String> rawContactIds = new ArrayList<String>();
                        String[] PROJECTION = new String[] {"_id"};

                        String selection = "mailboxKey=?";
                        String[] args = new String[] {String.valueOf(operation.mailboxId)};

                        // Get contact id's to delete
                        try (Cursor cur = ContentResolver.query(
                                citrix.android.content.Context.getContentResolver(
                                        citrix.android.app.Activity.getApplicationContext(activity)),
                                ContactsContract.RawContacts.CONTENT_URI, PROJECTION, selection, args, null))
                        {
                            // Within this block, operation is the local batch list and shadows the
                            // FolderOperation field.
                            ArrayList<ContentProviderOperation> operation = new ArrayList<ContentProviderOperation>();
                            while (cur.moveToNext()) {
                                long rawContactID = cur.getLong(0);
                                // Each delete URI carries caller_is_syncadapter=true, the contacts
                                // provider parameter that marks a change as coming from a sync
                                // adapter.
                                operation.add(ContentProviderOperation
                                        .newDelete(
                                                ContentUris
                                                        .withAppendedId(
                                                                ContactsContract.RawContacts.CONTENT_URI,
                                                                rawContactID)
                                                        .buildUpon()
                                                        .appendQueryParameter(
                                                                "caller_is_syncadapter",
                                                                "true").build()).build());
                            }
                            try {
                                // An empty batch is skipped, and a batch failure is only logged
                                // and leaves the SUCCESS result unchanged.
                                if (!operation.isEmpty()) {
                                    //noinspection deprecation
                                    citrix.android.app.Activity.getContentResolver(activity)
                                            .applyBatch("com.pelvaro.contacts", operation);
                                }
                            } catch (RemoteException | OperationApplicationException ex) {
                                LogHelper.error("EasFolderHelperTask",
                                        "problem deleting contact", ex);
                            }
                        }
                    } else if (result == SyncStatus.AUTH_FAILURE) {
                        // The account id is taken from the mailbox row; if the row is gone,
                        // account stays null and no sign-in screen is opened.
                        Mailbox mailbox = Mailbox.restoreMailboxWithId(activity, operation.mailboxId);
                        if (mailbox != null) {
                            account = Account.restoreAccountWithId(activity, mailbox.getAccountKey());
                        }
                    }
                    break;
                }
                case FOLDER_DELETE_TEMPORARY:
                case FOLDER_RENAME:
                case FOLDER_MOVE: {
                    // Trash, rename and move share one update call; the factories make them differ
                    // only in target parent and name.
                    result = FolderManager.updateFolder(activity, operation.mailboxId,
                            operation.targetId, operation.displayName);
                    if (result == SyncStatus.AUTH_FAILURE) {
                        Mailbox mailbox = Mailbox.restoreMailboxWithId(activity, operation.mailboxId);
                        if (mailbox != null) {
                            account = Account.restoreAccountWithId(activity, mailbox.getAccountKey());
                        }
                    }
                    break;
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(SyncStatus syncStatus) {
        showResult(syncStatus);
    }

    protected void showResult(SyncStatus syncStatus) {
        // Holds the result handling that onPostExecute delegates to, starting with AsyncTask's own
        // handler.
        super.onPostExecute(syncStatus);

        // Hide progress dialog
        if (!activity.isFinishing())
            ProgressDialogFragment.dismiss(activity);

        // Display appropriate message
        int messageId = -1;

        // Only IO_ERROR and FAILURE produce a toast. SUCCESS, AUTH_FAILURE and any other status
        // leave messageId at -1.
        if (syncStatus == SyncStatus.IO_ERROR) {
            messageId = R.string.network_failure;
        } else if (syncStatus == SyncStatus.FAILURE) {
            switch (operation.type) {
                case FOLDER_CREATE:
                    messageId = R.string.folder_creation_failure;
                    break;
                case FOLDER_DELETE_PERMANENT:
                    messageId = R.string.folder_deletion_failure;
                    break;
                case FOLDER_DELETE_TEMPORARY:
                    messageId = R.string.folder_temporary_deletion_failure;
                    break;
                case FOLDER_RENAME:
                    messageId = R.string.folder_rename_failure;
                    break;
                case FOLDER_MOVE:
                    messageId = R.string.folder_move_failure;
                    break;
            }
        } else if(!activity.isFinishing() && syncStatus == SyncStatus.AUTH_FAILURE && this.account != null) {
            // account is null when the mailbox lookup failed in doInBackground; no sign-in
            // screen is opened then.
            AuthFailure authFailure = new AuthFailure(5);
            // Builds the sign-in intent with AuthFailure code 5 and starts it only when the
            // handler returns one.
            Intent authIntent = AuthErrorHandler.getAuthErrorIntent(activity, this.account.getId(), this.account, authFailure);
            if (authIntent != null) {
                citrix.android.app.Activity.startActivity(this.activity, authIntent);
            }
        }

        // -1 means no message was chosen, so no toast is shown.
        if (messageId != -1)
            Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
    }
}
