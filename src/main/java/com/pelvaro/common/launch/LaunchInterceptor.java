package com.pelvaro.common.launch;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.pelvaro.LogHelper;

/**
 * The one place through which the mail screens start other activities. The intent has been checked
 * by the caller (CommonUtils.checkIntent); a null intent is dropped with a log line, any other is
 * handed to the framework through the given launch.
 */
public class LaunchInterceptor {

    private static final String TAG = "LaunchInterceptor";

    /** Starts the intent it is given the framework's way. */
    public interface Launch {
        void start(Intent target);
    }

    public static void startActivity(Activity activity, Intent intent, Launch launch) {
        launch(activity, intent, launch);
    }

    public static void startActivityWithOptions(Activity activity, Intent intent, Launch launch, Bundle options) {
        launch(activity, intent, launch);
    }

    public static void startActivityFromChild(Activity activity, Activity child, Intent intent, int requestCode,
            Launch launch) {
        launch(activity, intent, launch);
    }

    public static void startActivityFromChildWithOptions(Activity activity, Activity child, Intent intent,
            int requestCode, Bundle options, Launch launch) {
        launch(activity, intent, launch);
    }

    public static void startActivityFromFragment(Activity activity, Fragment fragment, Intent intent, int requestCode,
            Launch launch) {
        launch(activity, intent, launch);
    }

    public static void startActivityFromFragmentWithOptions(Activity activity, Fragment fragment, Intent intent,
            int requestCode, Bundle options, Launch launch) {
        launch(activity, intent, launch);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Launch launch) {
        launch(activity, intent, launch);
    }

    private static void launch(Activity activity, Intent intent, Launch launch) {
        if (intent == null) {
            LogHelper.warn(TAG, "No intent to start from " + activity.getClass().getSimpleName());
            return;
        }
        LogHelper.debug(TAG, activity.getClass().getSimpleName() + " starts " + intent.getComponent());
        launch.start(intent);
    }
}
