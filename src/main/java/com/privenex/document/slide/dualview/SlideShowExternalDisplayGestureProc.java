/*
 * Turns touch gestures on the slide image view into slide show actions, chosen by a numeric slide
 * show mode. The constructor installs a SlideShowGestureDetector as the view's touch listener, and
 * that detector calls back into the listener methods here. mGestureMode is the state those
 * callbacks share. A down starts a tap only from NONE or FLING, moves and ups act only in
 * SINGLE_TAP, and a fling marks FLING so the later tap confirmation does nothing. Mode 2 forwards
 * raw events to the pointer views, modes 4 and 6 feed pen input to the engine, and mode 1 changes
 * slides; Gesturefinalize detaches and clears everything, so it comes last.
 */
package com.privenex.document.slide.dualview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.base.CMLog;
import com.privenex.document.slide.SlideShowGestureDetector;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.docview.view.PointerDrawView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.util.Utils;

public class SlideShowExternalDisplayGestureProc implements SlideShowGestureDetector.SlideShowGestureDetectorListener, E.EV_HID_ACTION, E.EV_SLIDESHOW_PLAY_TYPE {
    
    private final String LOG_CAT = "SlideShowExternalDisplayGestureProc";
    
    private SlideShowGestureDetector mGestureDetector = null;
    private SlideShowGestureProcListener mListener = null;    
    private View mSlideImage = null;
    private PointerDrawView mPointerDraw = null;
    private SlideShowExternalSurfaceView mSlideExternalImage = null;
    
    /**
     * Values 1, 2, 4 and 6 get handling in the callbacks; any other value leaves touches with no
     * effect beyond the gesture state.
     */
    private int mSlideShowMode = 0;
    /**
     * Holds one of the GestureMode constants and is changed only by the callbacks below.
     */
    private int mGestureMode = 0;
    /**
     * Reusable sample buffers for mode 4 drags; onTouchMove fills at most 100 slots of the 256
     * allocated.
     */
    private int[] mPenDragX = new int[256];         // pen x position
    private int[] mPenDragY = new int[256];         // pen y position
    private int[] mPenDragTime = new int[256];      // pen time
    private int[] mPenPressure = new int[256];      // pen pressure
    
    private EvInterface mEvInterface = EvInterface.getInterface();
    
    public class GestureMode {
        public static final int GESTURE_NONE            = 0;
        public static final int GESTURE_SINGLE_TAP      = 1;
        public static final int GESTURE_FLING           = 2;
        public static final int GESTURE_DOUBLE_TAP      = 3;
    }
    
    /**
     * Only double tap confirmations are passed on through this interface.
     */
    public interface SlideShowGestureProcListener {
        void onDoubleTapConfirmed();
    }
    
    /**
     * Registering the detector on slideImage is what makes every callback in this class fire, so
     * slideImage must not be null.
     */
    SlideShowExternalDisplayGestureProc(Activity activity, SlideShowGestureProcListener listener, View slideImage, PointerDrawView pointerDraw, SlideShowExternalSurfaceView slideExternalImage) {
        mGestureDetector = new SlideShowGestureDetector(activity, this, false);
        mListener = listener;
        mSlideImage = slideImage;
        mPointerDraw = pointerDraw;
        mSlideExternalImage = slideExternalImage;
        mSlideImage.setOnTouchListener(mGestureDetector);
        
    }
    
    /**
     * Releases the detector before dropping references; mSlideImage is used without a null check,
     * so this runs once, and other methods should not be called afterwards because they
     * dereference the fields it clears.
     */
    public void Gesturefinalize() {
    	if(mGestureDetector != null) {
    		mGestureDetector.GestureDetectorFinalize();
    	}
    	
    	
    	mEvInterface = null;
    	mGestureDetector = null;
        
    	mListener = null;
        
    	// Detaching the listener stops the view from sending touches to the released detector.
    	mSlideImage.setOnTouchListener(null);
    	
    	mSlideImage = null;
        mSlideExternalImage = null;
        mPointerDraw = null;
    }
    
    /**
     * Mode 4 makes the detector treat every touch as inside the move region; any other mode, for
     * example 6, switches that off.
     */
    public void setSlideShowMode(int mode) {
        mSlideShowMode = mode;
        
        if (mSlideShowMode == 4) {
            mGestureDetector.SetAlwaysInMoveRegion(true);
        } else {
            mGestureDetector.SetAlwaysInMoveRegion(false);
        }        
    }
    
    /**
     * Begins a tap only from NONE or FLING, so a down arriving during a double tap is ignored.
     * Mode 2 feeds the same event to both pointer views so the local and external pointers match;
     * modes 4 and 6 send HID action 0 with position, event time and pressure.
     */
    @Override
    public boolean onTouchDown(MotionEvent event) {
        CMLog.d(LOG_CAT, "onTouchDown");
        if (mGestureMode == GestureMode.GESTURE_NONE || mGestureMode == GestureMode.GESTURE_FLING) {
            mGestureMode = GestureMode.GESTURE_SINGLE_TAP; 
            if (mSlideShowMode == 2) {
                mPointerDraw.onTouch(event);
                mSlideExternalImage.onTouch(event);
            } else if (mSlideShowMode == 4 || mSlideShowMode == 6) {
                mEvInterface.IHIDAction(0, (int)event.getX(), (int)event.getY(), 0, (int)event.getEventTime(), Utils.getPressure(event, -1));
            }
        }
        return true;
    }
    
    /**
     * Finishes a tap: mode 2 forwards the event, while modes 4 and 6 send HID action 2 and then
     * ask the engine to redraw the page bitmap.
     */
    @Override
    public boolean onTouchUp(MotionEvent event) {
        CMLog.d(LOG_CAT, "onTouchUp");
        if (mGestureMode == GestureMode.GESTURE_SINGLE_TAP) {
            if (mSlideShowMode == 2) {
                mPointerDraw.onTouch(event);
                mSlideExternalImage.onTouch(event);
            } else if (mSlideShowMode == 4 || mSlideShowMode == 6) {
                mEvInterface.IHIDAction(2, (int)event.getX(), (int)event.getY(), 0, (int)event.getEventTime(), Utils.getPressure(event, -1));
                mEvInterface.IEditPageRedrawBitmap();
            }
        }
        // FLING survives the up so onSingleTapConfirmed still sees it and skips the slide change;
        // every other state, DOUBLE_TAP included, returns to NONE here.
        if (mGestureMode != GestureMode.GESTURE_FLING) {
            mGestureMode = GestureMode.GESTURE_NONE;
        }
        return true;
    }
    
    /**
     * Only a drag that began as a tap is forwarded; mode 6 sends each move as a single HID action
     * 1 without history.
     */
    @Override
    public boolean onTouchMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        CMLog.d(LOG_CAT, "onTouchMove");
        if (mGestureMode == GestureMode.GESTURE_SINGLE_TAP) {
            if (mSlideShowMode == 2) {
                mPointerDraw.onTouch(e2);
                mSlideExternalImage.onTouch(e2);
            } else if (mSlideShowMode == 4) {
                // Batches the historical samples followed by the current one. Example: 3
                // historical samples fill slots 0 to 2, the current sample fills slot 3, and 4
                // entries are sent.
                int count = e2.getHistorySize();
                if (count > 0 && count < 100) {
                    for (int i = 0; i < count; i++) {
                        mPenDragX[i] = (int)e2.getHistoricalX(i);
                        mPenDragY[i] = (int)e2.getHistoricalY(i);
                        mPenDragTime[i] = (int)e2.getHistoricalEventTime(i);
                        mPenPressure[i] = Utils.getPressure(e2, i);
                    }
                    mPenDragX[count] = (int) e2.getX();
                    mPenDragY[count] = (int) e2.getY();
                    mPenDragTime[count] = (int) e2.getEventTime();
                    mPenPressure[count] = Utils.getPressure(e2, -1);
                    // Only the first count + 1 slots are meaningful; later slots keep stale values
                    // from earlier moves.
                    mEvInterface.ISetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, count + 1);
                } else if (count == 0)  {
                    mPenDragX[0] = (int) e2.getX();
                    mPenDragY[0] = (int) e2.getY();
                    mPenDragTime[0] = (int) e2.getEventTime();
                    mPenPressure[0] = Utils.getPressure(e2, -1);
                    mEvInterface.ISetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1);
                } else {                    
                    // With 100 or more historical samples the history is dropped and only the
                    // current sample is sent, which keeps writes inside the buffers.
                    mPenDragX[0] = (int)e2.getX();
                    mPenDragY[0] = (int)e2.getY();
                    mPenDragTime[0] = (int)e2.getEventTime();
                    mPenPressure[0] = Utils.getPressure(e2, -1);
                    mEvInterface.ISetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1);
                }
            } else if (mSlideShowMode == 6) {
                mEvInterface.IHIDAction(1, (int)e2.getX(), (int)e2.getY(), 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
            }
        }
        return true;
    }
    
    /**
     * In mode 1 a tap plays with first argument 2, the same call a leftward fling makes; after a
     * fling nothing is played, and the state always returns to NONE.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        CMLog.d(LOG_CAT, "onSingleTapConfirmed");
        if (mGestureMode == GestureMode.GESTURE_FLING) {
            // do nothing..
        } else {
            if (mSlideShowMode == 1) {
            	SlideAPI.getInstance().playSlideShow(2, 1, -1, false);
            }
        }
        mGestureMode = GestureMode.GESTURE_NONE;
        return false;
    }
    
    /**
     * Marks a double tap so onTouchDown ignores the second down, and move and up forward nothing
     * until that up resets the state.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event) {
        CMLog.d(LOG_CAT, "onDoubleTap");
        mGestureMode = GestureMode.GESTURE_DOUBLE_TAP;
        return false;
    }
    
    /**
     * Forwarded to the listener given to the constructor; mListener is null after Gesturefinalize.
     */
    @Override
    public boolean onDoubleTapConfirmed(MotionEvent event) {
        CMLog.d(LOG_CAT, "onDoubleTapConfirmed");
        mListener.onDoubleTapConfirmed();
        return false;
    }
    
    /**
     * Acts only in mode 1 and only on mostly horizontal flings. Example: velocityX -1200 with
     * velocityY 300 plays with 2, velocityX 800 plays with 1, and a vertical fling changes
     * nothing. FLING is set before playing so the pending tap confirmation is skipped.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        CMLog.d(LOG_CAT, "onFling");
        if (mSlideShowMode == 1) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                mGestureMode = GestureMode.GESTURE_FLING;
                if (velocityX > 0) {
                    SlideAPI.getInstance().playSlideShow(1, 1, -1, false);
                } else {
                    SlideAPI.getInstance().playSlideShow(2, 1, -1, false);
                }
            }
        }
        return true;
    }      

}
