/*
 * Minimal Intune MAM activity that only shows the empty_activity layout and treats account
 * selection as a no-op. FragmentTesterActivity extends it as a host.
 */
package com.pelvaro.mail.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.pelvaro.email.activity.AccountListFragment;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.support.v7.app.MAMAppCompatActivity;

public class EmptyActivity extends MAMAppCompatActivity implements AccountListFragment.AccountSelectionCallback {
    private Context context;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // The layout is set in onMAMCreate, the MAM counterpart of onCreate.
        setContentView(R.layout.empty_activity);
    }

    @Override
    public ContentResolver getContentResolver() {
        if (context != null) {
            // Routes content resolution through the citrix Context helper whenever a context is
            // held.
            return citrix.android.content.Context.getContentResolver(context);
        }
        return super.getContentResolver();
    }


    /**
     * The selected account is ignored.
     */
    @Override
    public void onAccountSelected(long accountId) {
    }
}
