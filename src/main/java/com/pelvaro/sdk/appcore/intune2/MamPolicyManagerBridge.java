package com.pelvaro.sdk.appcore.intune2;

import android.text.TextUtils;

import com.pelvaro.sdk.logging.api.Logger;

import java.lang.reflect.Method;

/**
 *  This class is to work with getPrimaryUser method in MAMPolicyManager class in Microsoft intune SDK. It can load the MAMPolicyManager
 *  class dynamically. It can also call getPrimaryUser method and check if the current app is managed.
 */
class MamPolicyManagerBridge {
    private static final Logger LOG = Logger.getLogger("IntuneMamPolicyManager");

    /**
     * Stays null if the class or method is missing; the invoke helper then logs and the check
     * yields false.
     */
    private Method getPrimaryUserMethod;

    public MamPolicyManagerBridge() {
        try {
            final Class<?> policyManagerClass = Class.forName("com.microsoft.intune.mam.client.identity.MAMPolicyManager");
            getPrimaryUserMethod = policyManagerClass.getMethod("getPrimaryUser", String.class);
        } catch (ClassNotFoundException e) {
            LOG.critical("Failed to get MAMPolicyManager class from IntuneSDK: " + "com.microsoft.intune.mam.client.identity.MAMPolicyManager", e);
        } catch (NoSuchMethodException e) {
            LOG.critical("Failed to find a method from MAMPolicyManager class: ", e);
        }
    }

    /**
     * Invokes the MAMPolicyManager 'getPrimaryUser' method checking if the app is managed.
     * @param assignedUser The identity to check. Returns false if empty.
     * @return True if the app is managed by Intune for the given identity.
     */
    public boolean isIdentityManaged(final String assignedUser) {
        // Empty or null identities are rejected before reflection, so the SDK is never asked about
        // a blank user.
        if (TextUtils.isEmpty(assignedUser)) {
            LOG.error("Failed to check isIdentityManaged with empty identity.");
            return false;
        }

        // The reflective result is cast to Boolean; a failed or null call reports the identity as
        // unmanaged.
        return MamSdkUtils.invokeOrDefault(getPrimaryUserMethod, null, new Object[] { assignedUser }, false);
    }
}
