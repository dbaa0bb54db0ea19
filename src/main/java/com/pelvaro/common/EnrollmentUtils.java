package com.pelvaro.common;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.sdk.appcore.model.MdxWorx;
import com.pelvaro.worx.sdk.MDXApplication;
import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.client.identity.MAMPolicyManager;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;
import com.microsoft.intune.mam.policy.MAMUserInfo;

/**
 *
 *         The Class EnrollmentUtility to check whether app is enrolled to MDM.
 */

public class EnrollmentUtils
{
    private static String logTag = "EnrollmentUtility";
    /**
     * Cached after the first lookup; a null result is looked up again on the next call.
     */
    static private MAMEnrollmentManager enrollmentManager;

    /**
     * To check whether the primary user of the app is managed.
     *
     * @return true, if app is enrolled with MDM
     * false, if app is not enrolled with MDM
     */
    public static boolean isEnrolled()
    {
        if (enrollmentManager == null)
            enrollmentManager = MAMComponents.get(MAMEnrollmentManager.class);
        return isEnrolledWith(enrollmentManager);
    }

    public static boolean isEnrolledWith(MAMEnrollmentManager manager)
    {
        // A missing manager counts as not enrolled rather than an error.
        if (manager == null) {
            return false;
        }

        MAMUserInfo mamUserInfo = MAMComponents.get(MAMUserInfo.class);
        String primaryUser = mamUserInfo.getPrimaryUser();
        // With no primary user there is no identity to check, so the app is treated as not
        // enrolled.
        if (TextUtils.isEmpty(primaryUser)) {
            return false;
        }
        // Check to see if the primary user in managed
        boolean isEnrolled = MAMPolicyManager.getIsIdentityManaged(primaryUser);
        LogHelper.debug(logTag, "user:" + primaryUser + " isEnrolled:" + isEnrolled);
        return isEnrolled;
    }

    /**
     * To check app is SDKWrapped, without MDM enrolled.
     * @param context
     * @return true : app is SDKWrapped app
     *         false : app is not SDKWrapped app
     */
    public static boolean isAppManaged(Context context){
        return MDXApplication.isManaged(context);
    }

    /**
     * To check app is SDKWrapped, independent of MDM enrolled or non-enrolled.
     * @param context
     * @return true : app is either Sdkwrapped, or MDM enrolled
     *         false : app is not Sdkwrapped, or MDM enrolled
     */
    public static boolean isManagedOrEnrolled(Context context) {
	   // True if any one of the three checks holds; the enrollment check runs only when the app is
	   // not wrapped.
	   return (isAppManaged(context))||isEnrolled()||MdxWorx.isManaged();
    }
}
