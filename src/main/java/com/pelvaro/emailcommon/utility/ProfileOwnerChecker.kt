/*
 * Reports whether the one hard-coded device-policy package is an active admin that is also the
 * profile owner, and returns false when there are no active admins.
 */
package com.pelvaro.emailcommon.utility

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context

object ProfileOwnerChecker {

    fun isWorkProfileOwner(context: Context): Boolean {
        val dpm = citrix.android.content.Context.getSystemService(context, Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val activeAdmins: MutableList<ComponentName> = dpm.activeAdmins ?: return false
        activeAdmins.forEach { compName ->
            if (compName.packageName == "com.google.android.apps.work.clouddpc" &&
                            dpm.isProfileOwnerApp(compName.packageName)) {
                return true
            }
        }
        return false
    }
}
