/*
 * Queues the automatic messages carried in the launching intent. With progress shown, it then
 * waits until every queued message reports a result, a mailbox failure arrives, or a 60-second
 * timeout fires. Creation registers a SendResultListener with AttachmentController, wrapped in a
 * HandlerListener on this activity's handler, and starts IntentAttachmentTask, which sends each
 * message and collects the ids to wait for. The task and the listener share pendingMessageIds,
 * allQueued and lastSendSucceeded, and they change them only while holding the lock on
 * pendingMessageIds. onSendFinished sets RESULT_OK or RESULT_CANCELED and then finishes or shows a
 * failure dialog.
 */
package com.pelvaro.email.activity;

import android.os.Bundle;
import android.os.Handler;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.common.CtxAlertDialog;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.Email;
import com.pelvaro.email.HandlerListener;
import com.pelvaro.emailcommon.BuildFlags;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.AutomaticMessageSender;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Sends the automatic messages passed in the intent and waits for their
 * sending results.
 */
public class SendAutomaticMessageActivity extends InterceptingActivity {
    /**
     * Static, so it is shared across instances. When set, the task calls onComplete after queuing
     * and finishes without waiting for any results.
     */
    static SendCallback callback;

    /*
     * callback notified once the automatic messages have been sent
     */
    interface SendCallback {
        public void onComplete();
    }

    private final static String TAG;

    static {
        TAG = "SendAutomaticMessageActivity";
    }

    private AttachmentController controller;
    private Handler handler;
    private AttachmentController.Listener listener;
    private boolean takeUserToInboxOnFailure;
    private boolean showProgress;

    /**
     * Ids of queued messages whose result has not arrived yet. The background task adds to it and
     * the listener removes from it, both synchronized on the set itself.
     */
    private HashSet<Long> pendingMessageIds = new HashSet<>();
    /** Set once every message is queued: only then does an empty pending set end the wait. */
    private boolean allQueued;
    /**
     * Collects getAccountId() from each non-null SendResult; onMailboxStatus checks attachmentId
     * against these values.
     */
    private HashSet<Long> messageIds = new HashSet<>();
    /**
     * Set only when the intent holds exactly one message; otherwise -1 is what openInbox passes to
     * EmailActivity.createIntent.
     */
    private long firstMessageId = -1;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onCreate");
        }
        super.onMAMCreate(savedInstanceState);

        // The listener is registered here and removed in onMAMDestroy, so results reach this
        // instance only while it exists.
        controller = AttachmentController.getInstance(this);
        handler = new Handler();
        listener = new HandlerListener<>(handler, new SendResultListener());
        controller.addListener(listener);

        String displayMessage;
        // Defaults when an extra is absent: the text is the sending_message string,
        // inbox-on-failure is false and progress is true.
        if (Intent.hasExtra(getIntent(), "com.pelvaro.email.intent.extra.DISPLAY_MESSAGE")) {
            displayMessage = Intent.getStringExtra(getIntent(), "com.pelvaro.email.intent.extra.DISPLAY_MESSAGE");
        } else {
            displayMessage = Activity.getString(this, R.string.sending_message);
        }
        takeUserToInboxOnFailure = Intent.getBooleanExtra(getIntent(), "com.pelvaro.email.intent.extra.TAKE_USER_TO_INBOX_ON_FAILURE", false);
        showProgress = Intent.getBooleanExtra(getIntent(), "com.pelvaro.email.intent.extra.SHOW_PROGRESS", true);

        // The task starts before the dialog is built. Without progress the activity finishes at
        // once while the task keeps sending, and the task then skips its own wait.
        new IntentAttachmentTask().execute();
        if (showProgress) {
            new ProgressDialogFragment.Builder(this, displayMessage)
                    .setTitleColor(ViewUtils.getColorCompat(this,android.R.color.black))
                    .setIndeterminateDrawable(R.drawable.indeterminate_progress_animation)
                    .setTheme(R.style.CustomBackgroundDialog)
                    .setTextSize(R.dimen.progress_text_size)
                    .setCancelable(false)
                    .build();
        } else {
            finish();
        }
    }

    @Override
    public void onMAMDestroy() {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onDestroy");
        }
        controller.removeListener(listener);
        // Removing the timeout here keeps it from calling onSendFinished after the activity is
        // destroyed.
        handler.removeCallbacks(timeoutRunnable);
        super.onMAMDestroy();
    }

    /**
     * Reached from the listener, the timeout or the task. It removes the timeout first so the
     * timeout cannot fire after a result. On failure, the dialog's dismiss listener (not the OK
     * button) opens the inbox when asked and finishes, so every way out of the dialog ends the
     * activity.
     */
    private void onSendFinished(boolean success) {
        handler.removeCallbacks(timeoutRunnable);
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        // Without progress the activity already finished at creation, so only the result is set.
        if (showProgress) {
            ProgressDialogFragment.dismiss(this);

            if (success) {
                finish();
            } else {
                //show error message
                final SendAutomaticMessageActivity activity = this;
                CtxAlertDialog.Builder builder = new CtxAlertDialog.Builder(this)
                        .setTitleRes(R.string.send_failure_title)
                        .setMessageRes(R.string.send_failure_message)
                        .setPositiveButtonRes(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                        }).setPositiveTextColor(ViewUtils.getColorCompat(this,R.color.app_theme_color))
                        .setOnDismissListener((dialog -> {
                            if (activity.takeUserToInboxOnFailure) {
                                activity.openInbox();
                            }
                            activity.finish();
                        }))
                        .setCancelable(false);
                CtxAlertDialog ctxAlertDialog = builder.create();
                ctxAlertDialog.show();

            }
        }
    }

    @Override
    public boolean showMigrationGuide() {
        return false;
    }
    private void openInbox() {
        Activity.startActivity(this, EmailActivity.createIntent(this, firstMessageId));
    }

    /**
     * Posted by the task only while results are still pending; when it fires, the wait counts as a
     * failure.
     */
    private Runnable timeoutRunnable = () -> {
        LogHelper.warn(TAG, "Wait timed out");
        onSendFinished(false);
    };

    /**
     * Holds only the latest result, so the outcome follows whichever message reported last. For
     * example, one sent and then one failed ends as a failure.
     */
    private boolean lastSendSucceeded = false;

    /*
     * task to read automatic messages from Intent and send them
     */
    private class IntentAttachmentTask extends BackgroundTask<Void, Void, Void> {

        private ArrayList<AutomaticMessageSender.AutomaticMessage> attachments;

        /**
         * The messages are parsed here, on the thread that creates the task, so doInBackground
         * only sends them.
         */
        IntentAttachmentTask() {
            super(null);
            attachments = AutomaticMessageSender.parseAutomaticMessages(SendAutomaticMessageActivity.this.getIntent());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            boolean anyQueued = false;
            // A null SendResult is skipped. Only a successful result with a message id other than
            // -1 is added to the wait set.
            for (AutomaticMessageSender.AutomaticMessage attachment : attachments) {
                AutomaticMessageSender.SendResult r = AutomaticMessageSender.sendAutomaticMessage(SendAutomaticMessageActivity.this, attachment);
                if (r != null) {
                    messageIds.add(r.getAccountId());
                    if (attachments.size() == 1) {  // only one automatic message: remember its account
                        firstMessageId = r.getAccountId();
                    }
                    if (r.isSuccess() && -1 != r.getMessageId()) {
                        anyQueued = true;
                        synchronized (pendingMessageIds) {
                            pendingMessageIds.add(r.getMessageId());
                        }
                    }
                }
            }
            if (callback != null) {
                callback.onComplete();
            }
            //if we have pending messages let's wait, but only if caller is not holding callback
            // and the screen waits (without progress it has finished already)
            if (anyQueued && callback == null && showProgress) {
                // allQueued is set under the lock the listener uses, so a result arriving now is
                // either already removed or sees allQueued true. If every result came in during
                // queuing, the set is empty and the finish is posted directly.
                synchronized (pendingMessageIds) {
                    allQueued = true;
                    if (pendingMessageIds.size() > 0) {
                        // Post a timeout so the activity finishes even if no result comes back.
                        handler.postDelayed(timeoutRunnable, 60 * 1000);
                    } else {
                        // every result came in while the others were being queued
                        handler.post(() -> onSendFinished(lastSendSucceeded));
                    }
                }
            } else {
                //nothing to wait for, so just end the activity now
                SendAutomaticMessageActivity.this.finish();
            }

            return null;
        }

    }

    /**
     * Only results for ids in pendingMessageIds matter; other messages reported by the shared
     * controller are ignored.
     */
    private class SendResultListener extends AttachmentController.Listener {
        @Override
        public void onMessageStatus(AuthFailure authError, long fileId, long messageId, int status) {
            // only results of messages sent here are of interest
            synchronized (pendingMessageIds) {
                if (pendingMessageIds.contains(messageId)) {
                    // Status 100 with no auth error counts as sent, and any status with an auth
                    // error counts as failed. Any other case leaves the id pending; for example,
                    // status 50 without an error changes nothing.
                    if (status == 100 && authError == null) { //message sent
                        lastSendSucceeded = true;
                        pendingMessageIds.remove(messageId);
                    } else if (authError != null) {//sending failed
                        lastSendSucceeded = false;
                        pendingMessageIds.remove(messageId);
                    }
                    // Requiring allQueued stops a set that empties while the task is still queuing
                    // from ending the wait early.
                    if (pendingMessageIds.size() == 0 && allQueued) {
                        onSendFinished(lastSendSucceeded);
                    }
                }
            }
        }

        @Override
        public void onAccountStatus(AuthFailure authError, long fileId, int status) {
            //we don't care about progress
        }

        @Override
        public void onMessageEvent(AuthFailure authError, long messageId, long fileId, long loadedSize, int status) {

        }

        @Override
        public void onMailboxStatus(AuthFailure authError, long attachmentId, long messageKey, int status, int progress, int count, ArrayList<Long> fileIds, Mailbox outboxMailbox) {
            // Sending failed
            boolean pending;
            synchronized (pendingMessageIds) {
                pending = pendingMessageIds.size() > 0;
            }
            // Status 4 with an auth error ends the wait as failed, but only while ids are pending
            // and attachmentId is among the collected values. It does not wait for the remaining
            // messages.
            if (4 == status && authError != null && pending && messageIds.contains(attachmentId)) {
                onSendFinished(false);
            }
        }
    }
}
