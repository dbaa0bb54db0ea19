/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.identity;

/** Unmanaged: no identity is under a management policy. */
public final class MAMPolicyManager {
    private MAMPolicyManager() {}
    public static boolean getIsIdentityManaged(String identity) { return false; }
}
