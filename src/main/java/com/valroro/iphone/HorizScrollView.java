/*
 * Adds scroll start and end notifications to a scroll view. Every change of scroll position tells
 * each observer onScrollStart, so it fires many times during one scroll. A horizontal fling starts
 * the view's own fling together with a settle timer. That timer checks isScrolling every 100 ms
 * for up to 10 s and reports onScrollEnd once scrolling has stopped. A release or cancel that the
 * gesture detector does not consume reports the end at once.
 */
package com.valroro.iphone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Scrollview that supports the ScrollListener interface.
 */
public class HorizScrollView
    extends FullScrollView
{

    /**
     * Scroll observers that are informed about scrolling events.
     */
    private ArrayList<ScrollListener> scrollObservers = new ArrayList<ScrollListener>();


    /**
     * Creates a new scroll view.
     * @param context context
     * @param attrs attributes of the new scroll view
     */
    public HorizScrollView( final Context context, final AttributeSet attrs )
    {
        super(context, attrs);
        setupGestures();
    }

    /**
     * Notifies the scroll observers that scrolling has started.
     */
    private void notifyScrolled()
    {
        for (ScrollListener o : scrollObservers) {
            o.onScrollStart();
        }
    }

    /**
     * Notifies the scroll observers that scrolling has stopped.
     */
    private void notifyScrollStopped()
    {
        for (ScrollListener o : scrollObservers) {
            o.onScrollEnd();
        }
    }

    @Override
    public synchronized void addScrollObserver( final ScrollListener s )
    {
        // Observers are kept in insertion order, and one registered twice is notified twice.
        scrollObservers.add(s);
    }

    /**
     * Timer that is used to detect if scrolling has stopped.
     */
    private DelayTimer settleTimer = null;


    void startSettleTimer()
    {
        // Only one settle timer runs at a time, so a new fling drops the previous one.
        stopSettleTimer();
        // If scrolling is still going after 10000 ms, the timer ends in its empty onFinish and
        // reports nothing.
        settleTimer = new DelayTimer(10000, 100)
        {
            @Override
            public void onTick( long millisUntilFinished )
            {
                if (!HorizScrollView.this.isScrolling()) {
                    // Cancelling inside the tick sets the timer's cancelled flag, so TickTimer
                    // posts no further tick after this one returns.
                    stopSettleTimer();
                    notifyScrollStopped();
                }
            }

            @Override
            public void onFinish()
            {
            }
        };
        settleTimer.start();
    }

    void stopSettleTimer()
    {
        if (settleTimer != null) {
            settleTimer.cancel();
            settleTimer = null;
        }
    }

    private GestureDetector gestureDetector;

    public void setupGestures()
    {
        this.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                // A fling makes the detector consume the release, so the end of that scroll is
                // left to the settle timer instead of being reported here.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    notifyScrollStopped();
                    return true;
                }
                // Returning false lets the view's own touch handling do the scrolling.
                return false;
            }
        });
        // Created after the listener is installed, but still inside the constructor, before any
        // touch event can reach it.
        gestureDetector = new GestureDetector(new FlingGestureListener());
    }

    @Override
    protected void onScrollChanged( int l, int t, int oldl, int oldt )
    {
        super.onScrollChanged(l, t, oldl, oldt);
        this.notifyScrolled();
    }

    class FlingGestureListener
        extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
        {
            // Any exception while reading the events or starting the fling makes the fling count
            // as not handled.
            try {
                float x1 = e1.getX();
                float x2 = e2.getX();

                // Detect fling left->right or right->left
                if (x1 - x2 > 5 && Math.abs(velocityX) > 300) {
                    // A fling needs more than 5 px of horizontal travel and a horizontal speed
                    // above 300 px/s, and both directions are handled the same way. The velocity
                    // is negated: dragging from x 300 to x 100 at -1200 px/s calls
                    // flingHorizontal(1200).
                    startSettleTimer();
                    flingHorizontal((int)-velocityX);
                    return true;
                }
                else if (x2 - x1 > 5 && Math.abs(velocityX) > 300) {
                    startSettleTimer();
                    flingHorizontal((int)-velocityX);
                    return true;
                }
            }
            catch (Exception e) {
                // treated as not handled
            }
            return false;
        }
    }
}
