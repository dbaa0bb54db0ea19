/*
 * Shows a two-button alert that cannot be cancelled and reports which button was pressed to the
 * fragment that requested it. newInstance checks that the requesting fragment implements
 * ConfirmCallback, sets it as the target fragment and stores the title, message and button-label
 * resource ids in the arguments. onMAMCreateDialog reads those four ids back, casts the target to
 * the callback and builds the dialog.
 */
package com.pelvaro.email.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;

import com.microsoft.intune.mam.client.app.MAMDialogFragment;

/**
 * Simple dialog fragment which displays a message with positive and negative buttons.
 * This allows a client to easily pop up alert dialogs and be notified of when they are clicked on.
 */
public class ConfirmDialogFragment extends MAMDialogFragment {

  public static final String CLASS_NAME = ConfirmDialogFragment.class.getCanonicalName();

  public interface ConfirmCallback {
    void onPositiveClick();
    void onNegativeClick();
  }

  /**
   * Throws IllegalArgumentException unless fragment implements ConfirmCallback, so the cast in
   * onMAMCreateDialog holds for instances made here. The ids go into the arguments rather than
   * fields, so the framework restores them with the fragment.
   */
  public static ConfirmDialogFragment newInstance(Fragment fragment, int titleStringId, int messageStringId,
                                                  int okMessageId, int cancelMessageId) {
    if (!(fragment instanceof ConfirmCallback)) {
      throw new IllegalArgumentException("Caller should implement the Callback");
    }

    final ConfirmDialogFragment frag = new ConfirmDialogFragment();
    frag.setTargetFragment(fragment, 0);
    final Bundle args = new Bundle(4);

    args.putInt("title", titleStringId);
    args.putInt("message", messageStringId);
    args.putInt("okMessageId", okMessageId);
    args.putInt("cancelMessageId",cancelMessageId);
    frag.setArguments(args);

    return frag;
  }

  @Override
  public void onMAMCreate(Bundle savedInstanceState) {
    super.onMAMCreate(savedInstanceState);
    // Together with builder.setCancelable(false), this stops the back key and outside touches from
    // closing the dialog, so the user has to press one of the two buttons.
    setCancelable(false);
  }

  @Override
  public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
    final ConfirmCallback callback = (ConfirmCallback) getTargetFragment();
    final int titleStringId = getArguments().getInt("title");
    final int messageStringId = getArguments().getInt("message");
    final int okStringId = getArguments().getInt("okMessageId");
    final int cancelMessageId = getArguments().getInt("cancelMessageId");

    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setCancelable(false);
    builder.setTitle(titleStringId);
    builder.setMessage(messageStringId);
    builder.setPositiveButton(okStringId, (dialog, which) -> callback.onPositiveClick());
    builder.setNegativeButton(cancelMessageId, (dialog, which) -> callback.onNegativeClick());

    return builder.create();
  }
}
