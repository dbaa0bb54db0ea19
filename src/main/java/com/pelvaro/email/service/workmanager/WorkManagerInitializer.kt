@file:JvmName("WorkManagerInitializer")

package com.pelvaro.email.service.workmanager

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import com.pelvaro.LogHelper

/**
 * this method is used for initializing work manager with the given context
 */

fun initialize(context: Context?) {
    try {
        val configuration: Configuration = Configuration.Builder().build()
        if (context != null) {
            // A null context is skipped silently; exceptions from initialize, such as one for a
            // second call, are only logged.
            WorkManager.initialize(context, configuration)
        }
    } catch (e: Exception) {
        LogHelper.error("WorkManagerInitializer", "error in initializeWorkManager!! ${e.message}")
    }
}
