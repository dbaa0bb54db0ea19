/* Stand-in for the ADAL sign-in library (com.microsoft.aad.adal), which no public registry serves: no sign-in service is rebuilt, so every token request fails. */
package com.microsoft.aad.adal;

public class UserInfo {
    private final String userId;
    private final String displayableId;

    public UserInfo(String userId, String displayableId) {
        this.userId = userId;
        this.displayableId = displayableId;
    }

    public String getUserId() { return userId; }
    public String getDisplayableId() { return displayableId; }
}
