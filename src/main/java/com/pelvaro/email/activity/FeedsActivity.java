/*
 * Shows feeds for one account, first settling which account that is. onMAMCreate reads the last
 * feeds account from AccountPreferences, with -1 meaning none. loadAccount then either opens feeds
 * at once through the controller or runs DefaultAccountLoader off the main thread to fetch the
 * default account id. On success the loader saves and opens that account, and on -1 it calls
 * Welcome.show and finishes. A result for request code 10 can switch accounts, and onMAMDestroy
 * cancels pending loads through the shared task tracker.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.pelvaro.LogHelper;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.navigation.BaseNavigationActivity;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.mail.droid.cigna.R;
import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;

public class FeedsActivity extends EmailActivity {

    /**
     * Current feeds account, or -1 when none is known; written here, in onMAMActivityResult and by
     * the loader's onPostExecute.
     */
    private long accountId;
    /**
     * Every DefaultAccountLoader is registered here so onMAMDestroy can cancel it.
     */
    private final BackgroundTask.AsyncTaskTracker taskTracker = new BackgroundTask.AsyncTaskTracker();
    private AccountPreferences prefs;

    /**
     * Static and holding only a WeakReference, so a pending lookup does not keep a finished
     * activity reachable.
     */
    private static class DefaultAccountLoader extends BackgroundTask<Void, Void, Long> {

        private final WeakReference<FeedsActivity> activityRef;

        DefaultAccountLoader(AsyncTaskTracker trackers, @NonNull final FeedsActivity activity) {
            super(trackers);
            Preconditions.checkNotNull(activity, "argument (activity) should not be null");
            this.activityRef = new WeakReference<FeedsActivity>(activity);
        }

        @Override
        protected Long doInBackground(final Void... params) {
            // Yields null if the activity was already collected; otherwise the default account
            // lookup runs on the background thread.
            return activityRef.get() != null ? Account.getDefaultAccountId(activityRef.get())
                    : null;
        }

        @Override
        protected void onPostExecute(final Long accountId) {
            // All result handling is skipped when the activity is gone, since there is nothing
            // left to update.
            if (activityRef.get() != null) {
                FeedsActivity activity = activityRef.get();
                super.onPostExecute(accountId);
                // A -1 from the lookup is treated as no account: the error is logged, Welcome is
                // shown and this screen closes.
                if (accountId == -1L) {
                    LogHelper.error("FeedsActivity", "Account not found");
                    Welcome.show(activity);
                    activity.finish();
                } else {
                    activity.accountId = accountId;
                    // Saving the id means the next onMAMCreate reads it and loadAccount opens
                    // feeds directly instead of starting another lookup.
                    activity.prefs.setFeedsSelectedAccount(activity.accountId);
                    activity.loadFeedsForAccount();
                }
            }
        }
    }

    @Override
    protected void loadAccount() {
        // For example, a saved id of 5 opens feeds for 5 at once, while -1 starts the background
        // lookup.
        if (accountId != -1L) {
            loadFeedsForAccount();
        } else {
            new DefaultAccountLoader(taskTracker, this).execute();
        }
    }

    @Override
    public void onMAMCreate(final Bundle savedInstanceState) {
        BaseNavigationActivity.addActivityToStack(this);
        prefs = AccountPreferences.getInstance(this);
        // prefs and accountId are set before super.onMAMCreate, so both are in place before the
        // superclass's creation logic runs.
        accountId = prefs.getFeedsSelectedAccount(-1L);
        super.onMAMCreate(savedInstanceState);
    }

    @Override
    public void onMAMActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    // A missing extra gives -1.
                    long newAccountId = citrix.android.content.Intent.getLongExtra(data, "accountId", -1L);
                    // Choosing the account already shown changes nothing: feeds are not reopened
                    // and the preference is not rewritten.
                    if (accountId != newAccountId) {
                        controller.openFeeds(newAccountId);
                        prefs.setFeedsSelectedAccount(newAccountId);
                        accountId = newAccountId;
                    }
                    break;
            }
        }
    }

    @Override
    public int getNavigationMenuItemId() {
        return R.id.nav_feeds_container;
    }

    @Override
    public boolean shouldShowPrimaryFloatingActionButton() {
        return false;
    }

    @Override
    public boolean shouldShowSecondaryFloatingActionButton() {
        return false;
    }

    private void loadFeedsForAccount() {
        controller.openFeeds(accountId);
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        // Cancels any loader still tracked.
        taskTracker.cancelAll();
    }

}
