/*
 * Lists saved quick responses in a dialog and hands the chosen text to a callback. newInstance
 * records the account and an optional target fragment, and onMAMCreateDialog builds a ListView and
 * starts a QuickResponsesLoader with it and the account id. A tapped row goes to getCallback and
 * the dialog is dismissed; the loader is tracked so onMAMDestroy can cancel work still running.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.activity.setup.QuickResponsesFragment;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

public class QuickResponseDialog extends MAMDialogFragment implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

    public interface QuickResponseCallback {
        public void onQuickResponseSelected(CharSequence body);
    }

    private ListView listView;
    private BackgroundTask.AsyncTaskTracker loader;

    public static QuickResponseDialog newInstance(Fragment fragment, Account account) {
        QuickResponseDialog dialog = new QuickResponseDialog();

        if (fragment != null) {
            // A target fragment must implement QuickResponseCallback; the check fails here rather
            // than at selection time.
            if (!(fragment instanceof QuickResponseCallback)) {
                throw new ClassCastException(fragment.toString() + " must implement Callback");
            }

            dialog.setTargetFragment(fragment, 0);
        }
        Bundle arguments = new Bundle();
        arguments.putParcelable("account", account);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {

        // When no target fragment is set, the activity must implement the callback.
        if (getTargetFragment() == null && !(getActivity() instanceof QuickResponseCallback)) {
            throw new ClassCastException(getActivity().toString() + " must implement Callback");
        }

        Activity activity = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        listView = new ListView(activity);

        Account account = getArguments().getParcelable("account");

        // The tracker is created here, so onMAMDestroy relies on onMAMCreateDialog having run
        // first.
        loader = new BackgroundTask.AsyncTaskTracker();
        new QuickResponsesFragment.QuickResponsesLoader(loader, account.getId(), listView, activity, null, this, false).execute();

        builder.setTitle(getResources().getString(R.string.message_compose_insert_quick_response_list_title))
               .setView(listView)
               .setNegativeButton(android.R.string.cancel, this);

        return builder.create();
    }

    @Override
    public void onMAMDestroy() {
        loader.cancelAll();
        super.onMAMDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        UserActionTracker.trackItemClick(parent, view, position, id);
        // The row's toString becomes the response body sent to the callback.
        getCallback().onQuickResponseSelected(listView.getItemAtPosition(position).toString());
        dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // Only the negative button is handled; it cancels the dialog.
                dialog.cancel();
        }
    }

    private QuickResponseCallback getCallback() {
        // The target fragment takes priority; the activity is used only when no target was set,
        // and each path was checked for the callback earlier.
        if (getTargetFragment() != null) {
            return (QuickResponseCallback) getTargetFragment();
        } else {
            return (QuickResponseCallback) getActivity();
        }
    }
}
