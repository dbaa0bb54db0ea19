package com.pelvaro.calendar.virtualconference.gtm.json;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the GoToMeeting OAuth token reply. expiresIn is seconds as the server sends it;
 * GtmApiClient turns it into an absolute time in milliseconds before AuthTokenStore keeps it.
 */
public class GTMOAuthJsonResponse extends GTMJsonResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("organizer_key")
    private String organizerKey;
    @SerializedName("account_key")
    private String accountKey;
    @SerializedName("account_type")
    private String accountType;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("email")
    private String email;

    /** A token reply is usable when it carries an access token and no error. */
    @Override
    public boolean isValid() {
        return super.isValid() && !TextUtils.isEmpty(accessToken);
    }

    /** True once the absolute expiry time (kept in expiresIn, in milliseconds) has passed. */
    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresIn;
    }

    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public long getExpiresIn() { return expiresIn; }
    public void setExpiresIn(long expiresIn) { this.expiresIn = expiresIn; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
    public String getOrganizerKey() { return organizerKey; }
    public void setOrganizerKey(String organizerKey) { this.organizerKey = organizerKey; }
    public String getAccountKey() { return accountKey; }
    public void setAccountKey(String accountKey) { this.accountKey = accountKey; }
    public String getAccountType() { return accountType; }
    public void setAccountType(String accountType) { this.accountType = accountType; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
