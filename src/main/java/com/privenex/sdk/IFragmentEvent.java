/*
 * Callback receiving the host Activity at create, pause and resume.
 */
package com.privenex.sdk;

import android.app.Activity;

public interface IFragmentEvent {
    void onCreate(Activity   mActivity);
    void onPause(Activity mActivity);
    void onResume(Activity mActivity);
}
