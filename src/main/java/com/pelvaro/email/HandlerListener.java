/*
 * Wraps an AttachmentController.Listener so that its event callbacks run on a given Handler, or
 * inline when the handler is null. Each event is posted, then forwarded to the delegate only if
 * this wrapper's isActive() is still true when the post runs. Events can therefore be dropped
 * after the wrapper goes inactive. onStateChanged and isBusy pass straight through, and
 * checkAccount turns the posted call into a blocking one using a latch.
 */
package com.pelvaro.email;

import android.os.Handler;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.provider.Mailbox;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * T lets getDelegate return the wrapped listener with its own type.
 */
public class HandlerListener<T extends AttachmentController.Listener> extends AttachmentController.Listener {
    private static final String TAG = "f";
    private final Handler handler;
    private final T delegate;

    public HandlerListener(Handler handler, T delegate) {
        this.handler = handler;
        this.delegate = delegate;
    }

    public T getDelegate() {
        return delegate;
    }

    @Override
    protected void onStateChanged(boolean state) {
        // Updates this wrapper's state through super before the delegate hears of the change.
        super.onStateChanged(state);
        this.delegate.onStateChanged(state);
    }

    // Runs on the handler's thread if one was given, otherwise inline.
    private void postOnHandler(Runnable runnable) {
        if (this.handler == null) {
            runnable.run();
        } else {
            this.handler.post(runnable);
        }

    }

    @Override
    public void onMessageEvent(final AuthFailure authFailure, final long accountId, final long messageId, final long attachmentId, final int progress) {
        this.postOnHandler(new Runnable() {
            @Override
            public void run() {
                // The activity check runs when the posted code runs, not when the event arrived.
                if (!HandlerListener.this.isActive()) {
                    return;
                }
                delegate.onMessageEvent(authFailure, accountId, messageId, attachmentId, progress);
            }
        });
    }

    @Override
    public void onMessageStatus(final AuthFailure authFailure, final long accountId, final long messageId, final int progress) {
        this.postOnHandler(new Runnable() {
            @Override
            public void run() {
                if (!HandlerListener.this.isActive()) {
                    return;
                }
                delegate.onMessageStatus(authFailure, accountId, messageId, progress);
            }
        });
    }

    @Override
    public void onMailboxStatus(final AuthFailure authFailure, final long accountId, final long mailboxId, final int progress, final int newCount, final int totalCount, final ArrayList<Long> messageIds, final Mailbox mailbox) {
        // The messageIds list is captured by reference, so changes made to it before the post runs
        // are seen by the delegate.
        this.postOnHandler(new Runnable() {
            @Override
            public void run() {
                if (!HandlerListener.this.isActive()) {
                    return;
                }
                delegate.onMailboxStatus(authFailure, accountId, mailboxId, progress, newCount, totalCount, messageIds, mailbox);
            }
        });
    }

    @Override
    public void onAccountStatus(final AuthFailure authFailure, final long accountId, final int progress) {
        this.postOnHandler(new Runnable() {
            @Override
            public void run() {
                if (!HandlerListener.this.isActive()) {
                    return;
                }

                delegate.onAccountStatus(authFailure, accountId, progress);
            }
        });
    }

    @Override
    public void onServiceStatus(final long accountId, final int progress) {
        this.postOnHandler(new Runnable() {
            @Override
            public void run() {
                if (!HandlerListener.this.isActive()) {
                    return;
                }

                delegate.onServiceStatus(accountId, progress);
            }
        });
    }

    @Override
    public boolean isBusy() {
        // Answered directly on the caller's thread, unlike the event callbacks.
        return this.delegate.isBusy();
    }

    // Waits up to two seconds for the delegate's answer on the handler's thread.
    @Override
    public boolean checkAccount(final long accountId) {
        // Must not be called on the handler's own thread while a handler is set: the post cannot
        // run until this method returns, so the call waits the full two seconds and returns false.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Per-call holder starts false, so a timeout or an inactive listener yields false.
        final boolean[] callResult = new boolean[1];
        this.postOnHandler(new Runnable() {
            @Override
            public void run() {
                // When the wrapper is inactive the latch is never released, so the caller waits
                // the whole two seconds.
                if (!HandlerListener.this.isActive()) {
                    return;
                }
                callResult[0] = delegate.checkAccount(accountId);
                countDownLatch.countDown();
            }
        });
        try {
            // await's result is ignored, so a false from the delegate and a timeout look the same
            // to the caller.
            countDownLatch.await(2000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // On interrupt, whatever callResult holds at that moment is returned.
            LogHelper.debug(TAG, "InterruptedException occurred!!");
        }

        return callResult[0];
    }
}
