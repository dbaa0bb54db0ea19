/*
 * Asks for a folder name and then creates a new folder or renames an existing one through a
 * background FolderTask. show stores the mailbox id, account id and rename flag as arguments, and
 * onMAMCreate reads them and loads the mailbox. onMAMCreateView builds the title, name field and
 * buttons, prefilling the current name when renaming, and onClick validates the name before
 * starting the task. onMAMStart sizes the window each time the dialog starts.
 */
package com.pelvaro.email.activity;

import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

public class FolderNameDialog extends MAMDialogFragment implements View.OnClickListener {
    private static String ARG_MAILBOX_ID = "MAILBOX_ID";
    private static String ARG_ACCOUNT_ID = "ACCOUNT_ID";
    private static String ARG_IS_RENAME = "IS_OP_RENAME";
    private static final String TAG = "an";

    private long mailboxId;
    private long accountId;
    private boolean isRename;

    private Mailbox mailbox;  // used only in rename mode to prepopulate *existing* name of folder

    private EditText nameEditText;
    private View okButton;
    private View cancelButton;

    public static void show(FragmentManager fragmentManager, long mailboxId, long accountId, boolean isRename) {
        // create dialog
        FolderNameDialog dlg = new FolderNameDialog();

        // set the mailbox ID, account ID and operation
        Bundle args = new Bundle(1);
        args.putLong(ARG_MAILBOX_ID, mailboxId);
        args.putLong(ARG_ACCOUNT_ID, accountId);
        args.putBoolean(ARG_IS_RENAME, isRename);
        dlg.setArguments(args);

        // show the dialog
        dlg.show(fragmentManager, TAG);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        // Only the mailbox id is checked; the account id is taken as given and used only on the
        // create path.
        long id = getArguments().getLong(ARG_MAILBOX_ID);
        long accountId = getArguments().getLong(ARG_ACCOUNT_ID);
        if (id == -1L) throw new IllegalArgumentException("Invalid mailbox");

        mailboxId = id;
        // In create mode the id, not this loaded object, is what createFolder receives.
        mailbox = Mailbox.restoreMailboxWithId(getActivity(), mailboxId);

        this.accountId = accountId;
        isRename = getArguments().getBoolean(ARG_IS_RENAME);
    }

    @Override
    public void onMAMStart() {
        super.onMAMStart();

        // Full width on single-pane screens; on two-pane ones the width comes from
        // dialog_fragment_width_for_tablets, with the height wrapping the content.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        if (ViewUtils.isTwoPane(getActivity())) {
            width = (int) getResources().getDimension(R.dimen.dialog_fragment_width_for_tablets);
        }

        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.folder_creation_dialog_new, null);
        TextView title = (TextView) ViewUtils.findViewIn(v, R.id.title);
        title.setText(isRename ? R.string.folder_rename : R.string.folder_add);

        nameEditText = (EditText) ViewUtils.findViewIn(v, R.id.folder_name);
        okButton = ViewUtils.findViewIn(v, R.id.ok);
        cancelButton = ViewUtils.findViewIn(v, R.id.cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Drops the platform title bar; the layout shows the title in its own view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isRename && (mailbox != null) && !TextUtils.isEmpty(mailbox.getDisplayName())) {
            // put the *existing* name in rename mode so it can be edited if needed
            nameEditText.setText(mailbox.getDisplayName());
            // Selecting the whole name lets typing replace it outright; a 7-character name is
            // selected from 0 to 7.
            nameEditText.setSelection(0, mailbox.getDisplayName().length());

        }
        return v;
    }

    @Override
    public void onClick(View view) {
        // The click is tracked before deciding which button it came from.
        UserActionTracker.trackViewClick(view);

        if (view.equals(okButton)) {
            // An invalid name leaves the dialog open so the user can correct it.
            if (isNameValid()) {
                FolderTask.FolderOperation operation;

                if (isRename) {
                    // The untrimmed text is sent; trimming is used only for the emptiness check.
                    String newFolderName = nameEditText.getText().toString();
                    operation = FolderTask.renameFolder(getActivity(), mailboxId, newFolderName);
                } else {
                    operation = FolderTask.createFolder(mailboxId, accountId, nameEditText.getText().toString());
                }

                // Runs on the thread pool, then dismisses without waiting for the result.
                new FolderTask(getActivity(), operation).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                dismiss();
            }
        } else if (view.equals(cancelButton)) {
            dismiss();
        }
    }

    private boolean isNameValid() {
        // A name of only whitespace, such as three spaces, trims to length 0 and is rejected with
        // a short toast.
        if (0 >= TextUtils.getTrimmedLength(nameEditText.getText().toString())) {
            Toast.makeText(getActivity(), R.string.folder_name_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
