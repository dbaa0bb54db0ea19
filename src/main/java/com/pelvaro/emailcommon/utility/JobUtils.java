/*
 * Schedules a JobInfo builder on a JobScheduler given directly, taken from a Context's system
 * service, or from CtxJobScheduler.getJobScheduler(), and finds a pending job by its id.
 */
package com.pelvaro.emailcommon.utility;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.pelvaro.fcm.CtxJobScheduler;

/**
 * Schedules jobs and looks up the pending ones by id.
 */
public class JobUtils {

    /** Schedules the job; the answer is the scheduler's result code. */
    public static int schedule(JobInfo.Builder builder, JobScheduler jobScheduler) {
        // Builds a new JobInfo on each call; JobScheduler replaces a pending job that has the same
        // id.
        return jobScheduler.schedule(builder.build());
    }

    public static int schedule(JobInfo.Builder builder, Context context) {
        return schedule(builder, (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE));
    }

    public static int schedule(JobInfo.Builder builder) {
        return schedule(builder, CtxJobScheduler.getJobScheduler());
    }

    public static JobInfo getPendingJob(JobScheduler jobScheduler, int jobId) {
        // Linear scan over every pending job; the first match is returned.
        for (JobInfo info : jobScheduler.getAllPendingJobs()) {
            if (info.getId() == jobId) {
                return info;
            }
        }
        // No pending job has this id; isScheduled turns this into false.
        return null;
    }

    public static boolean isScheduled(JobScheduler jobScheduler, int jobId) {
        return getPendingJob(jobScheduler, jobId) != null;
    }
}
