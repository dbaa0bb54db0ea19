/*
 * Confirms deleting a mail folder, then runs the chosen delete as a background FolderTask. show
 * puts the mailbox id in the arguments; onMAMCreate loads that mailbox and the account's trash
 * mailbox to choose between permanent deletion and a temporary deletion that passes the trash id.
 * onMAMCreateDialog then builds the confirmation, whose message and action follow that choice.
 */
package com.pelvaro.email.activity;

import android.app.Dialog;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.pelvaro.common.CtxAlertDialog;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

public class DeleteFolderDialog extends MAMDialogFragment {
    // using this kind of static method to construct dialog will
    // allow one to make changes to how to create dialogs in a centralized manner
    private static String ARG_MAILBOX_ID = "MAILBOX_ID";
    private static final String TAG = "am";

    private long mailboxId;
    private long trashId = -1;
    private boolean isPermanentDelete;

    public static void show(FragmentManager fragmentManager, long mailboxId) {
        // create dialog
        DeleteFolderDialog dlg = new DeleteFolderDialog();

        // set the mailbox ID
        Bundle args = new Bundle(1);
        args.putLong(ARG_MAILBOX_ID, mailboxId);
        dlg.setArguments(args);

        // show the dialog
        dlg.show(fragmentManager, TAG);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        long id = getArguments().getLong(ARG_MAILBOX_ID);
        // An id of -1 stops creation with IllegalArgumentException before any database lookup.
        if (id == -1L) throw new IllegalArgumentException("Invalid mailbox");
        mailboxId = id;

        Mailbox selectedMailbox = Mailbox.restoreMailboxWithId(getActivity(), mailboxId);
        // The trash lookup may give null; when it does and the type is not 80, both fields keep
        // their defaults, so the folder is deleted temporarily with trashId -1.
        Mailbox trash = Mailbox.restoreMailboxOfType(getActivity(), selectedMailbox.getAccountKey(), Mailbox.TYPE_TRASH);

        // Type 80 forces permanent deletion with no trash target, whatever the trash lookup found.
        if (selectedMailbox.getType() == 80) {

            isPermanentDelete = true;
            trashId = -1;

        } else if (trash != null && selectedMailbox.getParentKey() == trash.getId()) {
            // also delete permanently if you are inside trash
            isPermanentDelete = true;
        } else if (trash != null) {
            // otherwise the folder is moved to trash
            trashId = trash.getId();
        }
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
        CtxAlertDialog.Builder builder = new CtxAlertDialog.Builder(getActivity());
        builder.setTitleRes(R.string.folder_delete);
        builder.setMessageRes(isPermanentDelete ? R.string.folder_permanent_delete_confirmation_message : R.string.folder_temporary_delete_confirmation_message);
        // The choice made in onMAMCreate picks the operation, which runs on the thread pool so the
        // dialog can dismiss at once.
        builder.setPositiveButtonRes(R.string.folder_delete, (dialog, which) -> {
            FolderTask.FolderOperation operation;
            if (isPermanentDelete) {
                operation = FolderTask.deleteFolderPermanently(mailboxId);
            } else {
                operation = FolderTask.deleteFolderTemporarily(getActivity(), mailboxId, trashId);
            }
            new FolderTask(getActivity(), operation).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            dismiss();
        });
        builder.setPositiveTextColor(ViewUtils.getColorCompat(getActivity(), R.color.red));
        builder.setNegativeButtonRes(android.R.string.cancel, (dialog, which) -> dismiss());

        Dialog dialog = builder.create();
        return dialog;
    }
}
