/*
 * Gives the system the binder of one contact sync adapter shared by every instance of this
 * service. ctx_onCreate creates the adapter under a lock the first time, using the application
 * context, and onMAMBind returns that adapter's binder.
 */
package com.pelvaro.contacts

import android.content.Intent
import android.os.IBinder
import citrix.android.app.Service
import com.microsoft.intune.mam.client.app.MAMService

class LocalContactSyncAdapterService : MAMService() {

    companion object {
        private val lock = Any()
        // Single sync adapter instance shared by every instance of this service
        private var syncAdapter: LocalContactSyncAdapter? = null
    }

    override fun onMAMBind(intent: Intent?): IBinder? {
        val binder: IBinder? = syncAdapter?.syncAdapterBinder
        binder?.let { return it }
        // Thrown when no adapter or binder exists yet.
        throw IllegalArgumentException()
    }

    override fun ctx_onCreate() {
        super.ctx_onCreate()
        synchronized(lock) {
            if (syncAdapter == null) {
                syncAdapter = LocalContactSyncAdapter(Service.getApplicationContext(this@LocalContactSyncAdapterService), true)
            }
        }
    }
}
