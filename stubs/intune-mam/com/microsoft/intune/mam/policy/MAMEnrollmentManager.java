/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.policy;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers accounts for management. Without the management app and its service on the device,
 * every registered account ends as COMPANY_PORTAL_REQUIRED.
 */
public interface MAMEnrollmentManager {
    enum Result {
        ENROLLMENT_SUCCEEDED, PENDING, COMPANY_PORTAL_REQUIRED;

        public int getCode() { return ordinal(); }
    }

    void registerAuthenticationCallback(MAMServiceAuthenticationCallback callback);
    void registerAccountForMAM(String upn, String aadId, String tenantId);
    Result getRegisteredAccountStatus(String upn);

    final class Unmanaged implements MAMEnrollmentManager {
        private final Map<String, Result> accounts = new HashMap<>();
        private MAMServiceAuthenticationCallback callback;

        @Override public synchronized void registerAuthenticationCallback(MAMServiceAuthenticationCallback callback) { this.callback = callback; }
        @Override public synchronized void registerAccountForMAM(String upn, String aadId, String tenantId) { accounts.put(upn, Result.COMPANY_PORTAL_REQUIRED); }
        @Override public synchronized Result getRegisteredAccountStatus(String upn) { return accounts.get(upn); }
    }
}
