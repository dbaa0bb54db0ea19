/*
 * Shows the Files folder tree for one account, settling that account the same way as the feeds
 * screen but with its own saved preference. onMAMCreate reads the last files account, -1 meaning
 * none. loadAccount either calls controller.showAccount at once or runs DefaultAccountLoader to
 * fetch the default account id off the main thread. On success the loader saves the id, shows the
 * account and refreshes the options menu, and on -1 it calls Welcome.show and finishes. Request
 * code 10 results switch accounts, and onMAMDestroy cancels pending loads.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.navigation.BaseNavigationActivity;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.mail.droid.cigna.R;
import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;

/**
 * This is the Activity class for displaying Files folder tree.
 */
public class FilesExplorerActivity extends EmailActivity {

    /**
     * Current files account, or -1 when none is known.
     */
    private long accountId;
    private final BackgroundTask.AsyncTaskTracker taskTracker = new BackgroundTask.AsyncTaskTracker();
    private AccountPreferences prefs;

    /**
     * Holds the activity weakly, so a pending lookup does not keep a finished activity reachable.
     */
    static class DefaultAccountLoader extends BackgroundTask<Void, Void, Long> {

        private final WeakReference<FilesExplorerActivity> activityRef;

        DefaultAccountLoader(AsyncTaskTracker trackers, @NonNull final FilesExplorerActivity activity) {
            super(trackers);
            Preconditions.checkNotNull(activity, "argument (activity) should not be null");
            this.activityRef = new WeakReference<FilesExplorerActivity>(activity);
        }

        @Override
        protected Long doInBackground(final Void... params) {
            // Null when the activity has been collected before the background step runs.
            return activityRef.get() != null ? Account.getDefaultAccountId(activityRef.get()) : null;
        }

        @Override
        protected void onPostExecute(final Long accountId) {
            // Nothing is updated when the activity is gone.
            if (activityRef.get() != null) {
                FilesExplorerActivity activity = activityRef.get();
                super.onPostExecute(accountId);
                // -1 means no default account exists, so Welcome is shown and this screen
                // finishes.
                if (accountId == -1L) {
                    Welcome.show(activity);
                    activity.finish();
                } else {
                    activity.accountId = accountId;
                    // Saved so the next launch shows this account directly instead of repeating
                    // the lookup.
                    activity.prefs.setFilesSelectedAccount(activity.accountId);
                    activity.controller.showAccount(activity.accountId);
                    // Rebuilds the options menu now that an account is shown.
                    activity.invalidateOptionsMenu();
                }
            }
        }
    }

    @Override
    public void onMAMCreate(final Bundle savedInstanceState) {
        BaseNavigationActivity.addActivityToStack(this);
        prefs = AccountPreferences.getInstance(this);
        // prefs and accountId are set before super.onMAMCreate runs, so both are ready for the
        // superclass's creation logic.
        accountId = prefs.getFilesSelectedAccount(-1L);
        super.onMAMCreate(savedInstanceState);
    }

    @Override
    public void onMAMActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    // Unlike the feeds screen, the new id is always applied and saved, even when
                    // it equals the current one, and a missing extra gives -1.
                    accountId = citrix.android.content.Intent.getLongExtra(data, "accountId",
                            -1L);
                    controller.showAccount(accountId);
                    prefs.setFilesSelectedAccount(accountId);
                    break;
            }
        }
    }

    @Override
    protected void loadAccount() {
        // For example, a saved id of 5 shows account 5 directly, while -1 starts the background
        // lookup.
        if (accountId != -1L) {
            controller.showAccount(accountId);
        } else {
            new DefaultAccountLoader(taskTracker, this).execute();
        }
    }

    @Override
    public int getNavigationMenuItemId() {
        return R.id.navigation_files;
    }

    @Override
    public boolean shouldShowPrimaryFloatingActionButton() {
        return false;
    }

    @Override
    public int getPrimaryFloatingActionButtonId() {
        // No primary button is shown, so -1 is returned here and clicks are ignored.
        return -1;
    }

    @Override
    public void onPrimaryFloatingActionButtonClicked() {}

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        // Cancels any loader still tracked after the superclass teardown.
        taskTracker.cancelAll();
    }
}
