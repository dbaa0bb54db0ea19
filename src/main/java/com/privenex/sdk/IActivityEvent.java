/*
 * Callback contract receiving an Activity at create, pause and resume.
 */
package com.privenex.sdk;

import android.app.Activity;

public interface IActivityEvent {
    void onCreate(Activity   mActivity);
    void onPause(Activity mActivity);
    void onResume(Activity mActivity);
}
