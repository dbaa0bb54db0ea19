/*
 * Base activity that creates a CompositeDisposable in onMAMCreate for subclasses to gather
 * subscriptions into and disposes it in onMAMDestroy. Start and stop are passed to a
 * MigrationGuideTracker built at create time, after the superclass has handled each one.
 */
package com.pelvaro.common;

import android.os.Bundle;

import com.pelvaro.email.navigation.MigrationGuideTracker;
import com.microsoft.intune.mam.client.support.v7.app.MAMAppCompatActivity;

/**
 * Base activity which reports start/stop to the migration guide tracker and releases its disposables on destroy.
 */
public class DisposingActivity extends MAMAppCompatActivity implements MigrationGuidePolicy {
    /**
     * Exists only once onMAMCreate has run, so subclasses must add to it after calling
     * super.onMAMCreate; it is disposed after super.onMAMDestroy returns.
     */
    protected io.reactivex.disposables.CompositeDisposable mCtxCompositeDisposable;
    private MigrationGuideTracker mActivityStateHelper;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        mActivityStateHelper = new MigrationGuideTracker(this);
        mCtxCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    protected void ctx_onStart() {
        super.ctx_onStart();
        mActivityStateHelper.onStart();
    }

    @Override
    protected void ctx_onStop() {
        super.ctx_onStop();
        mActivityStateHelper.onStop();
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        mCtxCompositeDisposable.dispose();
    }

    /**
     * Subclasses can override this to return false.
     */
    @Override
    public boolean showMigrationGuide() {
        return true;
    }
}
