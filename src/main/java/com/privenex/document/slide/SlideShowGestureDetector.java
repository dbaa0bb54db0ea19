/*
 * Turns raw touch events into down, move, up, fling, single-tap and double-tap callbacks. onTouch
 * feeds each event into a VelocityTracker, keeps copies of the latest down and up events, and
 * compares squared distances against slops from ViewConfiguration to decide whether a gesture is
 * still a tap. A single tap is confirmed by a delayed Handler message. A down inside the
 * double-tap window removes that message and may start a double tap, which is confirmed on the
 * next up. The tracker is recycled on each up and cancel, and onTouch creates a new one on the
 * next event.
 */
package com.privenex.document.slide;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * SlideShowGestureDetector는 SlideShowGestureDetectorListener interface를
 * 발생 시킨다.
 */
public class SlideShowGestureDetector implements View.OnTouchListener {
	
	/**
	 * Cleared by GestureDetectorFinalize; only the delayed tap handler checks for null, while
	 * onTouch calls it directly.
	 */
	private SlideShowGestureDetectorListener mListener;
	
	// Message Type
	private static final int TAP = 1;
	
	// Timers
	// Maximum time in milliseconds between the first up and the second down
	// for the touches to count as a double tap.
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
	/**
	 * Kept squared so it can be compared with dx*dx + dy*dy without a square root.
	 */
	private int mTouchSlopSquare;
	private int mDoubleTapSlopSquare;
	/**
	 * Fixed 20-pixel radius, 400 when squared, not scaled by screen density; leaving it
	 * disqualifies the gesture from starting a double tap.
	 */
	private int mBiggerTouchSlopSquare = 20 * 20;
	private int mMaximumFlingVelocity;
	
	private boolean mAlwaysInTapRegion;
	private boolean mAlwaysInBiggerTapRegion;
	/**
	 * When true, every down starts outside both tap regions, so moves go straight to onTouchMove,
	 * every up is reported as a fling, and no tap or double tap is detected.
	 */
	private boolean mAlwaysInMoveRegion = false;
	private boolean mIsDoubleTappingEnabled = true;
	private boolean mIsDoubleTapping;
	
	private float mLastMotionX;
	private float mLastMotionY;
	
	// True while the user is touching the screen (from down until up).
	private boolean mStillDown;
	
	private MotionEvent mCurrentDownEvent;
	private MotionEvent mPreviousUpEvent;
	
	/**
	 * Tracks touch velocity for fling detection.
	 */
	private VelocityTracker mVelocityTracker;
	
	/**
	 * Created without a looper argument, so it is bound to the constructing thread's looper. A TAP
	 * reports the latest down event only if the finger is not down again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TAP:
				if( mListener != null) {
					if(!mStillDown) {
						mListener.onSingleTapConfirmed(mCurrentDownEvent);
					}					
				}
				break;

			default:
				// TAP is the only message this handler expects.
				throw new RuntimeException("Unknown message " + msg);
			}
		}
	};
	
	public void GestureDetectorFinalize( )
	{
		mListener = null;
	}
	
	public void SetAlwaysInMoveRegion(boolean bval)
	{
		mAlwaysInMoveRegion = bval;
	}
	
	/**
	 * Slops are squared once here; for example a touch slop of 8 becomes 64.
	 */
	public SlideShowGestureDetector(Activity activity, SlideShowGestureDetectorListener listener, boolean bDoubleTapEnabled) {
		if(listener == null) {
			throw new NullPointerException("EvAdvanceGestureDetector must not be null");
		}
		mListener = listener;
		mIsDoubleTappingEnabled = bDoubleTapEnabled;
		
		ViewConfiguration configuration = ViewConfiguration.get(activity);
		int touchSlop =  configuration.getScaledTouchSlop();
		int doubleTapSlop = configuration.getScaledDoubleTapSlop();
		mTouchSlopSquare = touchSlop * touchSlop;
		mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}
	
	/**
	 * Same as the Activity form, but reads ViewConfiguration through getActivity(), so the
	 * fragment must be attached.
	 */
	public SlideShowGestureDetector(Fragment app, SlideShowGestureDetectorListener listener, boolean doubleTapEnabled) {
		if(listener == null) {
			throw new NullPointerException("EvAdvanceGestureDetector must not be null");
		}
		mListener = listener;
		mIsDoubleTappingEnabled = doubleTapEnabled;
		
		ViewConfiguration configuration = ViewConfiguration.get(app.getActivity());
		int touchSlop =  configuration.getScaledTouchSlop();
		int doubleTapSlop = configuration.getScaledDoubleTapSlop();
		mTouchSlopSquare = touchSlop * touchSlop;
		mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}
	
	public interface SlideShowGestureDetectorListener {
		public boolean onTouchDown(MotionEvent e);
		public boolean onTouchMove(MotionEvent e, MotionEvent e2 , float distanceX, float distanceY);
		public boolean onTouchUp(MotionEvent e);    
		public boolean onFling(MotionEvent e, MotionEvent e2 , float velocityX, float velocityY);
		public boolean onSingleTapConfirmed(MotionEvent e);
		public boolean onDoubleTap(MotionEvent e);
		public boolean onDoubleTapConfirmed(MotionEvent e);
	}


	@Override
	public boolean onTouch(View v, MotionEvent e) {
		
		final int action = e.getAction();
		boolean retval = false;
		final float y = e.getY();
		final float x = e.getX();
		
		// Created lazily because each up and cancel recycles it.
		if( mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(e);
		
		// ACTION_MASK strips the pointer index; secondary-pointer actions match no case and are
		// ignored.
		switch( action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN :
		{
			// A pending TAP means the previous up lies within the double-tap window; removing it
			// stops that first tap from being confirmed as a single tap.
			boolean hadTapMessage = mHandler.hasMessages(TAP);
			if(hadTapMessage){
				mHandler.removeMessages(TAP);
			}
			// This test must run before the region flags are reset below, because it reads
			// mAlwaysInBiggerTapRegion from the previous gesture.
			if(mCurrentDownEvent != null && mPreviousUpEvent != null && hadTapMessage 
					&& isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, e))
			{
				mIsDoubleTapping = true;
				retval |= mListener.onDoubleTap(mCurrentDownEvent);
			}
			
			mLastMotionX = x;
			mLastMotionY = y;
			// The old copy is recycled before being replaced, so the detector never holds two
			// saved downs.
			if(mCurrentDownEvent != null) {
				mCurrentDownEvent.recycle();
			}
			mCurrentDownEvent = MotionEvent.obtain(e);
			if( mAlwaysInMoveRegion )
			{
				mAlwaysInTapRegion = false;
				mAlwaysInBiggerTapRegion = false;
			}
			else
			{
				mAlwaysInTapRegion = true;
				mAlwaysInBiggerTapRegion = true;
			}
			mStillDown = true;			
			retval |= mListener.onTouchDown(e);
		}
		break;
		case MotionEvent.ACTION_MOVE :
		{
			  // During a double tap, mLastMotion is not updated, so offsets accumulate from the
			  // down position: a down at x=100 and moves to 130 then 150 give scrollX of -30 then
			  // -50.
			  if (mIsDoubleTapping)
			  {
				 float scrollX = mLastMotionX - x;
				 float scrollY = mLastMotionY - y;
				 retval |= mListener.onTouchMove(mCurrentDownEvent, e, scrollX, scrollY);
				 break;
			  }

			  if (mAlwaysInTapRegion)
			  {
				 // The int casts truncate. With a squared slop of 64, dx 6 and dy 6 give 72, so
				 // the gesture becomes a move.
				 final int deltaX = (int)(x - mCurrentDownEvent.getX());
				 final int deltaY = (int)(y - mCurrentDownEvent.getY());
				 int distance = (deltaX * deltaX) + (deltaY * deltaY);
				 if (distance > mTouchSlopSquare)
				 {
					float scrollX = mLastMotionX - x;
					float scrollY = mLastMotionY - y;
					// Assigned rather than OR-ed, so this result replaces any earlier value in
					// retval.
					retval = mListener.onTouchMove(mCurrentDownEvent, e, scrollX, scrollY);
					mLastMotionX = x;
					mLastMotionY = y;
					mAlwaysInTapRegion = false;
					mHandler.removeMessages(TAP);
				 }
				 // Checked only while still in the tap region, so the bigger region reflects only
				 // moves made before the touch slop was first exceeded.
				 if (distance > mBiggerTouchSlopSquare)
				 {
					mAlwaysInBiggerTapRegion = false;
				 }

			  }
			  else
			  {
				 float scrollX = mLastMotionX - x;
				 float scrollY = mLastMotionY - y;
				 retval = mListener.onTouchMove(mCurrentDownEvent, e, scrollX, scrollY);
				 mLastMotionX = x;
				 mLastMotionY = y;
			  }
		}
		break;
		
		case MotionEvent.ACTION_UP :
		{
			mStillDown = false;
			MotionEvent currentUpEvent = MotionEvent.obtain(e);
			// A double tap ends here with onTouchUp followed by onDoubleTapConfirmed; no single
			// tap is queued.
			if(mIsDoubleTapping) {
				
				retval |= mListener.onTouchUp(e);
				// Finally, report the double tap
				retval |= mListener.onDoubleTapConfirmed(e);
			}
			else if(mAlwaysInTapRegion ) {
				 retval |= mListener.onTouchUp(e);
				// Queue the single tap confirmation; a following down cancels it for a double tap
				mHandler.sendEmptyMessageDelayed(TAP, mIsDoubleTappingEnabled ? DOUBLE_TAP_TIMEOUT : 0);
			}
			else {
				final VelocityTracker velocityTracker = mVelocityTracker;
				// Compute pixels moved every one second
				velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
				final float velocityY = velocityTracker.getYVelocity();
				final float velocityX = velocityTracker.getXVelocity();
				 
				 // Any up after leaving the tap region is reported as a fling, however slow;
				 // onFling's return value is ignored.
				 mListener.onFling(mCurrentDownEvent, e, velocityX, velocityY);
				 retval = mListener.onTouchUp(e);
			}
			
			if (mPreviousUpEvent != null) {
				mPreviousUpEvent.recycle();
			}
			// Hold the event we obtained above - listeners may have changed the original.
			mPreviousUpEvent = currentUpEvent;
			// Recycled here, so the next event obtains a fresh tracker.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsDoubleTapping = false;
		}
		break;
		
		case MotionEvent.ACTION_CANCEL :
			cancel();
			break;
		}
		
		
		return retval;
	}
	
	/**
	 * Removes the pending tap and resets the flags. The saved down and up events are kept, but
	 * with no TAP pending the next down cannot count as a double tap.
	 */
	public void cancel() {
		mHandler.removeMessages(TAP);
		mVelocityTracker.recycle();
		mVelocityTracker = null;
		mIsDoubleTapping = false;
		mStillDown = false;
		mAlwaysInTapRegion = false;
		mAlwaysInBiggerTapRegion = false;
	}
	
	/**
	 * All of these must hold: the first gesture stayed in the bigger region, the gap from first up
	 * to second down is within the timeout, and the downs are closer than the double-tap slop.
	 * Example: a squared slop of 10000 with downs 60 and 70 apart gives 3600+4900=8500, which
	 * passes.
	 */
	private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
		if(!mAlwaysInBiggerTapRegion) {
			return false;
		}
		
		if(secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT) {
			return false;
		}
		
		int deltaX = (int)firstDown.getX() - (int)secondDown.getX();
		int deltaY = (int)firstDown.getY() - (int)secondDown.getY();
		return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare && mIsDoubleTappingEnabled);
	}

}
