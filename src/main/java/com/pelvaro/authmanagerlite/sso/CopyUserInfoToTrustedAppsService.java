/*
 * Sends user details to trusted apps as an INSERT into "v1/userdetail". The row is built with
 * toUserValues from the job's string array.
 */
package com.pelvaro.authmanagerlite.sso;

import android.content.ContentValues;

public final class CopyUserInfoToTrustedAppsService extends SsoPostJobService {
    private final String serviceName = "UserInfoService";

    @Override
    public ContentValues buildValues(String[] data) {
        return this.getPostTokenUtils().toUserValues(data);
    }

    @Override
    public String getSelection() {
        // Inserts carry no selection, so asking for one throws UnsupportedOperationException right
        // away.
        throw new UnsupportedOperationException("selection not supported.");
    }

    @Override
    public String getLogTag() {
        return this.serviceName;
    }

    @Override
    public Operation getOperation() {
        return Operation.INSERT;
    }

    @Override
    public String getTableName() {
        return "v1/userdetail";
    }

}
