/*
 * Receives the delayed warning messages posted by WarningScheduler and takes its context from the
 * scheduler's static contextRef. A recognised message adds a logon, upgrade or max offline error
 * code, then alarms are updated, the app is locked and global state is saved. It acts only while
 * the process state is expired and the context is still alive.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.ManagementHelper;

final class WarningMessageHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        Context context = WarningScheduler.contextRef.get();
        if (context == null) {
            return;
        }
        // fromCode maps 0 to logon, 1 to upgrade, 2 to upgrade available and 3 to max offline; any
        // other code gives null and is dropped below.
        WarningScheduler.WarningType type = WarningScheduler.WarningType.fromCode(msg.what);

        if (!ProcessStateManager.isStateExpired()) {
            return;
        }

        if (type == null) {
            return;
        }

        switch (type) {
        case MSG_LOGON_WARNING:
            ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_WARNING);
            break;

        case MSG_UPGRADE_WARNING:
            if (!PolicyManager.isPolicyEnabled("DisableRequiredUpgrade")) {
                ActivationStateManager.addErrorCode(Management.ERROR_CODE_UPGRADE_WARNING);
            }
            break;

        case MSG_MAX_OFFLINE:
            ActivationStateManager.removeErrorCode(Management.ERROR_CODE_LOGON_WARNING);
            ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_MAX_OFFLINE);
            break;

        // The upgrade available type also lands here; after logging, control still reaches the
        // alarm update, lock and save below.
        default:
            Logging.getPlugin().Critical("MDX-Application",  "Unknown message code, " + msg.what + ", is passed to UI handler.");
            break;
        }

        ManagementHelper.updateAlarms(false);
        CtxAppLocked.lockApp(context);
        AppStateContentProvider.saveGlobalState(context);
    }

}
