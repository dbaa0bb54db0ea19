/*
 * Activity base class whose overridden start methods first pass the intent to
 * CommonUtils.checkIntent and then let LaunchInterceptor handle the launch. Each override gives
 * the interceptor a lambda that calls the superclass method with the target intent the interceptor
 * supplies. The real start therefore happens only when the interceptor runs that lambda, and it
 * uses the interceptor's intent rather than necessarily the original one. Back presses are tracked
 * before default handling.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.pelvaro.common.DisposingActivity;
import com.pelvaro.common.launch.LaunchInterceptor;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.analytics3.UserActionTracker;

/**
 * Checks every intent this activity starts and passes the launch through the launch interceptor,
 * which calls back into the framework's implementation.
 */
public class InterceptingActivity extends DisposingActivity {

    private static final String TAG = "l";

    @Override
    public void startActivity(Intent intent) {
        CommonUtils.checkIntent(this, intent);
        LaunchInterceptor.startActivity(this, intent, target -> super.startActivity(target));
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        CommonUtils.checkIntent(this, intent);
        // The options reach the interceptor and are also captured by the lambda, which forwards
        // the caller's options together with the interceptor's target intent.
        LaunchInterceptor.startActivityWithOptions(this, intent, target -> super.startActivity(target, options), options);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        CommonUtils.checkIntent(this, intent);
        // The child and request code are captured unchanged; only the intent can differ from what
        // the caller passed.
        LaunchInterceptor.startActivityFromChild(this, child, intent, requestCode,
                target -> super.startActivityFromChild(child, target, requestCode));
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        CommonUtils.checkIntent(this, intent);
        LaunchInterceptor.startActivityFromChildWithOptions(this, child, intent, requestCode, options,
                target -> super.startActivityFromChild(child, target, requestCode, options));
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        CommonUtils.checkIntent(this, intent);
        // The fragment and request code are kept as given, so a result is routed back as the
        // fragment's original request.
        LaunchInterceptor.startActivityFromFragment(this, fragment, intent, requestCode,
                target -> super.startActivityFromFragment(fragment, target, requestCode));
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        CommonUtils.checkIntent(this, intent);
        LaunchInterceptor.startActivityFromFragmentWithOptions(this, fragment, intent, requestCode, options,
                target -> super.startActivityFromFragment(fragment, target, requestCode, options));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        CommonUtils.checkIntent(this, intent);
        // The super call uses the caller's request code, so onActivityResult sees the code the
        // caller asked for.
        LaunchInterceptor.startActivityForResult(this, intent, requestCode,
                target -> super.startActivityForResult(target, requestCode));
    }

    @Override
    public void ctx_onBackPressed() {
        // The back action is recorded before the default handling runs.
        UserActionTracker.trackBack();
        super.ctx_onBackPressed();
    }
}
