/*
 * Opens attachments served by the app's own content providers, with separate paths for Worx
 * settings files and calendar invites. launch builds an open intent based on the URI authority,
 * then picks a path by MIME type. Worx types go to openSettingsFile and calendar types go to
 * parseIcsAndOpen, while everything else goes straight to startViewerActivity. Both special paths
 * do their lookups on an IO thread with RxJava, switch back to the main thread for results, and
 * hand the Disposable to listener.addSubscription. Because that call uses a safe call, a null
 * listener means the Single is never even built, so those paths then do nothing. The companion
 * object holds static MIME checks, the app-name lookup and canOpen.
 */
package com.pelvaro.emailcommon.attachment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import com.pelvaro.LogHelper
import com.pelvaro.calendar.eventinfo.EventInfoActivity
import com.pelvaro.calendar.ics.ICalendarUtility
import com.pelvaro.calendar.ics.IcsHelper
import com.pelvaro.email.AttachmentInfo
import com.pelvaro.email.Email
import com.pelvaro.email.provider.MediaStoreProvider
import com.pelvaro.emailcommon.ProgressDialogFragment
import com.pelvaro.emailcommon.mail.EmailAddress
import com.pelvaro.emailcommon.provider.Account
import com.pelvaro.emailcommon.provider.EmailContent
import com.pelvaro.emailcommon.utility.CommonUtils
import com.pelvaro.mail.droid.cigna.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

/**
 * WorxAttachmentHandler is used for handling Worx Attachments (mailer, web, etc.) and Calendar (.ics) attachments.
 */
class WorxAttachmentHandler(context: Context, attachmentInfo: AttachmentInfo, listener: AttachmentHandler.AttachmentListener?) :
        AttachmentHandler(context, attachmentInfo, listener) {

    override fun launch() {
        LogHelper.debug("CtxAttHandler", "Opening the attachment ${attachmentInfo.displayName}")
        try {
            var intent: Intent? = null

            // displayName holds the URI string, and its authority decides how the intent is built.
            val uri = Uri.parse(attachmentInfo.displayName)
            // Both provider authorities use createOpenIntent. The mediastore authority instead
            // uses createOpenIntentForUri plus an abs_path extra that holds the resolved file's
            // absolute path.
            if (uri.authority == "com.pelvaro.email.attachmentprovider" || uri.authority == "com.pelvaro.mail.emailfileprovider") {
                intent = attachmentInfo.createOpenIntent(context, attachmentInfo.accountKey)
            } else if (uri.authority == "com.pelvaro.email.mediastore") {
                intent = attachmentInfo.createOpenIntentForUri(context, uri, attachmentInfo.accountKey)
                intent.putExtra("abs_path", MediaStoreProvider.resolveMediaFile(context, attachmentInfo.displayName).absolutePath)
            }
            // Any other authority leaves intent null, so launch returns without opening anything
            // or showing a toast.
            if (intent != null) {
                val type = attachmentInfo.mimeType
                // A Worx type takes the settings path only with an Activity context. Otherwise it
                // falls through to the calendar check and then to the plain viewer.
                if (isWorxType(type) && context is Activity) {
                    openSettingsFile(intent, context as Activity)
                } else if (isCalendarType(attachmentInfo.mimeType)) {
                    // The calendar path later starts a meeting intent built from the parsed invite
                    // contents.
                    parseIcsAndOpen(intent, uri)
                } else {
                    startViewerActivity(intent, uri)
                }
            }
        } catch (e: ActivityNotFoundException) {
            // Only a start made synchronously here is covered. The async paths start activities
            // later, in their own callbacks, outside this try.
            CommonUtils.showToastResource(context, R.string.message_view_display_attachment_toast)
        }

    }

    companion object {

        /**
         * Helper method to return the app name associated with the given content type.
         *
         * @param context Reference to an {@link Context} instance.
         * @param contentType The attachment content type.
         */
        fun getAppName(context: Context, contentType: String): String {
            // The comparison ignores case, and any other type falls back to the mail app name, so
            // "APPLICATION/WORXWEB" gives the web app name.
            return when {
                contentType.equals("application/worxweb", ignoreCase = true) -> context.getString(R.string.ww_app_name)
                contentType.equals("application/worxmail", ignoreCase = true) -> context.getString(R.string.wm_app_name)
                else -> context.getString(R.string.wm_app_name)
            }
        }

        /**
         * Helper method to check if the attachment is of worx type
         *
         * @param mimeType The attachment mime type.
         */
        fun isWorxType(mimeType: String): Boolean {
            // Unlike getAppName, this check is case-sensitive, so "APPLICATION/WORXMAIL" is not a
            // Worx type.
            return mimeType == "application/worxmail" || mimeType == "application/worxweb"
        }

        /**
         * Helper method to check if the attachment is of type Calendar
         *
         * @param mimeType The attachment mime type.
         */
        fun isCalendarType(mimeType: String): Boolean {
            return mimeType == "text/calendar"
        }

        /**
         * Method to check if the application can handle the given file attachment, by checking that
         * its intent resolves to a component or if the attachment is of Worx type.
         *
         * @param context Reference to an {@link Context} instance.
         */
        fun canOpen(context: Context, info: AttachmentInfo): Boolean {
            // For a non-Worx type, the result is true only if createOpenIntent yields an intent
            // with an explicit component. Worx types return true without building any intent.
            return if (!isWorxType(info.mimeType)) {
                val attachmentIntent = info.createOpenIntent(context, info.accountKey)
                val canOpen = attachmentIntent.component != null

                canOpen
            } else {
                true
            }
        }
    }

    /**
     * Method to parse and read the ics content first from the text file and then from the parsed content
     * starts the meeting invite
     */
    private fun parseIcsAndOpen(intent: Intent, uri: Uri) {
        // The callable runs on an IO thread. Any exception it throws, such as for empty text, a
        // missing account or an empty parse result, ends up in onError below.
        listener?.addSubscription(
                Single.fromCallable(Callable<String> {
                    val icsHelper = IcsHelper()
                    val icsText = icsHelper.readIcsText(context, uri)
                    if (TextUtils.isEmpty(icsText)) {
                        throw IllegalStateException("text content from uri: $uri is null ")
                    }
                    var accountId = attachmentInfo.accountKey
                    // A key of 0 or less, for example -1, falls back to the default account before
                    // the email lookup.
                    if (accountId <= 0) {
                        accountId = Account.getDefaultAccountId(context)
                    }
                    val emailAddress = icsHelper.getAccountEmail(context, accountId)
                            ?: throw IllegalArgumentException("No account found for accountId: $accountId")
                    // The invite is parsed against the account's email address, and an empty
                    // result counts as a failure.
                    val parsedIcsContent = ICalendarUtility.parseIcsContents(icsText, emailAddress)
                    if (TextUtils.isEmpty(parsedIcsContent)) {
                        throw IllegalStateException("parsed ics content is null for text content: $icsText for account: $accountId")
                    }
                    parsedIcsContent
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableSingleObserver<String>() {
                            // This runs on the main thread and starts the meeting intent through
                            // the shared viewer setup.
                            override fun onSuccess(meetingInfo: String) {
                                // The event screen gets the parsed meeting data before the
                                // shared viewer setup is applied.
                                val intent = EventInfoActivity.createMeetingIntent(context, meetingInfo)
                                startViewerActivity(intent, uri)
                            }

                            // Every failure inside the callable is logged and shown to the user as
                            // the same read-error toast.
                            override fun onError(e: Throwable) {
                                LogHelper.error("CtxAttHandler", "Error occurred while parsing ics content : " + e.message)
                                CommonUtils.showToastResource(context, R.string.ics_read_error_msg)
                            }
                        }))
    }

    /**
     * Creates a viewer activity for the attachment and start the activity
     */
    private fun startViewerActivity(intent: Intent, uri: Uri) {
        // When Email.isStarted() is true, the intent is marked for test mode.
        if (Email.isStarted()) {
            intent.putExtra("com.pelvaro.common.intent.extra.TEST_MODE", true)
        }
        // This overwrites any data and type the caller's intent held. displayName serves both as
        // the title and as the FILE_PATH extra.
        intent.setDataAndType(uri, attachmentInfo.mimeType)
        intent.putExtra(Intent.EXTRA_TITLE, attachmentInfo.displayName)
        intent.putExtra("com.pelvaro.common.intent.extra.FILE_PATH", attachmentInfo.displayName)
        intent.putExtra("com.pelvaro.common.intent.extra.ATTACHMENT_ID", attachmentInfo.id)
        // The listener is notified before the start. With a null listener, ATTACHMENT_OPTIONS is
        // put as null.
        listener?.onFileReady(context, "AttachmentView", "100x FileOpened.MessageView", attachmentInfo.mimeType)
        intent.putParcelableArrayListExtra("com.pelvaro.common.intent.extra.ATTACHMENT_OPTIONS", listener?.getMediaList(attachmentInfo))
        // Assigning flags replaces any flags the intent already had, leaving only NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Helper method to handle the display of the settings message.
     */
    private fun openSettingsFile(intent: Intent, activity: Activity) {
        // The dialog shown here is dismissed in both onSuccess and onError; it is shown only when a listener exists.
        if (listener != null) {
            ProgressDialogFragment.show(activity, activity.getString(R.string.strConnectionDialogMsg))
        }

        listener?.addSubscription(
                Single.fromCallable(Callable<Pair<Account?, EmailContent.Message2?>> {
                    // A key of -1 means absent and yields null for that part without a lookup,
                    // which onSuccess then treats as a failure.
                    val account = if (attachmentInfo.accountKey != -1L) Account.restoreAccountWithId(activity, attachmentInfo.accountKey) else null
                    val message = if (attachmentInfo.messageKey != -1L) EmailContent.Message2.restoreMessageWithId(activity, attachmentInfo.messageKey) else null
                    return@Callable Pair(account, message)
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableSingleObserver<Pair<Account?, EmailContent.Message2?>>() {
                            override fun onSuccess(accountMessage: Pair<Account?, EmailContent.Message2?>) {
                                // The progress dialog is dismissed first in both outcomes, before
                                // the result is examined.
                                ProgressDialogFragment.dismiss(activity)
                                val account = accountMessage.first
                                val message = accountMessage.second

                                // Both the account and the message are required; if either is
                                // missing, the failure is only logged and no dialog appears.
                                if (account != null && message != null) {
                                    val toAddresses = EmailAddress.parseAddressList(message.to)
                                    val fromAddresses = EmailAddress.parseAddressList(message.from)
                                    var isExchangeSettings = false
                                    if (toAddresses != null && fromAddresses != null) {
                                        // This is true only for exactly one To address and one
                                        // From address, where From equals the account's address by
                                        // case-sensitive comparison, e.g. a message the account
                                        // sent to a single recipient.
                                        if (toAddresses.size == 1 && fromAddresses.size == 1 && account.emailAddress == fromAddresses[0].address) {
                                            isExchangeSettings = true
                                        }
                                    }

                                    // The app name shown in the dialog comes from the MIME type
                                    // through getAppName.
                                    val appName = getAppName(activity, attachmentInfo.mimeType)
                                    showDialog(activity, intent, appName, isExchangeSettings)
                                } else {
                                    LogHelper.error("CtxAttHandler", "Cannot open Settings file as result is incorrect")
                                }
                            }

                            override fun onError(e: Throwable) {
                                ProgressDialogFragment.dismiss(activity)
                                LogHelper.error("CtxAttHandler", "Failed obtaining account and message details\n" + e.message)
                            }
                        }))
    }

    /**
     * The open intent goes to the import dialog, which is shown through the platform fragment
     * manager under the tag "CtxAttHandler".
     */
    private fun showDialog(activity: Activity, intent: Intent, appName: String, isExchangeSettings: Boolean) {
        ImportSettingsDialogFragment
                .newInstance(appName, isExchangeSettings, intent)
                .show(activity.fragmentManager.beginTransaction(), "CtxAttHandler")
    }

}
