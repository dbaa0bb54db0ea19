/*
 * Checks periodically for expired rights-managed content. A Timer fires every five minutes on its
 * own thread and posts message 1 to a Handler on the thread that built this object. handleMessage
 * then launches one RightsExpiryTask on the AsyncTask thread pool if IRM is enabled. The task
 * queries licenses whose expiry date has passed, finds each license's messages not yet flagged,
 * and passes them to deleteExpiredAttachments. That method removes attachments, clears body text
 * and sets the flag so the same message is skipped on later runs. isRightsExpired offers the same
 * expiry test for a single license key.
 */
package com.pelvaro.exchange;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.pelvaro.LogHelper;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.common.time.Time;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

public class ExpirationCheckHandler implements Handler.Callback {
    private static final String logTag = "v";
    private Context context;
    private Handler handler;
    private Timer timer;
    /**
     * Holds the last task launched. It is read and written only in handleMessage, so only on the
     * handler's thread.
     */
    private RightsExpiryTask currentTask = null;
    private final TimerTask checkTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's background thread; posting message 1 moves the work onto the
            // handler's thread.
            handler.sendEmptyMessage(1);
        }
    };

    public ExpirationCheckHandler(Context context) {
        this.context = context;
        // The Handler binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one.
        handler = new Handler(this);
        // With an initial delay of 0, the first check fires as soon as the object is constructed.
        timer = new Timer();
        // check rights expiry once every 5 minutes
        timer.scheduleAtFixedRate(checkTask, 0, 5 * 60 * 1000);
    }


    public void stop() {
        // Stops future ticks; a task already started keeps running. A cancelled Timer cannot be
        // rescheduled, so a stopped instance cannot be restarted.
        timer.cancel();
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1) {
            try {
                if (EmailPolicyManager.isIrmEnabled()) {
                    // At most one task runs at a time: a new one starts only if none exists or the
                    // previous one has finished. Ticks that arrive while a task runs are dropped.
                    if (currentTask == null || currentTask.getStatus() == AsyncTask.Status.FINISHED) {
                        currentTask = new RightsExpiryTask(context);
                        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } catch (RejectedExecutionException e) {

            }
        }

        // Every message is reported as handled, whatever its what value.
        return true;
    }

    /**
     * Acts only on a non-null message with a real id and account key, where -1 means unset. It
     * deletes the attachment files, nulls five body text fields, then sets flag 0x400000 so the
     * background query skips this message next time.
     */
    public static void deleteExpiredAttachments(Context context, EmailContent.Message2 message) {
        if (message != null && message.getId() != -1L && message.accountKey != -1L) {
            AttachmentUtilities.deleteMessageAttachments(context, message.accountKey, message.getId());
            LogHelper.debug(logTag, "deleting expired message attachments - " + message.getId());

            EmailContent.MessageBody body = EmailContent.MessageBody.restoreBodyWithMessageId(context, message.getId());
            if (body != null) {
                body.setHtmlContent(null);
                body.setTextContent(null);
                body.setHtmlReply(null);
                body.setTextReply(null);
                body.setIntroText(null);
                // Writes the nulled fields back by message id, so the stored body loses its
                // content.
                EmailContent.MessageBody.updateBodyWithMessageId(context, message.getId(), body.toContentValues());
                LogHelper.debug(logTag, "resetting message's body content - " + message.getId());
            }
            // mark flag that attachment has expired
            message.flags |= 0x400000;
            // Only the flags column is written, so other stored columns of the message stay as
            // they were.
            ContentValues cv = new ContentValues(1);
            cv.put("flags", message.flags);
            message.update(context, cv);
        }
    }

    /**
     * Returns false for key -1, for a missing license, or for an expiry date of 0 or below.
     * Example: an expiry of 1000 with now at 2000 gives true; an expiry equal to now gives false,
     * because the comparison is strict.
     */
    public static boolean isRightsExpired(Context context, long rightsrightsManagementLicenseKey) {
        if (rightsrightsManagementLicenseKey != -1) {
            RightsManagementLicense rightsmanagementlicense = RightsManagementLicense.restoreRightsManagementLicenseWithId(context, rightsrightsManagementLicenseKey);
            if (rightsmanagementlicense != null) {
                // Now is taken in UTC milliseconds, the same scale the stored expiry date is
                // compared against.
                Time time = Time.getInstance("UTC");
                time.setToNow();
                long currentTimeMillis = time.toMillis(false);
                if (rightsmanagementlicense.getContentExpiryDate() > 0 && (rightsmanagementlicense.getContentExpiryDate() < currentTimeMillis)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class RightsExpiryTask extends AsyncTask<Void, Void, Void>{

        private Context context;
        private ContentResolver resolver;

        public RightsExpiryTask(Context ctx) {
            this.context = ctx;
            this.resolver = citrix.android.content.Context.getContentResolver(ctx);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Cursor rightIdCursor = null;
            Cursor messagesCursor = null;
            try {
                LogHelper.debug(logTag, "starting IRM content expiration check");
                Time time = Time.getInstance("UTC");
                time.setToNow();
                // check for rights that expired
                rightIdCursor = citrix.android.content.ContentResolver.query(resolver, RightsManagementLicense.CONTENT_URI, RightsManagementLicense.CONTENT_PROJECTION, "contentExpiryDate<=? and contentExpiryDate > 0", new String[]{Long.toString(time.toMillis(false))}, null);
                while (rightIdCursor.moveToNext()) {
                    long accountId = rightIdCursor.getLong(1);
                    long rightsId = rightIdCursor.getLong(0);
                    // Matches messages of this license and account whose flags lack bit 4194304.
                    // That is the same bit as the 0x400000 set by deleteExpiredAttachments, so
                    // messages already handled are not revisited.
                    messagesCursor = citrix.android.content.ContentResolver.query(resolver, EmailContent.Message2.CONTENT_URI, EmailContent.Message2.ID_COLUMN_PROJECTION, "rightsManagementLiscenseKey=? AND accountKey=? AND (flags&4194304)==0", new String[]{Long.toString(rightsId), Long.toString(accountId)}, null);
                    while (messagesCursor.moveToNext()) {
                        long messageid = messagesCursor.getLong(0);
                        EmailContent.Message2 message = EmailContent.Message2.restoreMessageWithId(context, messageid);
                        //mark the message's attachment as expired
                        deleteExpiredAttachments(context, message);
                    }
                    // The cursor is closed and nulled after each license, so the finally block
                    // closes only a cursor left open by an exception.
                    messagesCursor.close();
                    messagesCursor = null;
                }
            } finally {
                if (messagesCursor != null) {
                    messagesCursor.close();
                }
                if (rightIdCursor != null) {
                    rightIdCursor.close();
                }

            }
            return null;
        }
    }
}
