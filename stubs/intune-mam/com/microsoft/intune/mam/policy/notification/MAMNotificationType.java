/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.policy.notification;

public enum MAMNotificationType {
    MAM_ENROLLMENT_RESULT
}
