/*
 * Hooks that an upgrade run uses to report its outcome, check connectivity, fetch folders as
 * provider operations through a folder id map, stop that fetch and repair parent folder links.
 * UpgradeStatus pairs SUCCESS and FAILED with codes 0 and 1.
 */
package com.pelvaro.exchange.service;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.pelvaro.emailcommon.provider.Account;

import java.util.ArrayList;
import java.util.HashMap;

public interface UpgradeCallback {

    void onUpgradeComplete(UpgradeStatus status);

    boolean isConnected(Context context);

    ArrayList<ContentProviderOperation> syncFolders(Account account, HashMap<Integer, Integer> mFolderIdMap);

    void stopSync();

    /** Rebuilds the folders' parent links after the upgrade has moved them. */
    void sanitizeParentFolderIds();

    enum UpgradeStatus{
        SUCCESS(0),
        FAILED(1);

        private final int statusCode;

        UpgradeStatus(int code) {
            statusCode = code;
        }
    }
}
