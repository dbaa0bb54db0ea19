package com.pelvaro.authmanagerlite.logging

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import com.pelvaro.authmanagerlite.AmlKoinComponent
import com.pelvaro.authmanagerlite.contracts.JobScheduler2
import org.koin.core.inject

/**
 *  Schedules jobs with the system JobScheduler.
 *
 *  The Context is retrieved from the Koin of this module only, and the system service
 *  is looked up on every schedule call.
 */

internal class JobSchedulerHelper : AmlKoinComponent, JobScheduler2 {

    private val context: Context by inject()

    override fun schedule2(job: JobInfo): Int {
        // The service is looked up on each call, so no scheduler reference is held between
        // schedules; a non-JobScheduler result fails the cast with ClassCastException.
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Returns the platform result code unchanged, so callers compare it against
        // JobScheduler.RESULT_SUCCESS themselves.
        return scheduler.schedule(job)
    }
}
