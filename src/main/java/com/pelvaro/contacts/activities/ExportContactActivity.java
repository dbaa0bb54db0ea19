package com.pelvaro.contacts.activities;

import android.content.Intent;
import android.os.Bundle;

import com.pelvaro.contacts.LocalContactSyncUtility;
import com.microsoft.intune.mam.client.app.MAMActivity;

/**
 * Share target offered when contacts are shared while the default account's contact sync is off:
 * copies the shared contacts ("contactExportList") to the device's address book, then closes.
 */
public class ExportContactActivity extends MAMActivity {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Intent intent = getIntent();
        long[] ids = intent != null ? citrix.android.content.Intent.getLongArrayExtra(intent, "contactExportList") : null;
        if (ids != null && ids.length > 0) {
            Long[] contactIds = new Long[ids.length];
            for (int i = 0; i < ids.length; i++) {
                contactIds[i] = ids[i];
            }
            android.content.Context appContext = getApplicationContext();
            new Thread(() -> LocalContactSyncUtility.exportContactsByIds(appContext, contactIds)).start();
        }
        finish();
    }
}
