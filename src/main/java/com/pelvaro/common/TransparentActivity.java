/*
 * Opens an attachment over an otherwise empty screen. The attachment named by the ATTACHMENT_ID
 * extra is loaded on an io thread. Back on the main thread, a ViewAttachmentHandler launches it
 * with the ATTACHMENT_OPTIONS taken from the intent. The activity finishes at once when there is
 * no id or loading fails. It also finishes when the handler reports failure or when onDismissed
 * arrives through FinishCallback. The load subscription is kept so that onMAMDestroy can dispose
 * it if the activity goes away first.
 */
package com.pelvaro.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvaro.LogHelper;
import com.pelvaro.common.intents.AttachmentActivityView;
import core.attachment.error.AttachmentError;
import com.pelvaro.email.AttachmentInfo;
import com.pelvaro.email.activity.ActivityNavigator;
import com.pelvaro.email.activity.InterceptingActivity;
import com.pelvaro.emailcommon.attachment.AttachmentHandler;
import com.pelvaro.emailcommon.attachment.ViewAttachmentHandler;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.media.AttachmentOption;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import java.util.ArrayList;

public class TransparentActivity extends InterceptingActivity implements AttachmentActivityView.FinishCallback {

    private static String TAG = "TransparentActivity";
    private Disposable restoreSubscription;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.transparent_activity);
        Intent intent = getIntent();
        // -1 marks a missing extra, so an attachment whose id is -1 cannot be opened here.
        long attachmentId = citrix.android.content.Intent.getLongExtra(intent, "com.pelvaro.common.intent.extra.ATTACHMENT_ID", -1);
        if (attachmentId != -1) {
            TransparentActivity activity = this;
            // The lookup runs on Schedulers.io and its result is delivered on the main thread,
            // where views and the handler can be used. If the lookup returns null, RxJava reports
            // it through onError and the activity finishes.
            restoreSubscription = Single.fromCallable(() -> {
                return EmailContent.Attachment.restoreAttachmentWithId(activity, attachmentId);
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver() {
                        @Override
                        public void onSuccess(Object attachment) {
                            launchAttachment((EmailContent.Attachment) attachment);
                        }

                        private void launchAttachment(EmailContent.Attachment attachment) {
                            // The activity and intent are captured from onMAMCreate, and the
                            // options extra is read here, at launch time.
                            AttachmentInfo attachmentInfo = new AttachmentInfo((Activity) activity, attachment);
                            ArrayList<AttachmentOption> attachmentOptions =
                                    citrix.android.content.Intent.getParcelableArrayListExtra(intent,
                                            "com.pelvaro.common.intent.extra.ATTACHMENT_OPTIONS");
                            new ViewAttachmentHandler((Activity) activity,
                                    attachmentInfo, new AttachmentHandler.AttachmentListener() {
                                        @Override
                                        public void addSubscription(Disposable subscription) {
                                        }

                                        @Override
                                        public void onError(AttachmentError error) {
                                        }

                                        @Override
                                        public void onProgress(int percentage) {
                                            // Progress is the only handler callback acted on here;
                                            // each percentage is forwarded to ActivityNavigator.
                                            ActivityNavigator
                                                    .showProgress(TransparentActivity.this, percentage);
                                        }

                                        @Override
                                        public void onFileReady(Context context, String s, String s2, String s3) {
                                        }

                                        @Override
                                        public ArrayList<AttachmentOption> getMediaList(AttachmentInfo attachmentInfo) {
                                            return attachmentOptions;
                                        }
                                    }, attachmentListener).launch();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed restore is logged and the activity is closed.
                            LogHelper.error(TAG, "Failed to restore attachment with ID" + attachmentId + e.getMessage());
                            activity.finish();
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * As a field initialiser this exists before onMAMCreate runs, so it is ready when the handler
     * is created. Failure finishes the activity, while completion leaves it open.
     */
    private ViewAttachmentHandler.ViewAttachmentListener attachmentListener = new ViewAttachmentHandler.ViewAttachmentListener() {
        @Override
        public void onFailed() {
            finish();
        }

        @Override
        public void onCompleted() {

        }
    };

    @Override
    public void onDismissed() {
        finish();
    }

    @Override
    public void onMAMDestroy() {
        // Disposing a pending load at destroy stops its result from reaching this activity, so
        // neither launch nor finish runs afterwards.
        if (restoreSubscription != null && !restoreSubscription.isDisposed()) {
            restoreSubscription.dispose();
        }
        super.onMAMDestroy();
    }
}
