/*
 * Gives list screens a receiver for the close broadcast and passes orientation and locale changes
 * to an optional title bar. ctx_onCreate registers the receiver and ctx_onDestroy removes it, so
 * the two calls must pair over one instance. Subclasses set mActionTitleBar and mActionBar
 * themselves.
 */
package com.privenex.base;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import citrix.android.app.ListActivity;
import citrix.android.content.Intent;

import com.privenex.common.broadcast.CloseInstanceReceiver;
import com.privenex.document.extension.actionbar.BaseActionbar;
import com.privenex.document.extension.actionbar.PhViewActionBar;

public class BaseViewListActivity extends BaseListActivity {
    /**
     * Holds the INTCMD extra, or -1 when the launching intent lacks it; the same value is given to
     * the close receiver.
     */
    protected int mInternalCmdType;
    private CloseInstanceReceiver mCloseReceiver;

    protected PhViewActionBar mActionBar;
    protected BaseActionbar mActionTitleBar;

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);

        mInternalCmdType = Intent.getIntExtra(getIntent(), "INTCMD", -1);

        // receiver(BroadCast) 등록 - app closed 수신
        mCloseReceiver = new CloseInstanceReceiver();
        mCloseReceiver.setInternalCmdType(mInternalCmdType);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.privenex.polarisoffice7.CLOSE");
        ListActivity.registerReceiver(this, mCloseReceiver, filter);
    }

    @Override
    protected void ctx_onDestroy() {
        // receiver(BroadCast) 해제 - app closed 수신
        if (mCloseReceiver != null) {
            ListActivity.unregisterReceiver(this, mCloseReceiver);
            // Nulled so a repeated destroy call skips unregistering.
            mCloseReceiver = null;
        }
        super.ctx_onDestroy();
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        // Without a title bar the method returns before super.onOrientationChanged, so the base
        // handling runs only when a bar is set.
        if (mActionTitleBar == null)
            return ;

        mActionTitleBar.changeActionTitleBarHeight();

        // Only portrait forces the bar visible; in landscape its visibility is left as it was.
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            mActionTitleBar.show();
        }

        super.onOrientationChanged(orientation);
    }

    @Override
    protected void onLocaleChanged(int mLocaleMode) {
        if (mActionTitleBar != null) {
            mActionTitleBar.onLocaleChanged();
        }
    }
}
