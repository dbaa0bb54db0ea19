/*
 * Decides whether the app is managed through the Intune MAM SDK by running a chain of checks in
 * isEnabled that returns false at the first failure: a Company Portal package lookup, whether the
 * SDK classes loaded by reflection, the SDK's own Company Portal check, a non-empty primary user,
 * and whether the policy bridge reports that user as managed. The three bridges are built once in
 * the constructor and reused by every call.
 */
package com.pelvaro.sdk.appcore.intune2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.sdk.appcore.intune.EnablementChecker;
import com.pelvaro.sdk.logging.api.Logger;

/**
 *  This class is the main work class within appcore to get if App is intune managed.
 */
public class IntuneSdkImpl implements EnablementChecker {
    private static final Logger LOG = Logger.getLogger("IntuneMamSdkImpl");

    @VisibleForTesting
    MamComponentsBridge componentsBridge;
    @VisibleForTesting
    MamUserInfoBridge userInfo;
    @VisibleForTesting
    MamPolicyManagerBridge policyManager;

    public IntuneSdkImpl() {
        componentsBridge = new MamComponentsBridge();
        // Must come after componentsBridge is built, because the user-info bridge fetches its
        // component through it while it is being constructed.
        userInfo = new MamUserInfoBridge(componentsBridge);
        policyManager = new MamPolicyManagerBridge();
    }

    @Override
    public boolean isEnabled(Context context) {
        LOG.debug1("Checking if App is Intune Managed...");

        if (!MamSdkUtils.isCompanyPortalInstalled(context)) {
            return false;
        }

        LOG.debug1("Company Portal exists.");

        if (!componentsBridge.isAvailable()) {
            return false;
        }

        LOG.debug1("App is Intune SDK integrated.");
        LOG.info("Intune SDK = " + new MamSdkVersion().toString());

        if (!componentsBridge.isCompanyPortalInstalled(context)) {
            return false;
        }

        LOG.debug1("Verified CompanyPortal signature.");

        if (TextUtils.isEmpty(userInfo.getPrimaryUser())) {
            return false;
        }

        LOG.debug1("Device is Intune MAM enrolled.");

        if (!policyManager.isIdentityManaged(userInfo.getPrimaryUser())) {
            return false;
        }

        LOG.debug1("App is assigned to the current Intune user.");
        return true;
    }
}
