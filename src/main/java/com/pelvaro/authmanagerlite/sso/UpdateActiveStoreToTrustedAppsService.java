/*
 * Configures SsoPostJobService for an UPDATE of the active store: it names the content path,
 * selects rows by storeUrl, and builds the values from a key-value array through PostTokenUtils.
 */
package com.pelvaro.authmanagerlite.sso;

import android.content.ContentValues;

public final class UpdateActiveStoreToTrustedAppsService extends SsoPostJobService {

    @Override
    public Operation getOperation() {
        return Operation.UPDATE;
    }

    private final String serviceName = "UpdateActiveStoreService";

    @Override
    public String getLogTag() {
        return serviceName;
    }

    @Override
    public String getTableName() {
        return "v1/userdetail/updateActiveStore";
    }

    @Override
    public String getSelection() {
        return "storeUrl =?";
    }

    @Override
    public ContentValues buildValues(String[] keyValue) {
        return getPostTokenUtils().toActiveStoreValues(keyValue);
    }
}
