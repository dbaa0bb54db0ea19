/*
 * Base activity that hosts a React Native screen. On create it sets a ReactRootView as the content
 * and takes the shared manager from ReactInstanceHolder; it then forwards pause, resume, destroy
 * and back presses to that manager. Subclasses mount a JS component with showReactScreen after
 * calling super.onMAMCreate, because both the view and the manager are set there.
 */
package com.pelvaro.reactnative;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.VisibleForTesting;

import citrix.android.app.Activity;

import com.pelvaro.LogHelper;
import com.pelvaro.email.activity.InterceptingActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public abstract class ReactNativeActivity extends InterceptingActivity implements DefaultHardwareBackBtnHandler {
    private static final String TAG = "ReactNativeActivity";

    private ReactRootView reactRootView;
    @VisibleForTesting
    protected ReactInstanceManager reactInstanceManager;

    @Override
    public void onMAMCreate(Bundle savedBundle) {
        super.onMAMCreate(savedBundle);

        reactRootView = new ReactRootView(this);
        setContentView(reactRootView);
        initInstanceManager();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the parent's handler directly, since going through this class's ctx_onBackPressed
        // would hand the press back to the manager again.
        super.ctx_onBackPressed();
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        reactInstanceManager.onHostPause(this);
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Passing this as the back handler lets JS fall back to invokeDefaultOnBackPressed when it
        // does not consume the press.
        reactInstanceManager.onHostResume(this, this);
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
        }
        if (reactRootView != null) {
            // Unmounting detaches this view from the shared manager, which outlives the activity.
            reactRootView.unmountReactApplication();
        }
    }

    @Override
    public void ctx_onBackPressed() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.ctx_onBackPressed();
        }
    }

    @Override
    public boolean ctx_onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
        }
        return super.ctx_onKeyUp(keyCode, event);
    }

    /**
     * screen must match a component registered in the JS bundle, and props become its initial
     * properties.
     */
    protected void showReactScreen(String screen, Bundle props) {
        LogHelper.debug(TAG, "Showing React Native Screen");
        reactRootView.startReactApplication(reactInstanceManager, screen, props);
    }


    /*
     * initializes the React Native Instance Manager.
     */

    private void initInstanceManager() {
        LogHelper.debug(TAG, "Setting react instance manager");
        reactInstanceManager = ReactInstanceHolder.getInstance(Activity.getApplication(this));
    }
}
