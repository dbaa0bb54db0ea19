/*
 * Schedules delayed warnings on one static WarningMessageHandler and uses each WarningType's
 * ordinal as the message code. Logon warnings fire 30, 15 and 5 minutes before the max offline
 * period, counted from the policies time, runs out. Upgrade warnings fire at the same lead times
 * before the upgrade grace period ends, and the max offline message fires at the end itself. Each
 * schedule call first removes pending messages of its own type, so repeated calls replace earlier
 * timers, and cancelWarnings removes all four types.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.os.Handler;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Management;

import java.lang.ref.WeakReference;

public class WarningScheduler extends Thread {
    /**
     * Created when the class loads, so it binds to the Looper of that thread and is shared by all
     * instances.
     */
    private static Handler handler = new WarningMessageHandler();

    /**
     * Static and weak: each new instance replaces it, and the handler skips messages once the
     * context is collected.
     */
    static WeakReference<Context> contextRef;
    private Object lock = new Object();

    public WarningScheduler(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    enum WarningType {
        MSG_LOGON_WARNING, MSG_UPGRADE_WARNING, MSG_UPGRADE_AVAILABLE_WARNING, MSG_MAX_OFFLINE;

        public static WarningType fromCode(int code) {
            switch (code) {
            case 0:
                return MSG_LOGON_WARNING;
            case 1:
                return MSG_UPGRADE_WARNING;
            case 2:
                return MSG_UPGRADE_AVAILABLE_WARNING;
            case 3:
                return MSG_MAX_OFFLINE;
            default:
                return null;
            }
        }
    }

    // schedule max offline warning
    public void scheduleMaxOfflineWarning(long sys) {
        // Example: max offline 3600000, sys 5000000, policies time 2000000 gives 3600000 - 3000000
        // = 600000 ms until the message. With 5000 ms or less left, the code is added at once and
        // the message is set a full period ahead.
        int mask = WarningType.MSG_MAX_OFFLINE.ordinal();
        handler.removeMessages(mask);

        long maxOfflineTime = PolicyManager.getMaxOfflinePeriod();

        if (0 < maxOfflineTime) {
            long ms = maxOfflineTime - (sys - Management.getPoliciesTime());

            if (ms <= 5000L) {
                ms = maxOfflineTime;
                ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_MAX_OFFLINE);
            }

            if (0 < ms) {
                handler.sendMessageDelayed(handler.obtainMessage(mask, 0, 0), ms);
            }
        }
    }

    // schedule upgrade warnings
    public void scheduleUpgradeWarnings(long sys) {
        if (!PolicyManager.isPolicyEnabled("DisableRequiredUpgrade")) {
            int mask = WarningType.MSG_UPGRADE_WARNING.ordinal();
            handler.removeMessages(mask);

            // create warning messages for when to warn about upd window elapsing
            long upgradeWindow = PolicyManager.getUpgradeGracePeriod();

            if (Management.getUpgradeAvailableTime() != 0 && PolicyManager.getUpgradeGracePeriod() > 0) {
                // Example: a window of 3600000 with the upgrade 600000 ago leaves 3000000.
                // Messages go out in 1200000, 2100000 and 2700000 ms, carrying 30, 15 and 5 in
                // arg1, and a lead time already passed is skipped.
                long ms = upgradeWindow - (sys - Management.getUpgradeAvailableTime());
                long ms2 = ms - 1800000L; // 30 min
            
                if (0 < ms2) {
                    handler.sendMessageDelayed(handler.obtainMessage(mask, 30, 0), ms2);
                }
            
                ms2 = ms - 900000L; // 15 min
            
                if (0 < ms2) {
                    handler.sendMessageDelayed(handler.obtainMessage(mask, 15, 0), ms2);
                }
            
                ms2 = ms - 300000L; // 5 min
            
                if (0 < ms2) {
                    handler.sendMessageDelayed(handler.obtainMessage(mask, 5, 0), ms2);
                }
            }
        }
    }

    @Override
    public void run() {
        // The thread parks on its private lock; an interrupt ends the wait, and the interrupt flag
        // is set again before run returns.
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // schedule logon warnings
    public void scheduleLogonWarnings(long sys) {
        // Only logon warning messages are removed, so a max offline message scheduled separately
        // stays queued.
        int mask = WarningType.MSG_LOGON_WARNING.ordinal();
        handler.removeMessages(mask);

        long maxOfflineTime = PolicyManager.getMaxOfflinePeriod();
        if (0 < maxOfflineTime) {
            long ms = maxOfflineTime - (sys - Management.getPoliciesTime());
            long ms2 = ms - 1800000L; // 30 min

            if (0 < ms2) {
                handler.sendMessageDelayed(handler.obtainMessage(mask, 30, 0), ms2);
            }

            ms2 = ms - 900000L; // 15 min

            if (0 < ms2) {
                handler.sendMessageDelayed(handler.obtainMessage(mask, 15, 0), ms2);
            }

            ms2 = ms - 300000L; // 5 min
            if (0 < ms2) {
                handler.sendMessageDelayed(handler.obtainMessage(mask, 5, 0), ms2);
            }
        }
    }

    public void cancelWarnings() {
        // stop the warnings
        if (handler != null) {
            handler.removeMessages(WarningType.MSG_UPGRADE_AVAILABLE_WARNING.ordinal());
            handler.removeMessages(WarningType.MSG_UPGRADE_WARNING.ordinal());
            handler.removeMessages(WarningType.MSG_LOGON_WARNING.ordinal());
            handler.removeMessages(WarningType.MSG_MAX_OFFLINE.ordinal());
        }
    }

}
