/*
 * Runs a background job that reads a string from its extras under "Data" and passes it to hooks
 * that subclasses implement, in a fixed order. The companion schedules the job for a named
 * component and stores the string in the extras. onStartJob reads the string back. processData
 * calls onActionStarted on the calling thread, then calls shouldRunAction, onActionRun and
 * onActionCompleted on the injected IO scheduler. When the work completes, the job ends without a
 * reschedule. When it fails, the job ends with a retry request, which follows the 30-second linear
 * backoff set at scheduling.
 */
package com.pelvaro.authmanagerlite.sso

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import com.pelvaro.authmanagerlite.AmlKoinComponent
import com.pelvaro.authmanagerlite.contracts.Logger2
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver
import org.koin.core.inject
import org.koin.core.qualifier.named
import java.io.IOException

abstract class CallSelfAndTrustedAppsJobService : JobService(), AmlKoinComponent {
    private val scheduler: Scheduler by inject(named("schedulerIO"))

    abstract fun onActionStarted(data: String)

    abstract fun onActionRun(data: String)

    abstract fun onActionCompleted(data: String)

    @Throws(IOException::class)
    abstract fun shouldRunAction(data: String): Boolean

    /**
     * Returns true only when a non-empty "Data" string is found, which tells the system that work
     * goes on asynchronously. A null params, missing extras or empty string returns false, so the
     * job ends at once.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        var processing = false

        val args = params?.extras
        val data = args?.getString("Data")
        if (!data.isNullOrEmpty()) {
            processData(params, data)
            processing = true
        } else {
            logger.error("CallSelfAndTrustedAppsService", "!@ data empty...")
        }
        return processing
    }

    /**
     * Returning true asks the system to reschedule the job if it is stopped before jobFinished is
     * called.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        return true
    }

    private fun processData(params: JobParameters?, data: String) {
        onActionStarted(data)

        // Exceptions thrown inside this block, including an IOException from shouldRunAction,
        // reach onError, which calls jobFinished with a reschedule request.
        val observable = Completable.create {
            val doAction = shouldRunAction(data)
            if (doAction) {
                onActionRun(data)
                onActionCompleted(data)
                it.onComplete()
            }
        }
        observable.subscribeOn(scheduler).subscribe(object : DisposableCompletableObserver() {
            override fun onComplete() {
                logger.info("CallSelfAndTrustedAppsService", "!@ action complete...")
                jobFinished(params, false)
            }

            override fun onError(e: Throwable) {
                logger.error("CallSelfAndTrustedAppsService", "!@ action failed... $e")
                jobFinished(params, true)
            }
        })
    }

    /**
     * The logger declared here is also used by the instance methods above through the companion.
     */
    companion object DataJobLauncher : AmlKoinComponent {
        val context: Context by inject()
        val logger: Logger2 by inject()

        fun scheduleJobUsingJobInfo(data: String, jobId: Int, receiverName: String): Int {
            val jobScheduler: JobScheduler

            val bundle = PersistableBundle()
            bundle.putString("Data", data)

            val componentName = ComponentName(context, receiverName)
            // An override deadline of 0 makes the job due at once, and NETWORK_TYPE_ANY still
            // requires some network connection. Scheduling with a jobId that is already pending
            // replaces that pending job.
            val jobInfoBuilder = JobInfo.Builder(jobId, componentName)
                .setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_LINEAR)
                .setExtras(bundle)
                .setOverrideDeadline(0)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)

            jobScheduler = citrix.android.content.Context.getSystemService(context, Context.JOB_SCHEDULER_SERVICE) as JobScheduler


            // schedule returns JobScheduler.RESULT_SUCCESS or RESULT_FAILURE, and that value goes
            // straight back to the caller.
            val status = jobScheduler.schedule(jobInfoBuilder.build())
            logger.info("CallSelfAndTrustedAppsService", "!@ scheduled data service ? $status")
            return status
        }
    }
}
