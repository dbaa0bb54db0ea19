package com.pelvaro.mdx.dex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stands in for each of the app's services while the app's files are migrated: does nothing. */
public class StubService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
