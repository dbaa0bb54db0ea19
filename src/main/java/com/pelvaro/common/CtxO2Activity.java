/*
 * Hosts an O2Activity screen titled from the launch intent's TITLE extra. It forwards start and
 * stop to a MigrationGuideTracker and adds attachment options from the intent to the options menu.
 * Menu picks other than home are matched by id against those options, and each matching option
 * handles the pick. A TEST_MODE extra hides the loading spinner on create and again on every
 * resume. showMigrationGuide returns true for the MigrationGuidePolicy check.
 */
package com.pelvaro.common;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import citrix.android.content.Intent;

import com.valroro.o2.api.O2Activity;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.navigation.MigrationGuideTracker;
import com.pelvaro.media.AttachmentOption;

import java.util.ArrayList;

/**
 * Container activity that shows the initial migration guide
 */
public class CtxO2Activity extends O2Activity implements MigrationGuidePolicy {

    private MigrationGuideTracker emailLifecycle;
    private ArrayList<AttachmentOption> attachmentOptions;

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);

        /* To setup our own title */
        getActionBar().setTitle(Intent.getStringExtra(getIntent(), "android.intent.extra.TITLE"));
        if (Intent.getBooleanExtra(getIntent(), "com.pelvaro.common.intent.extra.TEST_MODE", false)) {
            hideLoadingSpinner();
        }

        // Created here because ctx_onStart and ctx_onStop call it and depend on create having run
        // first.
        emailLifecycle = new MigrationGuideTracker(this);
        // The options list may be null if the extra is absent.
        attachmentOptions = Intent.getParcelableArrayListExtra(getIntent(),
                "com.pelvaro.common.intent.extra.ATTACHMENT_OPTIONS");
    }

    @Override
    protected void ctx_onResume() {
        super.ctx_onResume();

        // Checked again on resume, so the spinner stays hidden whenever the screen returns.
        if (Intent.getBooleanExtra(getIntent(), "com.pelvaro.common.intent.extra.TEST_MODE", false)) {
            hideLoadingSpinner();
        }
    }

    @Override
    protected void ctx_onStart() {
        super.ctx_onStart();
        emailLifecycle.onStart();
    }

    @Override
    protected void ctx_onStop() {
        super.ctx_onStop();
        emailLifecycle.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        UserActionTracker.trackMenuItem(item);
        // handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                int id = item.getItemId();
                // A null options list falls back to an empty list, so unknown ids do nothing.
                // Every option with a matching id runs, not only the first.
                for (AttachmentOption at : attachmentOptions != null ? attachmentOptions
                        : new ArrayList<AttachmentOption>()) {
                    if (at.getOptionId() == id) {
                        at.onClick(this);
                    }
                }
        }
        // Returns true for every item, so the event counts as handled even when nothing matched.
        return true;
    }

    /**
     * Adds the attachment options passed with the intent to the menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        AttachmentOption.populateAttachmentOptions(menu, attachmentOptions);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean showMigrationGuide() {
        return true;
    }
}
