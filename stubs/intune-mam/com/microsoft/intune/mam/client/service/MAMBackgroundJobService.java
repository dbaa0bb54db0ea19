/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.service;

import android.app.job.JobService;

/** The SDK's job service base; unmanaged, it adds nothing to JobService. */
public abstract class MAMBackgroundJobService extends JobService {
}
