/*
 * Finds the name of the current process by matching its pid against the ActivityManager's list of
 * running processes. It returns an empty string when no entry matches or when any exception is
 * thrown.
 */
package com.pelvaro.authmanagerlite.sso

import android.app.ActivityManager
import android.content.Context

object CurrentProcessName {
    fun getCurrentProcessName(context: Context): String {

        try {
            val pid = android.os.Process.myPid()

            val manager: ActivityManager =
                citrix.android.content.Context.getSystemService(context, Context.ACTIVITY_SERVICE) as ActivityManager
            for(process in manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName
                }
            }
        } catch (ex: Exception) {
            // doesn't really matter.  Just fall through to return empty string
        }

        return ""
    }
}
