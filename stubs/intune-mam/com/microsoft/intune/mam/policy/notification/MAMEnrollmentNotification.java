/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.policy.notification;

import com.microsoft.intune.mam.policy.MAMEnrollmentManager;

/** The outcome of an account's enrollment. */
public class MAMEnrollmentNotification implements MAMNotification {
    private final MAMEnrollmentManager.Result result;

    public MAMEnrollmentNotification(String userIdentity, MAMEnrollmentManager.Result result) {
        this.result = result;
    }

    @Override public MAMNotificationType getType() { return MAMNotificationType.MAM_ENROLLMENT_RESULT; }
    public MAMEnrollmentManager.Result getEnrollmentResult() { return result; }
}
