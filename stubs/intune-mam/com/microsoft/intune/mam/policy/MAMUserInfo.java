/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.policy;

/** The enrolled (primary) user; unmanaged there is none. */
public interface MAMUserInfo {
    String getPrimaryUser();

    final class Unmanaged implements MAMUserInfo {
        @Override public String getPrimaryUser() { return null; }
    }
}
