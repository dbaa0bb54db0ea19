/*
 * Decides whether a caller should hold off because of encryption state. It reads error codes, the
 * skip-wait policy, the encryption key flag, EncryptionPlugin's install and hook status, and the
 * management state.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.os.Looper;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;

public class EncryptionHelper {
    public static boolean isDelayOrQuitRequired(Context appContext) {
        if (ActivationStateManager.hasErrorCode(Encryption.ERROR_CODE_UNSUPPORTED_POLICY_CHANGE)) {
            // Looper.myLooper() is null on a thread without a looper, which differs from the main
            // looper, so such threads count as background and get true. On the main thread the
            // method only logs a warning and falls through to false.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logging.getPlugin().Warning("MDX-EncryptionHelper",
                        "Unsupported encryption policy change - app is not UE-compliant and may crash");
            } else {
                Logging.getPlugin().Warning("MDX-EncryptionHelper",
                        "Unsupported encryption policy change - blocking thread");
                return true;
            }
        } else if (!PolicyManager.canSkipEncryptionWait()) {
            // Example: keys present and install complete but hooks failed gives true on a Managed
            // or Unregistered device and false under any other management state.
            if (!Encryption.getHaveEncryptionKeys()
                    || !EncryptionPlugin.bCompletedInstall
                    || EncryptionPlugin.bHooksFailed) {
                if (Management.getManagementState() == Management.ManagementState.Managed
		    || Management.getManagementState() == Management.ManagementState.Unregistered)
		    return true;
            }
        }
        return false;
    }
}
