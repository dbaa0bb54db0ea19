/*
 * Sends OAuth values to trusted apps as an INSERT into "v1/oidc". The row comes from
 * toUpdateValues, unlike the token copier, which uses toContentValues.
 */
package com.pelvaro.authmanagerlite.sso;

import android.content.ContentValues;

public final class CopyOAuthToTrustedAppsService extends SsoPostJobService {
    private final String serviceName = "OAuthService";

    @Override
    public ContentValues buildValues(String[] data) {
        return this.getPostTokenUtils().toUpdateValues(data);
    }

    @Override
    public String getSelection() {
        // There is no selection for inserts, so this throws UnsupportedOperationException if it is
        // ever asked for.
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
        return "v1/oidc";
    }

}
