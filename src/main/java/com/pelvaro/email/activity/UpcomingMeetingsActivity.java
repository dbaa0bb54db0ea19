/*
 * Hosts an upcoming-meetings fragment for one account under a custom action bar. onMAMCreate reads
 * the account id from the same extra key that createIntent writes, rejects a missing id, builds
 * the action bar and then places the fragment. The account label in the bar is filled in
 * asynchronously: getAccountTitle runs on an io scheduler, its result is applied on the main
 * thread, and the subscription sits in a composite disposable that onMAMDestroy disposes.
 * getAccountTitle returns a title only when more than one account exists.
 */
package com.pelvaro.email.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.ActionBar;

import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

public class UpcomingMeetingsActivity extends NavigationActivity {

    /**
     * -1 means no account id; onMAMCreate throws if the value is still -1 after reading the
     * intent, so later code always works with a supplied id.
     */
    private long accountId = -1L;
    private io.reactivex.disposables.CompositeDisposable subscriptions;


    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Must be created before setupActionBar runs, because that method adds the title
        // subscription to it.
        subscriptions = new io.reactivex.disposables.CompositeDisposable();

        setContentView(R.layout.fragment_activity);
        final Intent intent = getIntent();
        if (intent != null) {
            // The key and the -1 default must match createIntent; an intent without this extra
            // leaves -1 and triggers the exception below.
            accountId = citrix.android.content.Intent.getLongExtra(intent, "UpcomingMeetingsActivity.ARG_ACCOUNT_ID", -1L);
        }
        if (accountId == -1L) {
            throw new IllegalArgumentException("AccountId shouldn't be -1");
        }

        setupActionBar();

        //also used for savedInstanceState case
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_placeholder);
        // Reuses a fragment the fragment manager already holds, for example after the activity is
        // recreated, so only a fresh start builds a new instance.
        if (fragment == null) {
            fragment = UpcomingMeetingsFragment.newInstance(accountId);
        }

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_placeholder, fragment);
        // Allowing state loss lets the commit go through even after state has been saved, at the
        // cost that this transaction may not survive a restore.
        transaction.commitAllowingStateLoss();
    }


    private void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            // Passing only DISPLAY_SHOW_CUSTOM turns off the other display options, so the bar
            // shows just the custom view set next.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.generic_action_bar);

            View view = actionBar.getCustomView();
            final TextView title = (TextView) ViewUtils.findRequiredViewIn(view, com.pelvaro.mail.droid.cigna.R.id.title);
            title.setVisibility(View.VISIBLE);

            final View leftButton = ViewUtils.findRequiredViewIn(view, R.id.left_button);
            leftButton.setVisibility(View.GONE);

            final View rightButton = ViewUtils.findRequiredViewIn(view, R.id.right_button);
            rightButton.setVisibility(View.GONE);

            final View back = ViewUtils.findRequiredViewIn(view, R.id.back);
            back.setVisibility(View.GONE);

            final View close = ViewUtils.findRequiredViewIn(view, R.id.close);
            close.setVisibility(View.VISIBLE);
            // Close is the only button left visible, and it finishes the activity.
            close.setOnClickListener(v -> finish());

            final TextView accountName = (TextView) ViewUtils.findRequiredViewIn(view, R.id.accountName);
            // Hidden until the background title lookup returns non-empty text.
            accountName.setVisibility(View.GONE);

            title.setText(R.string.upcoming_meetings);

            // load the account title in the background and show it on the main thread
            subscriptions.add(io.reactivex.Single.fromCallable(() -> getAccountTitle(UpcomingMeetingsActivity.this, accountId))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(accountTitle -> {
                        // A null title, which covers a single account or an account that can't be
                        // found, keeps the label hidden.
                        if (!TextUtils.isEmpty(accountTitle)) {
                            accountName.setVisibility(View.VISIBLE);
                            accountName.setText(accountTitle);
                        } else {
                            accountName.setVisibility(View.GONE);
                        }
                    }, throwable -> {

                    }));
        }
    }

    public static Intent createIntent(Context context, long accountId) {
        final Intent intent = citrix.android.content.Intent.createObject(context, UpcomingMeetingsActivity.class);
        citrix.android.content.Intent.putExtra(intent, "UpcomingMeetingsActivity.ARG_ACCOUNT_ID", accountId);
        return intent;
    }

    @Override
    public void onMAMDestroy() {
        // Disposing keeps a title lookup that is still pending from reaching the views after the
        // activity is destroyed.
        subscriptions.dispose();
        super.onMAMDestroy();
    }

    @VisibleForTesting
    static String getAccountTitle(Context context, long accountId) {
        // With zero or one account, the method skips both branches and returns null, so no label
        // is shown.
        if (Account.count(context, Account.CONTENT_URI) > 1) {
            //if more than one account, show which account is being looked at
            if (accountId == 1152921504606846976L) {
                // An account id equal to this fixed constant gets the all-accounts string instead
                // of a looked-up account name.
                return citrix.android.content.Context.getString(context, R.string.all_accounts_title);
            } else {
                // If no account has this id, the result is null and the method falls through to
                // return null.
                final Account account = Account.restoreAccountWithId(context, accountId);
                if (account != null) {
                    return account.getDisplayName();
                }
            }
        }
        return null;
    }

}
