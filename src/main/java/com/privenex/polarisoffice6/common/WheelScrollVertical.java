/*
 * Turns a vertical ScrollView into a number-picker wheel. The hosted WheelViewVertical draws the
 * values, and this class moves the scroll offset so that one value sits in the middle row.
 * Programmatic moves clamp the index and store it in the view, then either jump at once or animate
 * through a ScrollTimerTask. That task runs on a Timer thread and posts scrollTo calls back
 * through a Handler. While enabled, each scroll change restarts a 200 ms check; once the offset
 * stops, onScrollEnd snaps to the nearest row and notifies the scroll listener. Selections made
 * before layout are held in mInstantSelection and reapplied from onSizeChanged, and initView must
 * run before the other methods reach the view.
 */
package com.privenex.polarisoffice6.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.privenex.base.CMLog;
import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WheelScrollVertical extends ScrollView {

    /**
     * The child wheel whose rows are measured and drawn; most methods dereference it, so initView
     * or setView must have set it first.
     */
    private WheelViewVertical mView;

    protected OnItemSelectListener onItemSelectListener;
    protected OnItemScrollListener onItemScrollListener;

    /**
     * Position waiting for a usable layout, or -1 when none; it is set while the viewport or wheel
     * is too short to scroll and is applied from onSizeChanged.
     */
    private int mInstantSelection = -1;

    /**
     * A tap reports the position already stored in the view, not one recomputed from the scroll
     * offset.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(onItemSelectListener != null)
                onItemSelectListener.onItemSelect(mView.getCurrentPosition());
        }
    };

    /**
     * Offset last requested by scrollToPositon; onScrollEnd compares the resting offset with it to
     * tell a finished programmatic move from a drag or fling that stopped between rows.
     */
    private int mTargetY;
    /**
     * Latest offset seen while moving, or -1 when idle, so the next change is recognised as the
     * start of a scroll.
     */
    private int mFinalY = -1;

    public WheelScrollVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSmoothScrollingEnabled(true);
        mTimerHandler = new Handler();

        // Runs 200 ms after a scroll change; if the offset is still the last one recorded, the
        // scroll is over, and resetting mFinalY to -1 lets the next change count as a new start.
        mTimerRunnable = new Runnable() {

            @Override
            public void run() {
                if (mFinalY == getScrollY()) {
                    onScrollEnd(mFinalY);
                    mFinalY = -1;
                }
            }
        };
    }


    /**
     * Cancels any pending scroll-end check and drops the handler and runnable; only the first call
     * does anything, since later calls see a null handler.
     */
    public void finalizeThis()
    {
        if( mTimerHandler != null )
        {
            mTimerHandler.removeCallbacks(mTimerRunnable);

            mTimerRunnable = null;
            mTimerHandler = null;
        }
    }



    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    public void setOnItemScrollListener(OnItemScrollListener listener) {
        onItemScrollListener = listener;
    }

    public void setView(WheelViewVertical view) {
        mView = view;
    }

    public WheelViewVertical getView() {
        return mView;
    }

    public int getSelectedItemPosition() {
        return mView.getCurrentPosition();
    }

    /**
     * Finds the child with id wheel_view in this layout, wires the tap listener and hands this
     * scroller to the view so it can read the offset while drawing.
     */
    public void initView(Context context, ArrayList<Integer> data, boolean bInteger, int iSizeSelection, int iSizeSide, int iUnitCount, CommonNumberInputPopupWindow.INPUT_TYPE type) {
        setView((WheelViewVertical) findViewById(R.id.wheel_view));
        getView().setOnClickListener(mClickListener);
        getView().init(this, data, bInteger, iSizeSelection, iSizeSide, iUnitCount, type);
    }

    /**
     * Clamps to 0..count-1 (25 with 20 values becomes 19), stores the position and scrolls
     * smoothly; if this view has no height yet or the wheel is shorter than it, the position is
     * kept for onSizeChanged instead.
     */
    private void setSelection(int position) {
        if(position < 0)
            position = 0;
        if(position > mView.getDataCount() - 1)
            position = mView.getDataCount() -1;
        mView.setCurrentPosition(position);
        int height = getHeight();
        if(height == 0 || mView.getHeight() < height)
            mInstantSelection = position;
        else {
			mInstantSelection = -1;
			scrollToPositon(position, true);
		}
    }

	/**
	 * Same clamping and deferral as setSelection, but the scroll jumps without animation;
	 * onSizeChanged uses it to apply a deferred position.
	 */
	public void setSelectionDirect(int position) {
        if(position < 0)
            position = 0;
        if(position > mView.getDataCount() - 1)
            position = mView.getDataCount() -1;
        mView.setCurrentPosition(position);
        int height = getHeight();
        if(height == 0 || mView.getHeight() < height)
            mInstantSelection = position;
        else{
			mInstantSelection = -1;
			scrollToPositon(position, false);
		}
    }

    public int getMaxDataIndex() {
        return getView().getDataCount() - 1;
    }

    public int getIndex(int val) {
        return getView().indexOf(val);
    }

    public int getData() {
        return getView().getData(getView().getCurrentPosition());
    }

    public int getData(int index) {
        return getView().getData(index);
    }

    public void goStart() {
        setSelection(0);
    }

    public void goEnd() {
        setSelection(mView.getDataCount() - 1);
    }

    /**
     * Moves up by count rows, stopping at 0, and scrolls smoothly only when the position actually
     * changes; unlike setSelection it never defers to mInstantSelection.
     */
    public void goLeft(int count) {
        int currentPosition = mView.getCurrentPosition();
        currentPosition -= count;
        if(currentPosition < 0)
            currentPosition = 0;
        if(currentPosition != mView.getCurrentPosition()) {
            mView.setCurrentPosition(currentPosition);
            scrollToPositon(currentPosition, true);
        }
    }

    /**
     * Mirror of goLeft toward the last value, stopping at count-1.
     */
    public void goRight(int count) {
        int currentPosition = mView.getCurrentPosition();
        currentPosition += count;
        if(currentPosition > mView.getDataCount() - 1)
            currentPosition = mView.getDataCount() -1;
        if(currentPosition != mView.getCurrentPosition()) {
            mView.setCurrentPosition(currentPosition);
            scrollToPositon(currentPosition, true);
        }
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // While disabled a change is ignored entirely, so neither the end check nor the redraw
        // happens.
        if (!isEnabled()) {
            return;
        }

        if (mFinalY == -1)
            onScrollStart(oldt);

        mFinalY = t;

        // Reposting on every change means the end check only succeeds once the offset has been
        // still for 200 ms.
        mTimerHandler.removeCallbacks(mTimerRunnable);
        mTimerHandler.postDelayed(mTimerRunnable, 200);

        super.onScrollChanged(l, t, oldl, oldt);

        // The view paints its rows from the scroll offset, so it is invalidated from 100 px above
        // the offset to 100 px past its own height below it.
        mView.invalidate(new Rect(0, t - 100, mView.getWidth() + 20, t + mView.getHeight() + 100));
    }

    private void scrollToPositon(int position, boolean desirableSmooth) {
        // Target offset is row height times position; nothing happens if the scroll is already
        // there.
        mTargetY = getView().getChildScrollDistance(position);

        CMLog.d("WWWW", "scrollToPositon ==>mTargetY:"+mTargetY + ","+getScrollY());

        if( mTargetY == getScrollY() )
        {
            return;
        }

        if( desirableSmooth )
        {
            timerScrollY(mTargetY);
        }
        else
        {
    		// A direct jump is skipped while this view is under 3 px tall, leaving the offset
    		// unchanged.
    		if( getHeight() <3 )
    		{
    			CMLog.d("WWWW", "returned");
                return;
    		}
            scrollTo(0, mTargetY);
        }
    }


    private void onScrollStart(int top) {
        CMLog.v("WWWW", "onScrollStart :"+top);
    }

    /**
     * A resting offset other than mTargetY means a drag or fling stopped off target; the nearest
     * row becomes the selection and a smooth snap starts, which may report again when it ends.
     * Both branches notify the scroll listener with the stored position.
     */
    private void onScrollEnd(int top) {
        CMLog.v("WWWW", "onScrollEnd "+top);

        if(mTargetY != top){
        	setSelection(getView().getChildPosition(getScrollY()));

            if(onItemScrollListener != null)
                onItemScrollListener.onItemScroll(mView.getCurrentPosition());
        }
        else{
            if(onItemScrollListener != null)
                onItemScrollListener.onItemScroll(mView.getCurrentPosition());
        }
    }


    private Handler mTimerHandler = null;
    private Runnable mTimerRunnable = null;


    /**
     * At most one animation timer exists at a time; startTimer replaces it and the task cancels it
     * when done, both under mTimerSyncObj because the task runs on the timer thread.
     */
    protected Timer mScrollTimer = null;
	Object mTimerSyncObj = new Object();




    private void timerScrollY(int distance)
    {
        startTimer(getScrollY(), distance);
    }

    /**
     * Cancels any running animation first, so a quick second move restarts from the current
     * offset. Moves shorter than this view's height get the 300 ms curve and longer ones the 600
     * ms curve, unless the task chooses its table; ticks begin after 30 ms and repeat every 30 ms.
     */
    public void startTimer(int curPos, int nextPos)
    {
        if( curPos == nextPos )
            return;

		synchronized (mTimerSyncObj) {

			if (mScrollTimer != null) {
				mScrollTimer.cancel();
                mScrollTimer = null;
			}

			if (mScrollTimer == null)
			{
				mScrollTimer = new Timer();
				int notHeight = getHeight();
				int unitHeight = getView().getVisibleHeight();
				if (Math.abs(curPos - nextPos) < notHeight) {
					mScrollTimer.schedule(new ScrollTimerTask(true, curPos, nextPos, unitHeight), 30, 30);
				} else {
					mScrollTimer.schedule(new ScrollTimerTask(false, curPos, nextPos, unitHeight), 30, 30);
				}
			}
		}
    }



    /**
     * The outer post gives the wheel this view's new height so it can size its rows; the inner
     * post queues the deferred selection behind that, so it runs after the resize has been
     * requested.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        post(new Runnable(){

            public void run() {

                if(getView() == null)
                    return;
                getView().setParentHeight(getHeight());

                post(new Runnable() {
                    public void run() {
                        if(mInstantSelection != -1)
                            setSelectionDirect(mInstantSelection);
                    }
                });
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are consumed while disabled, so the wheel cannot be dragged.
        if (!isEnabled()) {
            return true;
        }

        return super.onTouchEvent(ev);
    }


    /**
     * Animates one move: each tick derives a step from the time elapsed in 30 ms units, computes
     * an offset and posts scrollTo to the UI handler; once past the interval it cancels the shared
     * timer.
     */
    class ScrollTimerTask extends TimerTask {

        int mFrom, mTo;
        int mUnitHeight;
        long mScrollInterval = 600;
        float mAccel;

        double[] mPosArray = new double[22];
        int mCnt = 0;

        ScrollTimerTask(boolean bLong, int from, int to, int unitHeight ){

            mFrom = from;
            mTo = to;
            mUnitHeight = unitHeight;

            // Number of units to scroll, rounded
            mCnt = (int) ((float)Math.abs(from-to)/(float)unitHeight+0.5);

            // Moves of at least 5 units (230 px over a unit of 50 gives 5) follow the table: the
            // offset starts 5 units short of the target on the side of the start and the gap
            // shrinks to 0 by step 20.
            if( mCnt >= 5 )
            {
                mScrollInterval = 600;
                mPosArray[0] = 5;
                mPosArray[1] = 4.94;
                mPosArray[2] = 4.82;
                mPosArray[3] = 4.64;
                mPosArray[4] = 4.4;
                mPosArray[5] = 4.1;
                mPosArray[6] = 3.8;
                mPosArray[7] = 3.5;
                mPosArray[8] = 3.2;
                mPosArray[9] = 2.85;
                mPosArray[10] = 2.5;
                mPosArray[11] = 2.15;
                mPosArray[12] = 1.8;
                mPosArray[13] = 1.5;
                mPosArray[14] = 1.2;
                mPosArray[15] = 0.9;
                mPosArray[16] = 0.6;
                mPosArray[17] = 0.36;
                mPosArray[18] = 0.18;
                mPosArray[19] = 0.06;
                mPosArray[20] = 0.0;
                mPosArray[21] = 0.0;
            }
            else
            {
                // Otherwise constant acceleration covers half the distance in the first half of
                // the interval and mirrors it in the second; for 0 to 300 over 300 ms, mAccel is
                // 300/22500 and step 5 lands on 150.
                if(bLong){
                    mScrollInterval = 300;
                    mAccel = (float)(mTo - mFrom)/(5*30*5*30);
                }
                else{
                    mScrollInterval = 600;
                    mAccel = (float)(mTo - mFrom)/(10*30*10*30);
                }
            }

            mStartTime = System.currentTimeMillis();
        }
        @Override
        public void run() {

            // Steps count from construction, so late ticks skip steps rather than slow the move; a
            // step beyond interval/30 (10 or 20) ends it.
            int step = (int)((float) (System.currentTimeMillis()-mStartTime)/30.f);
            if(  step > mScrollInterval/30 )
            {
				synchronized (mTimerSyncObj) {
					if (mScrollTimer != null) {
						mScrollTimer.cancel();
						mScrollTimer = null;
					}
				}
                return;
            }

            if( mScrollInterval == 300 )
            {
                // Deceleration measured back from the target: for 0 to 300, step 8 gives 300 -
                // 0.0133*3600/2 = 276.
                if( step  > 5 )
                {
                    mPos = mTo - (int)((mAccel * Math.pow((10-step)*30, 2))/2);
                }
                else
                {
                    mPos = mFrom + (int)((mAccel * Math.pow(step*30, 2))/2);
                }
            }
            else if( mCnt >= 5 )
            {
                if( mTo > mFrom )
                {
                    mPos = mTo - (int) (mPosArray[step]*mUnitHeight);
                }
                else
                {
                    mPos = (int) (mPosArray[step]*mUnitHeight) + mTo;
                }
            }
            else
            {
                // 600 ms version: acceleration up to step 10, then deceleration ending on mTo at
                // step 20.
                if( step  > 10 )
                {
                    mPos = mTo - (int)((mAccel * Math.pow((20-step)*30, 2))/2);
                }
                else
                {
                    mPos = mFrom + (int)((mAccel * Math.pow(step*30, 2))/2);
                }
            }

            // scrollTo is handed to the handler's thread rather than run on the timer thread; each
            // scroll then passes through onScrollChanged.
            mHandler.post(mShowRunnable);

        }

        Runnable mShowRunnable = new Runnable() {

            @Override
            public void run() {
                scrollTo(0, mPos);
            }
        };

        /**
         * Bound to the looper of the thread that constructs the task, which is where each scrollTo
         * runs.
         */
        protected Handler mHandler = new Handler(); // UI handler
        long mStartTime;
    	int mPos;
    }

    /**
     * Called on a tap with the stored position.
     */
    public interface OnItemSelectListener {
        public void onItemSelect(int index);
    }

    /**
     * Called with the stored position each time a scroll comes to rest.
     */
    public interface OnItemScrollListener {
        public void onItemScroll(int index);
    }

}
