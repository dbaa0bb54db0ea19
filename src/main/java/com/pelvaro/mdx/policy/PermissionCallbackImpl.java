package com.pelvaro.mdx.policy;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.plugins.Logging;

/**
 * The GET_ACCOUNTS request (code 1234) the ADAL sign-in needs: a denial raises the denied error,
 * or the never-ask one when no rationale can be shown any more; a grant clears both.
 */
class PermissionCallbackImpl implements ActivityHost.PermissionResultListener {
    final IntunePolicyHandler outer;

    PermissionCallbackImpl(IntunePolicyHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1234) return;
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Logging.getPlugin().Critical("MDX-PolicyManager", "GET_ACCOUNTS permission denied.");
            boolean rationale = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || activity.shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS);
            ActivationStateManager.addErrorCode(rationale ? IntunePolicyHandler.permissionRequestDeniedError
                    : IntunePolicyHandler.permissionRequestDeniedNeverAskError);
        } else {
            ActivationStateManager.removeErrorCode(IntunePolicyHandler.permissionRequestDeniedError);
            ActivationStateManager.removeErrorCode(IntunePolicyHandler.permissionRequestDeniedNeverAskError);
        }
    }
}
