/*
 * Builds one-time work requests for a Worker class, adds input data when given and uses
 * constraints that default to a connected network. The requests go to WorkManager either as plain
 * work or as uniquely named work.
 */
package com.pelvaro.email.service.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker

/**
 * Plain enqueue never dedupes, so each call adds a separate request.
 */
fun enqueue(context: Context, worker: Class<out Worker>, data: Data? = null, constraints: Constraints = defaultConstraints) {
    val requestBuilder = OneTimeWorkRequest.Builder(worker)
            .setConstraints(constraints)
    if (data != null) {
        requestBuilder.setInputData(data)
    }
    WorkManager.getInstance(context).enqueue(requestBuilder.build())
}

fun enqueueUnique(context: Context, worker: Class<out Worker>, data: Data? = null, workerName: String, policy: ExistingWorkPolicy, constraints: Constraints = defaultConstraints) {
    val requestBuilder = OneTimeWorkRequest.Builder(worker)
            .setConstraints(constraints)
    if (data != null) {
        requestBuilder.setInputData(data)
    }
    // The name and policy decide what happens when work with the same name already exists; for
    // example, REPLACE cancels the old request.
    WorkManager.getInstance(context).enqueueUniqueWork(workerName, policy, requestBuilder.build())
}

/**
 * The getter builds a new Constraints object on every read.
 */
val defaultConstraints: Constraints
    get() = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()


/**
 * Enqueues with no input data and the connected-network constraint.
 */
fun enqueueDefault(context: Context, worker: Class<out Worker>) {
    enqueue(context, worker)
}
