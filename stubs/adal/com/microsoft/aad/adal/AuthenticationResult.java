/* Stand-in for the ADAL sign-in library (com.microsoft.aad.adal), which no public registry serves: no sign-in service is rebuilt, so every token request fails. */
package com.microsoft.aad.adal;

/** A token (or authorization code) handed back by a sign-in. */
public class AuthenticationResult {
    private final String accessToken;
    private final String code;
    private final String tenantId;
    private final UserInfo userInfo;

    public AuthenticationResult(String accessToken, String code, String tenantId, UserInfo userInfo) {
        this.accessToken = accessToken;
        this.code = code;
        this.tenantId = tenantId;
        this.userInfo = userInfo;
    }

    public String getAccessToken() { return accessToken; }
    public String getCode() { return code; }
    public String getTenantId() { return tenantId; }
    public UserInfo getUserInfo() { return userInfo; }
}
