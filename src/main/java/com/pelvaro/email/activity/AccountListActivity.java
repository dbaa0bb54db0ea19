/*
 * Shows a list of accounts and hands the chosen account id back to the activity that started it.
 * newIntent builds the launch intent with an "activityType" extra. onMAMCreate enforces the
 * activation policy and adds an AccountListFragment built from that extra. The fragment reports a
 * pick through onAccountSelected, which returns RESULT_OK with "accountId" and finishes.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.hamburger.DrawerActivity;
import com.pelvaro.mail.droid.cigna.R;

public class AccountListActivity extends DrawerActivity implements AccountListFragment.AccountSelectionCallback {

    public static Intent newIntent(Context context, int activityType) {
        Intent intent = citrix.android.content.Intent.createObject(context, AccountListActivity.class);
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking a second one.
        citrix.android.content.Intent.addFlags(intent, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        citrix.android.content.Intent.putExtra(intent, "activityType", activityType);
        return intent;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        ActivationPolicyHandler.enforce(this);

        setContentView(R.layout.drawer_frame_layout);

        // In single-pane mode the content takes 4 of 5 weight units, and tapping the leftover
        // empty area closes the screen.
        if (!ViewUtils.isTwoPane(this)) {
            setContentWeights(4.0f, 1.0f);
            emptyView.setOnClickListener(view -> finish());
        }

        FragmentManager manager = getFragmentManager();
        // The fragment is added only when none is in the frame, so a recreated activity keeps its
        // restored fragment rather than getting a duplicate.
        if (manager.findFragmentById(R.id.main_frame) == null) {
            AccountListFragment fragment = AccountListFragment.newInstance(
                    citrix.android.content.Intent.getIntExtra(getIntent(), "activityType", 2),
                    FeatureFlags.isFeedsPhase2());

            manager.beginTransaction()
                    .replace(R.id.main_frame, fragment)
                    .commit();
        }
    }

    @Override
    public void onAccountSelected(long accountId) {
        Intent result = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.putExtra(result, "accountId", accountId);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
