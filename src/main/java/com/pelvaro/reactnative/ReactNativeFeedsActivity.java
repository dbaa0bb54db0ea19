/*
 * Opens the feeds React screen for one account. On create it shows a loading dialog, builds the
 * card list JSON on an IO thread, and then, on the main thread, mounts the FeedsCardModule
 * component with that JSON and the account id as props. FeedsReactModule.reactLoadCompleted closes
 * the dialog once JS reports it has loaded; on error the dialog is closed here and the activity
 * finishes. createIntent stores the account id in the extra that onMAMCreate reads back.
 */
package com.pelvaro.reactnative;

import android.os.Bundle;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.email.activity.FeedsCardHelper;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.mail.droid.cigna.R;

public class ReactNativeFeedsActivity extends ReactNativeActivity {
    private static final String TAG = "RNFeedsActivity";
    private static final String ACCOUNT_ID = "com.pelvaro.common.intent.extra.ACCOUNT_ID";

    private io.reactivex.disposables.CompositeDisposable disposables;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        disposables = new io.reactivex.disposables.CompositeDisposable();
        // Defaults to -1 when the extra is missing, and the value is passed on unchecked.
        final long accountId = Intent.getLongExtra(getIntent(), ACCOUNT_ID, -1L);

        ProgressDialogFragment.show(this, Activity.getString(this, R.string.loading));
        LogHelper.debug(TAG, "Starting showing progress fragment for getting feeds initial properties");

        // The subscription is kept in disposables so that onMAMDestroy can dispose a load still in
        // progress, and its callbacks then never run on a destroyed activity.
        disposables.add(
                Single.fromCallable(() -> FeedsCardHelper.getFeedsCardListJson(ReactNativeFeedsActivity.this, accountId))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver() {
                            @Override
                            public void onSuccess(Object o) {
                                showScreen((String) o);
                            }

                            public void showScreen(final String feedsPropertiesJson) {
                                LogHelper.debug(TAG, "Created JSON");
                                Bundle props = new Bundle();
                                props.putString("feedsProperties", feedsPropertiesJson);
                                props.putLong("accountId", accountId);
                                // The module name doubles as the JS component name, and accountId
                                // goes along as a long prop.
                                showReactScreen(FeedsReactModule.MODULE_NAME, props);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On this path the JS screen never loads, so its load callback
                                // cannot close the dialog.
                                ProgressDialogFragment.dismiss(ReactNativeFeedsActivity.this);
                                LogHelper.error(TAG, "Error loading manage feeds: " + e);
                                finish();
                            }
                        })
        );
    }

    @Override
    public void onMAMDestroy() {
        // clear disposes the pending load, so a late result cannot reach showReactScreen after
        // destroy.
        if (this.disposables != null) {
            this.disposables.clear();
        }

        super.onMAMDestroy();
    }

    public static android.content.Intent createIntent(android.app.Activity context, long accountId){
        LogHelper.debug(TAG, "Getting intent for ReactNativeFeedsActivity");
        final android.content.Intent intent = Intent.createObject(context, ReactNativeFeedsActivity.class);
        Intent.putExtra(intent, ACCOUNT_ID, accountId);
        return intent;
    }
}
