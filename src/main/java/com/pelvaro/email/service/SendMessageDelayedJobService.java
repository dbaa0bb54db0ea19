package com.pelvaro.email.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.email.navigation.NavigationActivity;
import com.microsoft.intune.mam.client.service.MAMBackgroundJobService;

/**
 * Undo send: a sent message waits in the undo-send mailbox while the undo bar shows. schedule with
 * a message id keeps that id (in the undo_send preferences CommonUtils reads) and starts a job
 * that hands the message to the outbox once the bar's time is over; schedule without an id drops
 * the pending job, because the caller moves the message itself (to the outbox or back to drafts).
 */
public class SendMessageDelayedJobService extends MAMBackgroundJobService {

    private static final String TAG = "SendMessageDelayedJS";
    private static final int JOB_ID = 15;
    private static final String PREFS = "undo_send";
    private static final String KEY_MESSAGE_ID = "message_id";

    public static void schedule(Context context, long messageId) {
        citrix.android.content.Context.getSharedPreferences(context, PREFS, Context.MODE_PRIVATE)
                .edit().putLong(KEY_MESSAGE_ID, messageId).apply();
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID,
                new ComponentName(context, SendMessageDelayedJobService.class))
                .setMinimumLatency(NavigationActivity.DEFAULT_SNACKBAR_DURATION);
        scheduler(context).schedule(builder.build());
    }

    public static void schedule(Context context) {
        citrix.android.content.Context.getSharedPreferences(context, PREFS, Context.MODE_PRIVATE)
                .edit().remove(KEY_MESSAGE_ID).apply();
        scheduler(context).cancel(JOB_ID);
    }

    private static JobScheduler scheduler(Context context) {
        return (JobScheduler) citrix.android.content.Context.getSystemService(context, Context.JOB_SCHEDULER_SERVICE);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        long messageId = citrix.android.content.Context.getSharedPreferences(this, PREFS, Context.MODE_PRIVATE)
                .getLong(KEY_MESSAGE_ID, -1);
        LogHelper.info(TAG, "delayed send of message " + messageId);
        if (messageId != -1) {
            citrix.android.content.Context.getSharedPreferences(this, PREFS, Context.MODE_PRIVATE)
                    .edit().remove(KEY_MESSAGE_ID).apply();
            ProcessIntentService.startAction(this, messageId, ProcessIntentService.ACTION_MOVE_TO_OUTBOX);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
