/*
 * Contract for the local auth record store. It covers inserting, reading and deleting records by
 * tag, by auth domain or all at once. The int results of the delete calls are counts that the job
 * services log.
 */
package com.pelvaro.authmanagerlite.storage;

import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;

import java.util.ArrayList;

public interface AuthDataStore {
    int insertAuthRecord(String tag, String username, String token);

    int deleteByKey(String tag);

    int deleteByAuthDomain(String tag);

    String getCurrentAuthDomain();

    ArrayList<String> getAppIds(String tag);

    String getUserName(String tag);

    String getStoredToken(String tag);

    String createAuthToken(String tag, String username, String password);

    RequestTokenResponse getTokenResponse(String tag);

    void clearToken(String tag);

    int deleteAllRecords();
}
