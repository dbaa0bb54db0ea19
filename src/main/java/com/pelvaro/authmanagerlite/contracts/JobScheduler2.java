/*
 * Declares one call that schedules an Android JobInfo and returns an int.
 */
package com.pelvaro.authmanagerlite.contracts;

import android.app.job.JobInfo;

import org.jetbrains.annotations.NotNull;

public interface JobScheduler2 {
    int schedule2(@NotNull JobInfo jobInfo);
}
