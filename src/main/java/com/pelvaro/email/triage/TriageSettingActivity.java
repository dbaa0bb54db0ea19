/*
 * Hosts TriageSettingsFragment full-screen, entering with a slide up from the bottom and leaving
 * with a slide down. The account and mailbox ids from the launch extras are stored for the
 * fragment to read through the getters. Back pops fragment back-stack entries before leaving, and
 * activity results reach the fragment only while it is visible. Every activity launch is handed to
 * IntentRouter.
 */
package com.pelvaro.email.triage;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.pelvaro.common.LifecycleActivity;
import com.pelvaro.common.intents.IntentRouter;
import com.pelvaro.email.activity.FragmentCallbacks;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.activity.ActivationPolicyHandler;
import com.pelvaro.mail.droid.cigna.R;

public class TriageSettingActivity extends LifecycleActivity implements FragmentCallbacks {
    private long accountId;
    private long mailboxId;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        ActivationPolicyHandler.enforce(this);
        overridePendingTransition(R.anim.activity_slide_bottom_up, android.R.anim.fade_out);
        setContentView(R.layout.triage_view);
        // The action bar is hidden so the fragment fills the screen.
        ViewUtils.setActionBarVisible(getSupportActionBar(), false);
        showFragment(parseExtras(getIntent()));
    }

    private TriageSettingsFragment parseExtras(Intent intent) {
        // Missing extras give 0, not the -1 the triage code uses for "no folder".
        accountId = citrix.android.content.Intent.getLongExtra(intent, "ACCOUNT_ID", 0);
        mailboxId = citrix.android.content.Intent.getLongExtra(intent, "MAILBOX_ID", 0);
        return TriageSettingsFragment.newInstance();
    }


    protected void showFragment(Fragment mainFragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Runs on every create, recreation included, so a restored fragment is replaced by a new
        // instance. The class-name tag is what onMAMActivityResult looks up.
        fragmentTransaction.replace(R.id.triage_fragment_placeholder, mainFragment, mainFragment.getClass().getName());
        fragmentTransaction.commit();
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        // No-op
    }

    @Override
    public void onFragmentDetached(Fragment fragment) {
        // No-op
    }

    @Override
    public void ctx_onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.ctx_onBackPressed();
        }
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        TriageSettingsFragment frag = (TriageSettingsFragment) getFragmentManager().findFragmentByTag(TriageSettingsFragment.class.getName());
        // Results that arrive while the fragment is not visible are dropped.
        if (frag != null && frag.isVisible()) {
            frag.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void ctx_finish() {
        super.ctx_finish();
        // 0 gives the activity underneath no entry animation, while this one slides down.
        overridePendingTransition(0, R.anim.activity_slide_bottom_down);
    }

    public long getAccountId() {
        return accountId;
    }

    public long getMailboxId() {
        return mailboxId;
    }

    @Override
    public void startActivity(Intent intent) {
        // Each launch overload hands IntentRouter the intent and a lambda that calls the matching
        // superclass method, so the platform launch happens only when the router calls it.
        IntentRouter.launch(this, intent, e -> super.startActivity(e));
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        IntentRouter.launch(this, intent, e -> super.startActivity(e, options), options);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        IntentRouter.launchFromChild(this, child, intent, requestCode, e -> super.startActivityFromChild(child, e, requestCode));
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        IntentRouter.launchFromChild(this, child, intent, requestCode, options, e -> super.startActivityFromChild(child, e, requestCode, options));
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        IntentRouter.launchFromFragment(this, fragment, intent, requestCode, e -> super.startActivityFromFragment(fragment, e, requestCode));
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        IntentRouter.launchFromFragment(this, fragment, intent, requestCode, options,  e -> super.startActivityFromFragment(fragment, e, requestCode, options));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        IntentRouter.launchForResult(this, intent, requestCode, e -> super.startActivityForResult(e, requestCode));
    }
}
