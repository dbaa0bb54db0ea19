package com.pelvaro.email.service;

import android.app.job.JobParameters;

import com.pelvaro.LogHelper;
import com.pelvaro.email.AttachmentController;
import com.microsoft.intune.mam.client.service.MAMBackgroundJobService;

/**
 * Background job that hands the accounts' pending attachment downloads to the sync service
 * (through AttachmentController). Email enables it only while an account exists.
 */
public class AttachmentDownloadJobService extends MAMBackgroundJobService {

    private io.reactivex.disposables.Disposable work;

    @Override
    public boolean onStartJob(JobParameters params) {
        LogHelper.info("AttachmentDownloadJS", "starting AttachmentDownloadJobService");
        work = io.reactivex.Completable.fromAction(() -> AttachmentController.getInstance(this).refresh())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(() -> jobFinished(params, false), e -> jobFinished(params, true));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (work != null && !work.isDisposed()) {
            work.dispose();
        }
        return true;
    }
}
