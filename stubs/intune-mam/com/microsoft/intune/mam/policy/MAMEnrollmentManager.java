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
        AUTHORIZATION_NEEDED(0), NOT_LICENSED(1), ENROLLMENT_SUCCEEDED(2), ENROLLMENT_FAILED(3), WRONG_USER(4),
        MDM_ENROLLED(5), UNENROLLMENT_SUCCEEDED(6), UNENROLLMENT_FAILED(7), PENDING(8), COMPANY_PORTAL_REQUIRED(9);

        private final int code;
        Result(int code) { this.code = code; }
        public int getCode() { return code; }
    }

    void registerAuthenticationCallback(MAMServiceAuthenticationCallback callback);
    void registerAccountForMAM(String upn, String aadId, String tenantId);
    void unregisterAccountForMAM(String upn);
    Result getRegisteredAccountStatus(String upn);

    final class Unmanaged implements MAMEnrollmentManager {
        private final Map<String, Result> accounts = new HashMap<>();
        private MAMServiceAuthenticationCallback callback;

        @Override public synchronized void registerAuthenticationCallback(MAMServiceAuthenticationCallback callback) { this.callback = callback; }
        @Override public synchronized void registerAccountForMAM(String upn, String aadId, String tenantId) { accounts.put(upn, Result.COMPANY_PORTAL_REQUIRED); }
        @Override public synchronized void unregisterAccountForMAM(String upn) { accounts.remove(upn); }
        @Override public synchronized Result getRegisteredAccountStatus(String upn) { return accounts.get(upn); }
    }
}
