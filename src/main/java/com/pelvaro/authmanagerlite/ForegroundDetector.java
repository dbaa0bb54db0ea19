/*
 * Answers BackgroundChecker using the importance that Android reports for this app's own process.
 */
package com.pelvaro.authmanagerlite;

import android.app.ActivityManager;

public final class ForegroundDetector implements AmlKoinComponent, BackgroundChecker {

    @Override
    public final boolean isInBackground() {
        // getMyMemoryState fills this new object in place, and only its importance field is read.
        ActivityManager.RunningAppProcessInfo androidThing = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(androidThing);
        // 100 is the foreground importance level
        return androidThing.importance != 100;
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
}
