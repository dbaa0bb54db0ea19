/*
 * Lists the job scheduling calls used by changeStateSync, so a scheduler other than the
 * CtxJobScheduler singleton can be passed in.
 */
package com.pelvaro.fcm;

import android.content.Context;
import android.os.PersistableBundle;

public interface ICtxJobScheduler {

    void scheduleSyncJob(Context context, PersistableBundle extras);

    void scheduleRegisterJob(Context context, long accountId, boolean isFCMenabled, boolean forceFullRegisteration);

    void unregisterJob(long accountId, String listenerAuth, String accountEmailId);

    void cancelAll();
}
