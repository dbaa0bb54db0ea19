/*
 * Exposes native calls to React Native JavaScript under the name FeedsCardModule. One call saves
 * the chosen feeds card order for an account through FeedsCardHelper, several report user actions
 * as analytics events under the Feeds category, and reactLoadCompleted closes the loading dialog
 * that ReactNativeFeedsActivity opened. Instances are created by the inline package built in
 * ReactInstanceHolder.
 */
package com.pelvaro.reactnative;

import android.app.Activity;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.email.activity.FeedsCardHelper;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class FeedsReactModule extends ReactContextBaseJavaModule {
    /**
     * JS looks the module up by this name, and ReactNativeFeedsActivity also passes it as the
     * component name when it starts the React app.
     */
    final static String MODULE_NAME = "FeedsCardModule";

    private ReactContext mReactContext;
    private static final String TAG = "FeedsReactModule";

    FeedsReactModule(ReactApplicationContext context) {
        super(context);
        mReactContext = context;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void setFeedsCardOrder(String stringJSON, Double accountIdDouble) {
        LogHelper.debug(TAG, "feedsOrder from RN is " + stringJSON);
        // JS numbers cross the bridge as Double, so longValue drops any fraction: 42.0 becomes 42.
        // A null argument throws NullPointerException on unboxing.
        long accountId = accountIdDouble.longValue();
        FeedsCardHelper.saveSelectedCards(mReactContext,stringJSON,accountId);
    }

    @ReactMethod
    public void reactViewReplacePinnedFolderAlertShown(boolean replaced) {
        String replaceFolder = "Pinned Folder not Replaced";
        if (replaced) {
            replaceFolder = "Pinned Folder Replaced";
        }
        sendAnalyticsEvent("Replace pinned folder alert shown",replaceFolder);
    }

    @ReactMethod
    public void reactViewUserDidRearrangeCards() {
        sendAnalyticsEvent("Feeds Card rearranged",null);
    }

    @ReactMethod
    public void reactViewUserDidAddPinnedFolder() {
        sendAnalyticsEvent("Pinned Folder added",null);
    }

    @ReactMethod
    public void reactViewUserDidDeletePinnedFolder() {
        sendAnalyticsEvent("Pinned Folder deleted", null);
    }

    @ReactMethod
    public void reactViewUserDidAddDefaultCard(final String cardName) {
        sendAnalyticsEvent("Default Card added", cardName);
    }

    @ReactMethod
    public void reactViewUserDidDeleteDefaultCard(final String cardName) {
        sendAnalyticsEvent("Default Card deleted", cardName);
    }

    @ReactMethod
    public void reactLoadCompleted() {
        Activity activity = mReactContext.getCurrentActivity();
        // A null or different current activity fails the instanceof test, so the dialog is only
        // dismissed while the feeds activity that showed it is current.
        if (activity instanceof ReactNativeFeedsActivity) {
            LogHelper.debug(TAG, "Stopping progress fragment as react load completed");
            ProgressDialogFragment.dismiss(activity);
        }
    }
    /**
     * Every event uses category Feeds and value -1, and the label may be null.
     */
    private void sendAnalyticsEvent(final String action, final String label) {
        AnalyticsReporter.sendEvent("Feeds", action, label, -1, mReactContext);
    }
}
