/*
 * Asks the user to confirm deleting a number of messages and, on OK, tells a
 * DeleteConfirmListener. newInstance stores the count in the arguments and sets a target fragment
 * if one is given. onMAMCreateDialog builds the message text from the count. onClick sends the
 * confirmation to the target fragment if one was set, otherwise to the hosting activity.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import citrix.android.content.Context;

import com.pelvaro.common.FeatureFlags;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

public class DeleteMessagesConfirmDialog extends MAMDialogFragment implements DialogInterface.OnClickListener {

  public static final String TAG = "u";

  private static final String COUNT_MESSAGES_ID = "count_messages";

  public static DeleteMessagesConfirmDialog newInstance(int countMessages, Fragment targetFragment) {
    DeleteMessagesConfirmDialog dialog = new DeleteMessagesConfirmDialog();
    Bundle args = new Bundle();
    args.putInt(COUNT_MESSAGES_ID, countMessages);
    dialog.setArguments(args);
    if (targetFragment != null) {
      dialog.setTargetFragment(targetFragment, 0);
    }

    return dialog;
  }

  @Override
  public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
    int countMessages = getArguments().getInt(COUNT_MESSAGES_ID);

    Activity activity = getActivity();
    Resources resources = Context.getResources(activity);
    AlertDialog.Builder b = new AlertDialog.Builder(activity);
    String msg;

    // A single message gets its own string only when the ergonomics flag is on. Otherwise the
    // plural resource picks the wording for the count, including a count of 1.
    if (countMessages == 1 && FeatureFlags.isErgonomicsChanges()) {
      msg = resources.getString(R.string.message_delete_confirm_one);
    } else {
      msg = resources.getQuantityString(R.plurals.message_delete_confirm, countMessages);
    }

    b.setTitle(resources.getString(R.string.message_delete_dialog_title))
        .setIconAttribute(android.R.attr.alertDialogIcon)
        .setMessage(msg)
        .setPositiveButton(android.R.string.ok, this)
        .setNegativeButton(android.R.string.cancel, null);

    return b.create();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        // The dialog is dismissed before the listener runs.
        dismiss();
        getListener().onDeleteConfirmed();
        break;
    }
  }

  /**
   * Whichever object is chosen must implement DeleteConfirmListener, or the cast throws
   * ClassCastException.
   */
  private DeleteConfirmListener getListener() {
    Fragment targetFragment = getTargetFragment();
    if (targetFragment != null) {
      return ((DeleteConfirmListener)targetFragment);
    }

    return (DeleteConfirmListener)getActivity();
  }

  public interface DeleteConfirmListener {
    public void onDeleteConfirmed();
  }
}
