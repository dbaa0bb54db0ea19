/*
 * Turns raw touch events on one view into document-level gestures for an OnEvGestureListener by
 * combining a platform GestureDetector, a ScaleGestureDetector and its own tap, drag and
 * double-tap tracking. onTouch is the entry point: it records the event in a short history, feeds
 * both platform detectors, then either hands off to onTouchForPenMode while a pen mode is active
 * or runs its own switch over the action. The platform callbacks set mTouchState, and the next
 * ACTION_UP reads it to decide whether to call onDoubleTapConfirmed before resetting it. A delayed
 * TAP message on an internal Handler becomes onSingleTapConfirmed when no second down cancels it
 * within the double-tap timeout, and onFinalize releases the held history and references once the
 * detector is no longer used.
 */
package com.privenex.office.docview.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;

import com.privenex.base.CMLog;
import com.privenex.engine.api.BaseAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;

public class EvAdvanceGestureDetector implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
 	/**
 	 * Fixed 20 pixel radius, squared to 400 and not scaled by density; a move past it clears
 	 * mAlwaysInBiggerTapRegion, which makes isConsideredDoubleTap reject the next down.
 	 */
 	private final int mBiggerTouchSlopSquare = 20 * 20;
 	protected static final String LOG_CAT = "EvAdvanceGestureDetector";
 	protected View mView = null;
 	protected GestureDetector mDetector;
 	/**
 	 * Squared scaled touch slop so comparisons need no square root; for example a slop of 8 gives
 	 * 64, so a move of (6,6), squared 72, leaves the tap region.
 	 */
 	private int mTouchSlopSquare;
    private int mDoubleTapSlopSquare;

    // control variables
    private float mLastMotionX;
    private float mLastMotionY;
 	
 	/**
 	 * Set on each ACTION_DOWN and cleared once the finger moves beyond the touch slop from the
 	 * down point.
 	 */
 	private boolean mAlwaysInTapRegion;
    private boolean mAlwaysInBiggerTapRegion;
    /**
     * True between down and up or cancel; GestureHandler reports a single tap only when it is
     * false, and isPenDrawing reads it.
     */
    private boolean mStillDown;
    protected ScaleGestureDetector mScaleDetector;
    /**
     * Set by the platform detector callbacks, reset to STATUS_NONE on every ACTION_UP, and read on
     * that up to choose which confirmation to send.
     */
    protected int mTouchState = EvAdvanceGestureDetector.STATUS_NONE;
    /**
     * Event time of the second down of a double tap; the matching ACTION_UP confirms only when it
     * comes less than 350 ms later.
     */
    protected long mDoubleTapBeginTime = 0;
    
    protected final static int STATUS_NONE = 0;		///< 동작 없음
    protected final static int STATUS_DOUBLETAP = 1; ///< 더블탭
    protected final static int STATUS_FLING = 2;		///< Fling 작업
    protected final static int STATUS_LONGPRESS = 3; ///< Long press 작업
    protected final static int STATUS_SCALE = 4; ///< Scale 작업
    protected final static int STATUS_SCALE_DOWN = 5; ///< Scale down 작업
    
    /**
     * Message code of the delayed single-tap confirmation posted to mHandler.
     */
    private static final int TAP = 3;
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    
    /**
     * When true, onTouch skips the platform GestureDetector and sends every non-pen move straight
     * to onTouchDrag.
     */
    private boolean mAlwaysInMoveRegion = false;
    private boolean mAlwaysInMoveRegionOrg = false;
    /**
     * Both start at -1, meaning not yet read; initFlingConfig fills them on the first getter call.
     */
    private int m_nScaledTouchslop = -1;
    private int m_nMinFlingVelocity = -1;
 	// event session, current motion event, previous motion event
    private MotionEvent mCurrentDownEvent;
    private MotionEvent mPreviousUpEvent;
    
    /**
     * Created with the default Handler constructor, so it binds to the constructing thread's
     * Looper and the TAP message is handled on that thread.
     */
    private final Handler mHandler = new GestureHandler();
    

    
    /**
     * Only one saved slot, so a second backup before a restore overwrites the first.
     */
    public void backupmAlwaysInMoveRegion() {
    	mAlwaysInMoveRegionOrg = mAlwaysInMoveRegion;
 	}
    
    public void restoremAlwaysInMoveRegion() {
    	mAlwaysInMoveRegion = mAlwaysInMoveRegionOrg;
    }
    
    /**
     * onTouch indexes mPrevMotionEvents, which is set to null here, so this belongs at the end of
     * the detector's use.
     */
    public void onFinalize() {
	    if (mDetector != null) {
	        mDetector.setOnDoubleTapListener(null);
	    }

		for ( MotionEvent event : mPrevMotionEvents)
		{
			if(event != null){
				event.recycle();
			}
		}
		
		mPrevMotionEvents = null;

		mView = null;
	    mDetector = null;
		mListener = null;
	}
	protected OnEvGestureListener mListener = null;
	/**
	 * Last five events, newest at index 0; each slot holds its own copy, recycled when it drops
	 * out of the last slot.
	 */
	protected MotionEvent[] mPrevMotionEvents = new MotionEvent[5]; 
	/**
	 * Handles the delayed TAP message and turns it into onSingleTapConfirmed with the stored down
	 * event.
	 */
	private class GestureHandler extends Handler {
	    GestureHandler() {
	        super();
	    }

	    GestureHandler(Handler handler) {
	        super(handler.getLooper());
	    }

	    @Override
	    public void handleMessage(Message msg) {
	    	// The mStillDown check keeps a press that is still held at the timeout from being
	    	// reported as a tap.
	    	if ( msg.what == TAP
	    		 && mListener != null
	    		 && !mStillDown )
	    	{				
	    		mListener.onSingleTapConfirmed( mCurrentDownEvent );	
            }
	    }
	}

	/**
	 * Context used for both detectors, ViewConfiguration lookups and the accessibility service.
	 */
	private Context mActivity = null;
    
    /**
     * This interface definition a class that wants to be notified when the touch events occur on an object.
     *
     */
    public interface OnEvGestureListener {
        /**
         * e1 is the stored down event, or the platform's down event when called through onScroll;
         * distances are previous minus current position.
         */
        public boolean onTouchDrag(MotionEvent e1, android.view.MotionEvent e2, float distanceX, float distanceY);
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
        public boolean onTouchDown(MotionEvent e);
        public boolean onTouchUp(MotionEvent e);
        public void onLongPress(MotionEvent e);
        public boolean onSingleTapConfirmed(MotionEvent e);
        public boolean onDoubleTap(MotionEvent e);
        /**
         * Called on the up that ends a double tap within 350 ms, on some long-press ups, and
         * immediately from onDoubleTap for one configured company.
         */
        public boolean onDoubleTapConfirmed(MotionEvent e);
        public boolean onScaleBegin(ScaleGestureDetector detector);
        public boolean onScale(ScaleGestureDetector detector);    
        public void onScaleEnd(ScaleGestureDetector detector);
        /**
         * Called only from the non-pen ACTION_CANCEL path.
         */
        public void onCancel(MotionEvent e);
        /**
         * Called only in pen mode, when an event with exactly two pointers reports a pointer going
         * down or up.
         */
        public boolean onMultiTouchDown(MotionEvent e);
        public boolean onMultiTouchUp(MotionEvent e);
    }

    /**
     * Throws on a null listener; only events whose view is this one are handled by onTouch, and
     * both platform detectors are created here.
     */
    public EvAdvanceGestureDetector(Context context, View view, OnEvGestureListener listener){
        
    	if (listener == null) {
            throw new NullPointerException("EvAdvanceGestureDetector must not be null");
        }
    	mActivity = context;
        mView = view;
        mDetector = new GestureDetector(mActivity, this); 
        mScaleDetector = new ScaleGestureDetector(mActivity, this);  
        mDetector.setOnDoubleTapListener(this);
    	mListener = listener;
    	
		// The two slops are read once and stored squared for distance comparisons.
		final ViewConfiguration configuration = ViewConfiguration.get(mActivity);
    	final int touchSlop = configuration.getScaledTouchSlop();
        final int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        mTouchSlopSquare = touchSlop * touchSlop;
        mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
        
        for (int k = 0 ; k < mPrevMotionEvents.length; k++)
    		mPrevMotionEvents[k] = null;
    }

    /**
     * With long press disabled the platform detector never calls onLongPress, so STATUS_LONGPRESS
     * is not entered.
     */
    public void setIsLongpressEnabled(boolean longpressEnabled) {
        if(mDetector != null)
            mDetector.setIsLongpressEnabled(longpressEnabled);
    }
    
	public void SetAlwaysInMoveRegion( boolean alwaysInMoveRegion )
	{
		mAlwaysInMoveRegion = alwaysInMoveRegion;
	}
	
	public float getLastMotionX() {
		return mLastMotionX;
	}
	
	public float getLastMotionY() {
		return mLastMotionY;
	}
    
    /**
     * Pen path: the platform callbacks for fling, long press, scroll and double tap return early
     * in pen mode, so only scaling can change mTouchState here; single-pointer moves are dragged
     * with no touch-slop check.
     */
    public final boolean onTouchForPenMode(View v, MotionEvent e) {
    	boolean consumed = false;
    	float y = e.getY();
    	float x = e.getX();
    	final int action = e.getAction() & MotionEvent.ACTION_MASK;
    	CMLog.d("DEVTRACE", "e.getY() = " + e.getY() + "e.getX() = " + e.getX() + " action = " + action );
    	
		// During a pinch the event is ignored here, though ScaleGestureDetector has already seen
		// it in onTouch.
		if( mTouchState == EvAdvanceGestureDetector.STATUS_SCALE )
		{
			return consumed;
		}

		// Any action other than down, up or move, such as a pointer down, while in double-tap or
		// long-press state resets the state so a later up cannot confirm a gesture that was
		// interrupted.
		if(mTouchState == EvAdvanceGestureDetector.STATUS_DOUBLETAP || mTouchState == EvAdvanceGestureDetector.STATUS_LONGPRESS ){
			switch(action){
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					CMLog.d(LOG_CAT, "Oops!! mTouchState = " + mTouchState);
					CMLog.d("DEVTRACE", "Oops!! mTouchState = " + mTouchState);
					mTouchState = EvAdvanceGestureDetector.STATUS_NONE;
			}
		}
		                   
    	switch(action) {
    	case MotionEvent.ACTION_DOWN :
			// A pending TAP means the previous tap is unconfirmed; for example with a 300 ms
			// timeout, a down 150 ms after an up near the same spot leaves the message removed so
			// that tap is never reported, while a down after 400 ms finds no pending message and
			// schedules a new one.
			boolean hadTapMessage = mHandler.hasMessages(TAP);
			if (hadTapMessage) mHandler.removeMessages(TAP);
			
			if ((mCurrentDownEvent != null) && (mPreviousUpEvent != null) && hadTapMessage
					&& isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, e)) {
			}else{
				mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
			}
			mLastMotionX = x;
            mLastMotionY = y;
            
            if (mCurrentDownEvent != null) {
                mCurrentDownEvent.recycle();
            }
            // The platform recycles the event it dispatched, so a copy is kept for later drags and
            // tap confirmation.
            mCurrentDownEvent = MotionEvent.obtain(e);
            mAlwaysInTapRegion = true;
            mAlwaysInBiggerTapRegion = true;
            mStillDown = true;
      
			if(mListener != null){
				consumed = mListener.onTouchDown(e);
			}			
    		break;
    	case MotionEvent.ACTION_MOVE:
                      		
        	final float moveX = mLastMotionX - x;
            final float moveY = mLastMotionY - y;
        	           	
        	// Only single-pointer moves drag, and the last position advances only then, so a
        	// multi-finger interval folds into the next one-finger delta.
        	if ( e.getPointerCount() == 1 )
    		{
        		mLastMotionX = x;
                mLastMotionY = y;
                consumed = mListener.onTouchDrag(mCurrentDownEvent, e, moveX, moveY);
    		}
    		break;
    	case MotionEvent.ACTION_UP:
    		mStillDown = false;
    		// Copied before the listener sees the event, for the reason noted below.
    		MotionEvent currentUpEvent = MotionEvent.obtain(e);
    		if( mListener != null )
    		{
    			consumed = mListener.onTouchUp(e);
    		}
    		if( mTouchState == EvAdvanceGestureDetector.STATUS_DOUBLETAP )
    		{
    			mHandler.removeMessages(TAP);    			
    			// Measured from the second down to this up; with the down at 1000 ms, an up at
    			// 1300 ms confirms and an up at 1400 ms is only logged.
    			if ((e.getEventTime() - mDoubleTapBeginTime) < 350) {
    				if(mListener != null){
    					mListener.onDoubleTapConfirmed(e);
    				}
    			}else{
    				CMLog.d(LOG_CAT, "Double tap canceled, endTime - startTime = " + (e.getEventTime() - mDoubleTapBeginTime)); 
    			}
    		}
    		mTouchState = EvAdvanceGestureDetector.STATUS_NONE;
    		if (mPreviousUpEvent != null) {
                mPreviousUpEvent.recycle();
            }
            // Hold the event we obtained above - listeners may have changed the original.
            mPreviousUpEvent = currentUpEvent;
    		break;
    	// In pen mode a cancel only clears the tap timer and the down flag; the listener is not
    	// told.
    	case MotionEvent.ACTION_CANCEL:
    		cancel();
    		break;
    	// Exactly two pointers means the second finger has just gone down.
    	case MotionEvent.ACTION_POINTER_DOWN :
    		if( e.getPointerCount() == 2 )
    		{
    			if( mListener != null )
        			consumed = mListener.onMultiTouchDown(e);
    		}
    		break;
    	// Exactly two pointers here means one of two fingers is lifting.
    	case MotionEvent.ACTION_POINTER_UP :
    		if( e.getPointerCount() == 2 )
    		{
    			if( mListener != null )
        			consumed = mListener.onMultiTouchUp(e);
    		}
    		break;
    	}
    	
    	return consumed;
    }
    
    public final boolean onTouch(View v, MotionEvent e) { 

		// Shifts the history toward the end, recycling the oldest copy, before the new copy goes
		// into slot 0.
		for(int k = mPrevMotionEvents.length -1; k > 0; k--)
		{
			if (k == mPrevMotionEvents.length -1 && mPrevMotionEvents[k] != null)
			{
				mPrevMotionEvents[k].recycle();				
			}
			mPrevMotionEvents[k] = mPrevMotionEvents[k-1];
		}
		mPrevMotionEvents[0] = MotionEvent.obtain(e);
		// Accessibility counts as on only when the manager is enabled and touch exploration is on;
		// the flag is read only by the long-press up below.
		AccessibilityManager am = (AccessibilityManager) citrix.android.content.Context.getSystemService(mActivity,
                Context.ACCESSIBILITY_SERVICE);
        boolean enableAccess = am.isEnabled();
        boolean touchExplore = am.isTouchExplorationEnabled();
    	boolean isTalkbackOn = enableAccess && touchExplore;
    	
        // Events from any other view are recorded in the history but not dispatched, and return
        // false.
        if(v == mView )
    	{    		
        	boolean consumed = false;
        	if(mDetector != null)
            {
        		// Skipping GestureDetector means no scroll, fling, long-press or double-tap
        		// callbacks in move-region mode; scaling still runs.
        		if(!mAlwaysInMoveRegion){
					mDetector.onTouchEvent(e);
				}
            	mScaleDetector.onTouchEvent(e);	
							                		
                if(isPenMode())
                {
                	return onTouchForPenMode(v, e);
                }
                else
                {
                	float y = e.getY();
                   	float x = e.getX();
                	final int action = e.getAction() & MotionEvent.ACTION_MASK;
 
                	// Same interrupted-gesture reset as in the pen path.
                	if(mTouchState == EvAdvanceGestureDetector.STATUS_DOUBLETAP || mTouchState == EvAdvanceGestureDetector.STATUS_LONGPRESS ){
        				switch(action){
        					case MotionEvent.ACTION_DOWN:
        					case MotionEvent.ACTION_UP:
        					case MotionEvent.ACTION_MOVE:
        						break;
        					default:
        						CMLog.d(LOG_CAT, "Oops!! mTouchState = " + mTouchState);
        						CMLog.d("DEVTRACE", "Oops!! mTouchState = " + mTouchState);
        						mTouchState = EvAdvanceGestureDetector.STATUS_NONE;
        				}
        			}


                    switch(action) {
                    case MotionEvent.ACTION_DOWN :
                    		
            			// Same single-tap timer handling as in the pen path.
            			boolean hadTapMessage = mHandler.hasMessages(TAP);
            			if (hadTapMessage) mHandler.removeMessages(TAP);
            			
            			if ((mCurrentDownEvent != null) && (mPreviousUpEvent != null) && hadTapMessage
        					&& isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, e)) {
        				}else{
        					mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
        				}
            			
            			mLastMotionX = x;
                        mLastMotionY = y;
                        
                        if (mCurrentDownEvent != null) {
                            mCurrentDownEvent.recycle();
                        }
                        mCurrentDownEvent = MotionEvent.obtain(e);
                        mAlwaysInTapRegion = true;
                        mAlwaysInBiggerTapRegion = true;
                        mStillDown = true;
                  
            			if(mListener != null){
            				consumed = mListener.onTouchDown(e);
            			}
            			
                		break;
                	case MotionEvent.ACTION_MOVE:
                      		
                    	final float moveX = mLastMotionX - x;
                        final float moveY = mLastMotionY - y;
                    	// Move-region mode drags on every move regardless of pointer count and
                    	// returns the listener's result directly.
                    	if(mAlwaysInMoveRegion){
                    		mLastMotionX = x;
                            mLastMotionY = y;
                            return mListener.onTouchDrag(mCurrentDownEvent, e, moveX, moveY);
                    	}
                    	if ( e.getPointerCount() != 2 )
                		{
                    		// One-finger moves after a double tap or long press are dragged below;
                    		// other moves without exactly two pointers only check the slop here.
                    		boolean dragInGesture = e.getPointerCount() == 1
                    				&& ( mTouchState == EvAdvanceGestureDetector.STATUS_DOUBLETAP || mTouchState == EvAdvanceGestureDetector.STATUS_LONGPRESS );
                    		if ( !dragInGesture )
                    		{
                    			// plain scrolling reaches the listener through onScroll; here only the pending tap is dropped
                    			if (mAlwaysInTapRegion) {
                    				final int deltaX = (int) (x - mCurrentDownEvent.getX());
                                    final int deltaY = (int) (y - mCurrentDownEvent.getY());
                                    if ((deltaX * deltaX) + (deltaY * deltaY) > mTouchSlopSquare) {
                                    	mAlwaysInTapRegion = false;
                                    	cancel();
                                    }
                    			}
                    			return false;
                    		}
                		}
                  		
                        // Reached for two-pointer moves and gesture drags; the first move past the
                        // slop cancels the pending tap and becomes a drag.
                        if (mAlwaysInTapRegion) {
                            final int deltaX = (int) (x - mCurrentDownEvent.getX());
                            final int deltaY = (int) (y - mCurrentDownEvent.getY());
                            int distance = (deltaX * deltaX) + (deltaY * deltaY);
                            
                            if (distance > mTouchSlopSquare) {
                            	mLastMotionX = x;
                                mLastMotionY = y; 
                                mAlwaysInTapRegion = false;
                                mHandler.removeMessages(TAP);
                    		
                           		if(mListener != null && e.getPointerCount() != 2 )
                        		{
                            		return mListener.onTouchDrag(mCurrentDownEvent, e, moveX, moveY);	
                        		}       		
                            }
                            // Reached only when the move did not return through onTouchDrag just
                            // above.
                            if (distance > mBiggerTouchSlopSquare) {
                                mAlwaysInBiggerTapRegion = false;
                            }
                        } else if ((Math.abs(moveX) >= 1) || (Math.abs(moveY) >= 1)) {
                        	mLastMotionX = x;
                            mLastMotionY = y;
                            if(mListener != null && e.getPointerCount() != 2)
                            {
                            	consumed = mListener.onTouchDrag(mCurrentDownEvent, e, moveX, moveY);	
                            }           		
                        } 	
                		break;
                	case MotionEvent.ACTION_UP:
                		
                		mStillDown = false;
                		MotionEvent currentUpEvent = MotionEvent.obtain(e);
                		if( mListener != null )
                		{
                			consumed = mListener.onTouchUp(e);
                		}
                		if( mTouchState == EvAdvanceGestureDetector.STATUS_DOUBLETAP )
                		{
                			mHandler.removeMessages(TAP);
                			
                			if ((e.getEventTime() - mDoubleTapBeginTime) < 350) {
                				if(mListener != null){
                					mListener.onDoubleTapConfirmed(e);
                				}
                			}else{
                				CMLog.d(LOG_CAT, "Double tap canceled, endTime - startTime = " + (e.getEventTime() - mDoubleTapBeginTime)); 
                			}
                		}
						else if(mTouchState == EvAdvanceGestureDetector.STATUS_LONGPRESS ){
							// A long press ends with onDoubleTapConfirmed unless the engine
							// document type equals 2 while accessibility touch exploration is off.
							if (BaseAPI.getInstance().getDocType() != 2 || isTalkbackOn) {
	                            if(mListener != null){
	                            	mListener.onDoubleTapConfirmed(e);	
							}
	                        }
						}
                		// Reset on every up, so a fling or scale-down state does not carry into
                		// the next gesture.
                		mTouchState = EvAdvanceGestureDetector.STATUS_NONE;
                		if (mPreviousUpEvent != null) {
                            mPreviousUpEvent.recycle();
                        }
                        // Hold the event we obtained above - listeners may have changed the original.
                        mPreviousUpEvent = currentUpEvent;
                		break;
                	case MotionEvent.ACTION_CANCEL:
                		cancel();
                		if( mListener != null ) {
                	  	mListener.onCancel(e);				
                		}
                		break;
                	// A second finger only cancels the pending tap in this path; no listener call
                	// is made.
                	case MotionEvent.ACTION_POINTER_DOWN :
                      	cancel();
                		break;
                	}
                	return consumed;
                }
            }
        }
        return false;
   }
    
        
    /**
     * Leaves mTouchState untouched; only the pending tap and the down flag are cleared.
     */
    public void cancel() {
        mHandler.removeMessages(TAP);
        mStillDown = false;
    }

	/**
	 * Three tests in turn: the first tap stayed inside the 20 pixel region, the gap from first up
	 * to second down is within the timeout, and the downs are closer than the double-tap slop.
	 * ACTION_DOWN resets the region flag only after this call, so it reflects the previous tap.
	 * With a slop of 100, squared 10000, downs at (200,300) and (260,380) give 3600 + 6400 =
	 * 10000, not below the limit, so the result is false.
	 */
	protected boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp,
	        MotionEvent secondDown) {
	    if (!mAlwaysInBiggerTapRegion) {
	        return false;
	    }
	
	    final long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();
	    if (deltaTime > DOUBLE_TAP_TIMEOUT) {
	        return false;
	    }
	
	    int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
	    int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
	    return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
	}
    

	/**
	 * Logs the masked action name, the pointer index held in the bits above the action code for
	 * pointer events, and each pointer's id and integer coordinates.
	 */
	protected void dumpEvent(MotionEvent event) {
		String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,	
		            "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
	        StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		    sb.append("event ACTION_" ).append(names[actionCode]);
		
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
		        || actionCode == MotionEvent.ACTION_POINTER_UP) {
		    sb.append("(pid " ).append(
		    action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
		    sb.append(")" );
		}
		
		sb.append("[" );
		for (int i = 0; i < event.getPointerCount(); i++) {
		    sb.append("#" ).append(i);
		    sb.append("(pid " ).append(event.getPointerId(i));
		    sb.append(")=" ).append((int) event.getX(i));
		    sb.append("," ).append((int) event.getY(i));
		    if (i + 1 < event.getPointerCount())
		        sb.append(";" );
		}
		sb.append("]" );
		CMLog.d("Event dump" , sb.toString());
    }
    
	
    /**
     * The platform's single-tap and double-tap-event callbacks are ignored; single taps come from
     * the TAP message instead.
     */
    public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	/**
	 * The fling state lasts until the next up resets it.
	 */
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		if (isPenMode())
			return false;

		mTouchState = EvAdvanceGestureDetector.STATUS_FLING;
		if(mListener != null){
			return mListener.onFling(e1, e2, velocityX, velocityY);
		}
		return false;
	}

	/**
	 * Cancels the pending single tap, and is ignored after a double tap so that a held second tap
	 * stays a double tap.
	 */
	public final void onLongPress(MotionEvent e) {
		
		if (isPenMode())
			return;
			
		mHandler.removeMessages(TAP);

		if(mListener != null && mTouchState != STATUS_DOUBLETAP){
			mTouchState = EvAdvanceGestureDetector.STATUS_LONGPRESS;
			mListener.onLongPress(e);
		}
	}

	/**
	 * Delivers ordinary scrolling in the non-pen path; the platform supplies the distances in the
	 * same previous-minus-current sign.
	 */
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

			if (isPenMode())
				return false;

			if(mListener != null){
				return mListener.onTouchDrag(e1, e2, distanceX, distanceY );
			}
		
		return false;
	}

	public final void onShowPress(MotionEvent e) {
		
	}

	public final boolean onDown(MotionEvent e) {
		return false;		
	}

	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Called by the platform detector on the second down, which is what starts the 350 ms window
	 * checked on up; for one configured company the confirmation is also sent at once, before
	 * onDoubleTap.
	 */
	public final boolean onDoubleTap(MotionEvent e) {

		CMLog.d("EvAdvanceGestureDetector", "mTouchState = STATUS_DOUBLETAP");

		if (isPenMode())
			return false;

		mTouchState = EvAdvanceGestureDetector.STATUS_DOUBLETAP;
		mDoubleTapBeginTime = e.getEventTime();
		if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.IBM) {
			if (mListener != null) {
				mListener.onDoubleTapConfirmed(e);
			}
		}
		if(mListener != null){
			return mListener.onDoubleTap(e);
		}
		return false;
	}

	
	/**
	 * The pen path ignores events only in this state, not during STATUS_SCALE_DOWN before the
	 * first scale step.
	 */
	public boolean onScale(ScaleGestureDetector detector) {
		CMLog.d( "DEVTRACE", "onScale" );
		mTouchState = EvAdvanceGestureDetector.STATUS_SCALE;
		if(mListener != null){
			return mListener.onScale(detector);
		}
		return false;
	}

	
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		CMLog.d( "DEVTRACE", "onScaleBegin" );
		mTouchState = EvAdvanceGestureDetector.STATUS_SCALE_DOWN;
		if(mListener != null){
			return mListener.onScaleBegin(detector);
		}
		return false;
	}

	
	/**
	 * Ending a scale resets the state without waiting for the up.
	 */
	public void onScaleEnd(ScaleGestureDetector detector) {
		CMLog.d( "DEVTRACE", "onScaleEnd" );
		mTouchState = EvAdvanceGestureDetector.STATUS_NONE;
		if(mListener != null){
			mListener.onScaleEnd(detector);
		}

	}

	/**
	 * True only while a pen mode is active and a finger or pen is down.
	 */
	public boolean isPenDrawing() {
		return isPenMode() && mStillDown == true;
	}
	
	/**
	 * For the surface view the state comes from its action mode matching one of five pen modes;
	 * for any other view it falls back to the engine's pen type being positive.
	 */
	private boolean isPenMode() {
		if( mView instanceof PhSurfaceView ) {
			return (( ((PhSurfaceView)mView).getActionMode() == PhBaseDefine.PhActionMode.PEN_DRAW ||
              ((PhSurfaceView)mView).getActionMode() == PhBaseDefine.PhActionMode.PEN_HIGHLIGHT ||
			  ((PhSurfaceView)mView).getActionMode() == PhBaseDefine.PhActionMode.PEN_RULER ||
							 ((PhSurfaceView)mView).getActionMode() == PhBaseDefine.PhActionMode.PEN_LASSO ||
              ((PhSurfaceView)mView).getActionMode() == PhBaseDefine.PhActionMode.PEN_EREASE ) );
		}
		return (EvInterface.getInterface().IGetPenType() > 0);
	}
	
	private void initFlingConfig(){
		final ViewConfiguration configuration = ViewConfiguration.get(mActivity);
		
		m_nScaledTouchslop = configuration.getScaledTouchSlop();
		m_nMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}
	
	/**
	 * Reads the configuration on first use; both values come from the same read, so either getter
	 * fills both.
	 */
	public int getScaledTouchSlop(){
		if(m_nScaledTouchslop < 0){
			initFlingConfig();
		}
		return m_nScaledTouchslop;
	}
	
	public int getMinFlingVelocity(){
		if(m_nMinFlingVelocity < 0){
			initFlingConfig();
		}
		return m_nMinFlingVelocity;		
	}
}
