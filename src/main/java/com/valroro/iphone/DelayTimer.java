package com.valroro.iphone;

/**
 * A timer with empty callbacks.
 */
public class DelayTimer
    extends TickTimer

{
    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()} until the countdown is
     *            done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
     */
    public DelayTimer( long millisInFuture, long countDownInterval )
    {
        // Subclasses override onTick and onFinish as needed; the defaults do nothing.
        super(millisInFuture, countDownInterval);
    }

    /**
     * The empty callback keeps the timer running but silent until its duration ends.
     */
    @Override
    public void onTick( long millisUntilFinished )
    {

    }

    @Override
    public void onFinish()
    {

    }
}
