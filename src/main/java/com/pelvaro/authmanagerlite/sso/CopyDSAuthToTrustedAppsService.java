/*
 * Copies DS auth values to trusted apps by inserting into their "v1/token" table.
 * SsoPostJobService supplies the job flow, and toContentValues turns the job's string array into
 * the row.
 */
package com.pelvaro.authmanagerlite.sso;

import android.content.ContentValues;

public final class CopyDSAuthToTrustedAppsService extends SsoPostJobService {
    private final String serviceName = "DSAuthService";

    @Override
    public ContentValues buildValues(String[] data) {
        return this.getPostTokenUtils().toContentValues(data);
    }

    @Override
    public String getSelection() {
        // Inserts need no selection, so a request for one fails immediately.
        throw new UnsupportedOperationException("selection not supported.");
    }

    @Override
    public String  getLogTag() {
        return this.serviceName;
    }

    @Override
    public Operation getOperation() {
        return Operation.INSERT;
    }

    @Override
    public String getTableName() {
        return "v1/token";
    }

}
