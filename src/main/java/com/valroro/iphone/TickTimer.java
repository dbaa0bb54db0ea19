package com.valroro.iphone;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown timer that ticks at a fixed interval until its duration has passed.
 */
public abstract class TickTimer
{
    private boolean cancelled = false;


    /**
     * This handler receives the timer messages and calls the callbacks.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            // The lock is the timer instance, the same one start() holds.
            synchronized (TickTimer.this) {
                final long millisLeft = deadline - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                }
                else if (millisLeft < intervalMillis) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                }
                else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + intervalMillis - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) {
                        delay += intervalMillis;
                    }

                    // onTick may call cancel(); this check prevents it from being rescheduled
                    // afterwards.
                    if (!cancelled) {
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }
            }
        }
    };

    /**
     * Message code to send to the handler.
     */
    private static final int MSG = 1;

    /**
     * Total duration of the countdown.
     */
    private final long durationMillis;

    /**
     * Desired interval of updates.
     */
    private final long intervalMillis;

    /**
     * Absolute timestamp, when the timer would fire.
     */
    private long deadline;


    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()} until the countdown is
     *            done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
     */
    public TickTimer( long millisInFuture, long countDownInterval )
    {
        durationMillis = millisInFuture;
        intervalMillis = countDownInterval;
    }

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Callback fired on regular interval.
     * 
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick( long millisUntilFinished );

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel()
    {
        // Removes only pending messages; a tick already running still completes.
        handler.removeMessages(MSG);
        cancelled = true;
    }

    /**
     * Start the countdown.
     */
    public synchronized final TickTimer start()
    {
        // Zero or negative duration calls onFinish synchronously and schedules nothing.
        if (durationMillis <= 0) {
            onFinish();
            return this;
        }
        deadline = SystemClock.elapsedRealtime() + durationMillis;
        // The first message is handled at once, so the first tick fires without waiting one
        // interval.
        handler.sendMessage(handler.obtainMessage(MSG));
        // Resets cancellation, so a cancelled timer can be restarted.
        cancelled = false;
        return this;
    }

}
