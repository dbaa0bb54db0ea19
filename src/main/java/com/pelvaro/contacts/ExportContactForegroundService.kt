/*
 * Copies an account's contacts into the device contacts or removes them, inside a foreground
 * service that shows a progress notification. createIntent builds a start intent that carries an
 * account id and an action. onMAMStartCommand restores the account from that id and routes to
 * exportContacts or deleteContacts. Each of those starts a thread with a fixed order: show the
 * progress notification through startForeground, call LocalContactSyncUtility, leave the
 * foreground, then post a completion notification under the same id. The shared isExportDone flag
 * is cleared when each call starts and set again only when a run with a non-null account
 * completes.
 */
package com.pelvaro.contacts

import android.accounts.Account as AndroidAccount
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.provider.ContactsContract
import android.test.mock.MockContentResolver
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationCompat
import citrix.android.app.Service
import citrix.android.content.Context
import citrix.android.content.Intent as CitrixIntent
import com.pelvaro.LogHelper
import com.pelvaro.email.AccountPreferences
import com.pelvaro.emailcommon.BitmapLoader
import com.pelvaro.emailcommon.provider.Account
import com.pelvaro.emailcommon.utility.NotificationHelper
import com.pelvaro.mail.droid.cigna.R
import com.microsoft.intune.mam.client.app.MAMService

open class ExportContactForegroundService : MAMService() {

    /**
     * Empty binder returned on every bind; it exposes no methods of its own.
     */
    private val binder = ServiceBinder()
    /**
     * Threads started by the latest exportContacts and deleteContacts calls; each call replaces
     * its field without joining or stopping the earlier thread.
     */
    private var   addThread: Thread ? = null
    private var deleteThread: Thread? = null

    /**
     * Open so tests can subclass it.
     */
    @VisibleForTesting
    open inner class ServiceBinder : Binder()

    override fun onMAMBind(intent: Intent?): IBinder {
        LogHelper.debug(logTag, "ExportContactForegroundService onMAMBind() called" + binder)
        return binder
    }

    override fun ctx_onCreate() {
        super.ctx_onCreate()
        LogHelper.debug(logTag, "ExportContactForegroundService started ")
    }

    override fun onMAMStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent starts no work, but START_STICKY still asks the system to recreate the
        // service after it is killed.
        if (intent == null) return START_STICKY

        val action = CitrixIntent.getAction(intent)
        // A missing extra yields -1, which is passed to restoreAccountWithId as is; a null account
        // reaches the worker thread, which logs and skips the work.
        val accountId = CitrixIntent.getLongExtra(intent, accountIdKey, -1)
        val account = Account.restoreAccountWithId(Service.getBaseContext(this@ExportContactForegroundService), accountId)
        // Without an action nothing runs, and an unknown action is only logged; both paths still
        // return START_STICKY.
        if (action != null) {
            when (action) {
                addContactsAction -> {
                    // The start command passes null for the Uri and resolver arguments, which are
                    // only forwarded to LocalContactSyncUtility.
                    exportContacts(account, null, null, null)
                }

                deleteContactsAction -> {
                    deleteContacts(account, null, null)
                }

                else -> {
                    LogHelper.debug(logTag, "No valid action found !")
                }
            }
        } else {
            LogHelper.debug(logTag, "Account is null, Skipping actions !!")
        }
        return START_STICKY
    }

    fun deleteContacts(account: Account?, contactsUri: Uri?, contentIds: MockContentResolver?){
        // Cleared before the thread starts, so the flag reads false while this run is pending,
        // even if an earlier run already set it.
        isExportDone = false
        deleteThread = Thread {
            LogHelper.debug(logTag, "Start bulk delete contact service")
            if (account != null) {
                // Automatic contact sync is switched off for the account, named by its email
                // address under the com.pelvaro.exchange account type, before its contacts are
                // deleted.
                val exAccount = AndroidAccount(account.emailAddress, "com.pelvaro.exchange")
                ContentResolver.setSyncAutomatically(exAccount, ContactsContract.AUTHORITY, false)
                val notification = buildProgressNotification(
                    Context.getString(Service.getBaseContext(this@ExportContactForegroundService), R.string.export_contacts_disable_progress),
                    account.id
                )
                val startTime = System.currentTimeMillis()
                // The foreground notification goes up before the long delete.
                // stopForegroundService removes it afterward, so the completion notification can
                // take the same id.
                startForegroundNotification(notificationId, notification)
                LocalContactSyncUtility.deleteAccountContacts(Service.getBaseContext(this@ExportContactForegroundService),account, contactsUri, contentIds)
                stopForegroundService()
                showCompletionNotification(
                    Context.getString(Service.getBaseContext(this@ExportContactForegroundService), R.string.export_contacts_disable_success),
                    account.id
                )
                // Whole seconds, truncated: 2,500 ms gives 2.5 and then 2.
                val elapsedSeconds = ((System.currentTimeMillis() - startTime) / 1000.0).toInt()
                LogHelper.debug(logTag,
                    "Total time taken to delete ${elapsedSeconds.toString()}seconds"
                )
                // Reached only after the delete returns normally; with a null account the flag
                // stays false.
                isExportDone = true
            }
            else{
                LogHelper.debug(logTag, "Skipping Contacts delete operation as no exhange account found")
            }
        }
        deleteThread?.start()
    }

    fun exportContacts(account: Account?, insertedIds: Uri?, contacts: MockContentResolver?, contentIds: MockContentResolver?) {
        isExportDone = false
        addThread = Thread {
            LogHelper.debug(logTag, "Start Add Foreground service")
            if (account != null) {
                val notification = buildProgressNotification(
                    Context.getString(Service.getBaseContext(this@ExportContactForegroundService), R.string.export_contacts_enable_progress),
                    account.id
                )
                val startTime = System.currentTimeMillis()
                // Same order as deleteContacts: progress notification in the foreground, export,
                // leave the foreground, completion notification.
                startForegroundNotification(notificationId, notification)
                LocalContactSyncUtility.exportAccountContacts(Service.getBaseContext(this@ExportContactForegroundService),  account, insertedIds, contacts, contentIds)
                stopForegroundService()
                showCompletionNotification(
                    Context.getString(Service.getBaseContext(this@ExportContactForegroundService), R.string.export_contacts_enable_success),
                    account.id
                )
                val elapsedSeconds = ((System.currentTimeMillis() - startTime) / 1000.0).toInt()
                LogHelper.debug(logTag,
                    "Total time taken to export ${elapsedSeconds.toString()} seconds")
                // Clears the stored export-contacts flag once the export returns; the delete path
                // leaves it unchanged.
                AccountPreferences.getInstance(this).setExportContactsFlag(false)
                isExportDone = true
            }
            else{
                LogHelper.debug(logTag, "Skipping Contacts export as no exchange account found")
            }
        }
        addThread?.start()
    }

    fun buildProgressNotification(title: String, accountId: Long): Notification {
        // Uses the same NotificationHelper arguments as the completion notification;
        // setProgress(0, 0, true) shows an indeterminate bar with no maximum.
        val notificationBuilder = NotificationHelper.createBuilder(Service.getBaseContext(this), 2, accountId)
        notificationBuilder
            .setStyle(NotificationCompat.BigTextStyle())
            .setContentTitle(title)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.ic_status_bar_svg)
            .setLargeIcon(BitmapLoader.loadBitmap(Service.getBaseContext(this), R.mipmap.ic_launcher_round))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setProgress(0, 0, true)
            .setColor(
                Context.getResources(
                    Service.getBaseContext(
                        this@ExportContactForegroundService
                    )
                ).getColor(R.color.notification_initials_bitmap_background_color)
            )
        return notificationBuilder.build()
    }

    fun showCompletionNotification(completionTitle: String, accountId: Long){
        // setProgress(0, 0, false) removes the bar and setOngoing(false) lets the user dismiss it;
        // posting under notificationId replaces any notification already shown with that id.
        NotificationHelper.createBuilder(Service.getBaseContext(this), 2, accountId).apply {
            setOngoing(false)
            setContentTitle(completionTitle)
            setContentText("")
            setProgress(0, 0, false)
            setSmallIcon(R.drawable.ic_status_bar_svg)
            setColor(Context.getResources(Service.getBaseContext(this@ExportContactForegroundService)).getColor(R.color.notification_initials_bitmap_background_color))
            val notificationManager = Context.getSystemService(
                Service.getBaseContext(this@ExportContactForegroundService),
                android.content.Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            notificationManager.notify(notificationId, build())
        }
    }

    /**
     * Open so tests can replace the real foreground start and stop.
     */
    @VisibleForTesting
    open fun startForegroundNotification(id: Int, notification: Notification) {
        startForeground(id, notification)
    }


    @VisibleForTesting
    open fun stopForegroundService(){
        // true also removes the progress notification as the service leaves the foreground.
        stopForeground(true)
    }

    companion object{
        @JvmField
        var isExportDone:Boolean = false
        @JvmField
        var addContactsAction = "intent_action_add_contacts"
        @JvmField
        var deleteContactsAction = "intent_action_delete_contacts"
        private var logTag = "ExportContactService"
        private var notificationId = 1
        var accountIdKey = "key_account_id"

        @JvmStatic
        fun createIntent(context: android.content.Context, account: Account, addContacts: Boolean): Intent {
            val exportIntent = CitrixIntent.createObject(context, ExportContactForegroundService::class.java)
            CitrixIntent.putExtra(exportIntent, accountIdKey, account.id)
            if (addContacts)
                CitrixIntent.setAction(exportIntent, addContactsAction)
            else{
                CitrixIntent.setAction(exportIntent, deleteContactsAction)
            }
            return exportIntent
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopSelf()
    }
}
