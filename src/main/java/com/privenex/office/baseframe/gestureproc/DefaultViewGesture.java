/*
 * Turns touch, scale and tap gestures on the document surface into engine calls. A shared
 * mGestureEvent state links the callbacks: scale-begin sets CHANGE_SCALE, scale-end sets
 * LATE_DRAG, double tap sets DOUBLE_TAP, and a processed touch-up resets it to NONE. Drags and
 * releases are forwarded through onHIDAction to IHIDAction, taps and links are reported through
 * the surface view's gesture callback, and pinch zoom goes to ISetZoom. In POINTER_DRAW mode,
 * down, drag and up events go to the pointer view instead.
 */
package com.privenex.office.baseframe.gestureproc;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.privenex.base.CMLog;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.docview.gesture.CommonGesture.GestureEvent;
import com.privenex.office.docview.gesture.EvBaseGestureProc;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.util.Utils;

import java.util.GregorianCalendar;

public class DefaultViewGesture extends EvBaseGestureProc {

	private static final String LOG_CAT = DefaultViewGesture.class.getSimpleName();

	public DefaultViewGesture(DocumentFragment frag, PhSurfaceView surfaceView){
		super(surfaceView);
		
		mAdvGestureDetector.setIsLongpressEnabled(true);
	}

	@Override
	public boolean onTouchDown(MotionEvent e) {
		if(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.POINTER_DRAW) {
			onPointerEvent(e);
			return true;
		}
		// While DOUBLE_TAP is set, the base down handling is not run and the state is kept, since
		// onTouchDrag and onTouchUp both act on it.
		if (mGestureEvent != GestureEvent.DOUBLE_TAP) {
			if (super.onTouchDown(e) == false) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onTouchDrag(MotionEvent mCurrent, MotionEvent e2, float distanceX, float distanceY) {
		double velocityX, velocityY;
		CMLog.d(LOG_CAT, "onSingleTouchDrag mTouchState =" + mGestureEvent);
		if(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.POINTER_DRAW) {
			onPointerEvent(e2);
			return true;
		}

    	if(	mGestureEvent == GestureEvent.DOWN ) {
    		mGestureEvent = GestureEvent.DRAG;
    	}
    	int hidX = (int) e2.getX();
        int hidY = (int) e2.getY();

        // After a pinch the state is LATE_DRAG: the first drag sends type 0 with option 27 at the
        // touch point, and later drags take the move path below.
        if(mGestureEvent == GestureEvent.LATE_DRAG) {

			mGestureEvent = GestureEvent.DRAG;
			onHIDAction(0, hidX, hidY, 27, (int) e2.getEventTime(), Utils.getPressure(e2, -1));
		}
    	else if(	mGestureEvent == GestureEvent.DRAG ||
        			mGestureEvent == GestureEvent.DOUBLE_TAP) {

			// A one-time speed check runs when mIsFastMoveFlag is set: an axis counts only if it
			// moved over 5 px, and speed is px per ms since mPrevTime. Example: distanceY 12 over
			// 10 ms gives 1.2 > 0.6, so the action at mFastMovePoint is ended with type 2 and
			// restarted with type 0, shifted by -3000 on both axes.
			if(mIsFastMoveFlag) {
				GregorianCalendar now = new GregorianCalendar();
				double elapsed = now.getTimeInMillis() - mPrevTime;

				if(Math.abs(distanceX)>5.0f) {
					velocityX = (distanceX<0 ? -distanceX : distanceX) / elapsed;
				}else {
					velocityX = 0;
				}

				if(Math.abs(distanceY)>5.0f) {
					velocityY = (distanceY<0 ? -distanceY : distanceY) / elapsed;
				}else {
					velocityY = 0;
				}

				if ( velocityX > 0.6 || velocityY > 0.6 ) {

					mIsFastMove = true;
					onHIDAction(2, mFastMovePoint.x, mFastMovePoint.y, 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
					onHIDAction(0, mFastMovePoint.x-3000, mFastMovePoint.y-3000, 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
				}else {

					mIsFastMove = false;
				}

				mIsFastMoveFlag = false;
			}

			// Fast-move drags keep the -3000 shift, except for doc type 2.
			if(mIsFastMove && mSurfaceView.getDocInfo().getDocType()!=2 ) {
				onHIDAction(1, hidX-3000, hidY-3000, 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
			} else {
				onHIDAction(1, hidX, hidY, 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
			}
        }
		return true;
	}

	@Override
	public boolean onTouchUp(MotionEvent e) {
		if(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.POINTER_DRAW) {
			onPointerEvent(e);
			return true;
		}

		int hidX = (int) e.getX();
    	int hidY = (int) e.getY();

    	// Only when mSelectedImage is not 1 is the release sent to the engine; otherwise just the
    	// inline-menu flag is set.
    	if(mEvObjectProc.getObjectInfo().mSelectedImage != 1){

			// A one-finger release still in DOWN and more than 10 px from mFastMovePoint on either
			// axis is treated as a flick: down at (100, 200) and up at (100, 185) calls IFlick(0,
			// 15). Returning early skips the inline menu and the mIsFastMove reset below.
			if( mGestureEvent == GestureEvent.DOWN && e.getPointerCount() == 1 &&
					(Math.abs(mFastMovePoint.x - hidX) > 10 || Math.abs(mFastMovePoint.y - hidY) > 10) ) {

				EvInterface.getInterface().IFlick(mFastMovePoint.x - hidX, mFastMovePoint.y - hidY);
				mGestureEvent = GestureEvent.NONE;
				return true;
			}
			else if( mGestureEvent == GestureEvent.DOWN ) {

				mGestureEvent = GestureEvent.DRAG;
			}

			// Type 2 closes the drag, shifted by -3000 whenever mIsFastMove is set.
			if( mGestureEvent == GestureEvent.DRAG ) {
				if( mIsFastMove )
					onHIDAction(2, hidX-3000, hidY-3000, 0, (int)e.getEventTime(), Utils.getPressure(e, -1));
				else
					onHIDAction(2, hidX, hidY, 0, (int)e.getEventTime(), Utils.getPressure(e, -1));

				if(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.NORMAL && mEvObjectProc.checkPopupShow(hidX, hidY) && mSurfaceView.getActionMode() != PhBaseDefine.PhActionMode.CROP ) {

					mInlineMenuInterface.setTouchUpShowFlag(true);
				}

			} else if(mGestureEvent == GestureEvent.DOUBLE_TAP) {
				mIsFastMove = false;
				onHIDAction(2, hidX, hidY, 0, (int)e.getEventTime(), Utils.getPressure(e, -1));
			}

		}else{

			mInlineMenuInterface.setTouchUpShowFlag(true);
		}

		// In NORMAL mode a pending show flag opens the inline menu, except when a long press on
		// object type 2 left the state as LONG_PRESS.
		if(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.NORMAL) {
			boolean checkInlineMenuCompoundMode = mInlineMenuInterface.isTouchUpShowFlag() && mGestureEvent == GestureEvent.LONG_PRESS;
			checkInlineMenuCompoundMode &= (mEvObjectProc.getObjectType() == 2);

			if(mInlineMenuInterface.isTouchUpShowFlag() && checkInlineMenuCompoundMode == false) {

				mInlineMenuInterface.show();
				mInlineMenuInterface.setTouchUpShowFlag(true);
			}
		}
		mIsFastMove = false;

		mGestureEvent = GestureEvent.NONE;
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Object type 8 and FIND mode consume the double tap without any HID action.
		if(mEvObjectProc.getObjectType() == 8) {

			mSurfaceView.getGestureCallback().onActivityMsgProc(14, 0, 0, 0, 0, null);
			return true;
		}
		else if( mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.FIND ) {

			return true;
		}

		if(mEvObjectProc.getObjectType() == 3) {

			mInlineMenuInterface.show();
		}

		onHIDAction(3, (int)e.getX(), (int)e.getY(), 0, (int)e.getEventTime(), Utils.getPressure(e, -1));

		// DOUBLE_TAP is kept through the next down, so the drags and release that follow are sent
		// to the engine.
		mGestureEvent = GestureEvent.DOUBLE_TAP;
		return  false;
	}

	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e) {
		if( mSurfaceView.getDocInfo().getDocType() == 6) {

			if( EvInterface.getInterface() != null ) {
				MemoAPI.getInstance().hideMemo();
				mSurfaceView.getGestureCallback().onActivityMsgProc(54, 0, 0, 0, 0, 0);
			}
		}

		if(mEvObjectProc.getObjectType() == 3) {
			mInlineMenuInterface.show();
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if( mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.FIND &&
			mEvObjectProc.getObjectType() == 3) {

			mInlineMenuInterface.show();
			return true;
		}

		EV.HYPER_LINK_EDITOR hyperlinkInfo = EvInterface.getInterface().IGetHyperLinkInfo(false, (int)e.getX(), (int)e.getY());

		// A link is reported with message 65 only when the info is marked in use and holds a
		// non-empty link; otherwise message 7 carries the tap point.
		boolean bSendHyperLinkMsg = 	hyperlinkInfo != null &&
										hyperlinkInfo.bUse == true &&
										hyperlinkInfo.szHyperLink != null &&
										hyperlinkInfo.szHyperLink.length() > 0;

		if( bSendHyperLinkMsg ) {

			CMLog.d(LOG_CAT, "hyperlinkInfo.szHyperText = " +hyperlinkInfo.szHyperText);
			mSurfaceView.getGestureCallback().onActivityMsgProc(65,
					0, 0, 0, 0, hyperlinkInfo.szHyperLink);

		} else {

			mSurfaceView.getGestureCallback().onActivityMsgProc(7, (int)e.getX(), (int)e.getY(), 0, 0, null);
		}

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Unless onDoubleTap returns early for object type 8 or FIND mode, it replaces LONG_PRESS
		// with DOUBLE_TAP, so the later release sends type 2 again.
		mGestureEvent = GestureEvent.LONG_PRESS;
		onHIDAction(2, (int)e.getX(), (int)e.getY(), 0, (int)e.getEventTime(), Utils.getPressure(e, -1));
		onDoubleTap(e);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	//
	//   draw
	//
	@Override
	public void onDraw(Canvas canvas, PhSurfaceView surfaceView) {
		// Object types 3 and 5 get their overlay drawn in NORMAL, TTS and FIND modes before the
		// base class draws.
		switch( mSurfaceView.getActionMode() ) {
		case NORMAL:
		case TTS:
		case FIND:
			boolean isTable = (mEvObjectProc.getObjectType() == 3);
			boolean isObject = (mEvObjectProc.getObjectType() == 5);
			if(mEvObjectProc != null && ( isTable || isObject )){

				mEvObjectProc.drawObjectProc(canvas, surfaceView);
			}
			break;
		}

		super.onDraw(canvas, surfaceView);
	}

	//
	//   draw
	//
	////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY info) {
		mEvObjectProc.setObjectInfo(info);
	}

	@Override
	public int GetObjCtrlType() {
		return (mEvObjectProc != null) ? mEvObjectProc.getObjectType() : 0;
	}

	@Override
	public int GetObjCtrlEditInfo() {
		return mEvObjectProc.getObjectEditInfo();
	}

	@Override
	public void onCancel(MotionEvent e) {
	}


	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Spans of 15 px or less are ignored. Otherwise zoom is the start ratio times the span
		// growth, clamped to the configured range, and sent only if it changed: start zoom 100
		// with span going from 200 to 300 gives 150.
		if( mGestureEvent == GestureEvent.CHANGE_SCALE  ) {

			float scaleFactor = detector.getCurrentSpan();
			if( scaleFactor > 15 ) {

				PointF ptCurrCenter = new PointF(detector.getFocusX(), detector.getFocusY());

				int nZoom = (int)( mScaleTouchBeginScale * (scaleFactor / mScaleTouchBeginSpace) );
				nZoom = minMax(nZoom, mConfigInfo.nMinZoom, mConfigInfo.nMaxZoom);

				if( mConfigInfo.nZoomRatio != nZoom ) {

					EvInterface.getInterface().ISetZoom(0, nZoom, 0, 0, 0, 0, 1, 0, 1, (int)ptCurrCenter.x, (int)ptCurrCenter.y);
				}
				CMLog.d(LOG_CAT, "onScale nScale = "+nZoom);
				mScaleTouchPreSpace = scaleFactor;
				mGyroTiltCurrentValue = 0;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// A pinch starts only from DOWN or DRAG, recording the focus, span and zoom ratio that
		// onScale scales from.
		if( mGestureEvent == GestureEvent.DOWN )
			mGestureEvent = GestureEvent.DRAG;

		if( mGestureEvent == GestureEvent.DRAG ) {

			mScaleTouchPreCenter.set(detector.getFocusX(), detector.getFocusY());
			mScaleTouchPreSpace = mScaleTouchBeginSpace = detector.getCurrentSpan();
			mScaleTouchBeginScale = mConfigInfo.nZoomRatio;
			mGestureEvent = GestureEvent.CHANGE_SCALE;
			return true;
		}
		return false;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// Spans reset to 1, and a final ISetZoom goes out with 2 where onScale passes 1; LATE_DRAG
		// then makes the next drag restart the engine action.
		if( mGestureEvent == GestureEvent.CHANGE_SCALE  ) {

			mScaleTouchBeginSpace = mScaleTouchPreSpace = 1;
			mScaleTouchBeginScale = mConfigInfo.nZoomRatio;
			mGyroTiltCurrentValue = 0;
			mGestureEvent = GestureEvent.DRAG;

			EvInterface.getInterface().ISetZoom(0, mConfigInfo.nZoomRatio, 0, 0, 0, 0, 2, 0, 0, 0, 0);
			mGestureEvent = GestureEvent.LATE_DRAG;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {

			// Pen, eraser and pointer modes consume flings instead of passing them to the base
			// handler.
			switch(mSurfaceView.getActionMode()) {
			case PEN_DRAW:
			case PEN_EREASE:
			case POINTER_DRAW:
				return true;
			}
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	protected void onPointerEvent(MotionEvent e) {
		mPointerView.onTouch(e);
	}

	@Override
	public void onHIDAction(int actionType, int x, int y, int option, int eventTime, int pressure) {
		EvInterface.getInterface().IHIDAction(actionType, x, y, option, eventTime, pressure);
	}
}
