/*
 * Base activity that builds a MigrationGuideTracker on create and passes it start and stop, each
 * after the superclass has handled that event, and records back presses.
 */
package com.pelvaro.common;

import android.os.Bundle;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.navigation.MigrationGuideTracker;
import com.microsoft.intune.mam.client.support.v7.app.MAMAppCompatActivity;

/**
 * Base activity which reports start/stop to the migration guide tracker and tracks back presses.
 */
public class LifecycleActivity extends MAMAppCompatActivity implements MigrationGuidePolicy {
    private MigrationGuideTracker activityStateHelper;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // ctx_onStart and ctx_onStop use this tracker, so they depend on onMAMCreate having run
        // first.
        activityStateHelper = new MigrationGuideTracker(this);
    }

    @Override
    protected void ctx_onStart() {
        super.ctx_onStart();
        activityStateHelper.onStart();
    }

    @Override
    protected void ctx_onStop() {
        super.ctx_onStop();
        activityStateHelper.onStop();
    }

    // for analytics3
    @Override
    public void ctx_onBackPressed() {
        // The back press is recorded before super runs, so it is counted even when super finishes
        // the activity.
        UserActionTracker.trackBack();
        super.ctx_onBackPressed();
    }

    @Override
    public boolean showMigrationGuide() {
        return true;
    }
}
