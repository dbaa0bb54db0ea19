/*
 * Sends touch input on a presentation view either to a pointer-drawing overlay or to the document
 * engine, depending on an integer show mode that the owner sets through setPdfShowMode. The
 * constructor makes a gesture detector and installs it as the view's touch listener, so the
 * callbacks below receive the view's touches. Down, move and up events go to the engine as HID
 * actions 0, 1 and 2 unless the mode is 2. A confirmed single tap opens the owned popup window
 * when the activity reports a pending hyperlink.
 */
package com.privenex.document.pdf;

import android.view.MotionEvent;
import android.view.View;

import com.privenex.document.slide.SlideShowGestureDetector;
import com.privenex.office.docview.view.PointerDrawView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.util.Utils;

public class PdfPresentationGestureProc implements SlideShowGestureDetector.SlideShowGestureDetectorListener, E.EV_HID_ACTION, E.EV_KEY_TYPE
{
	interface GestureMode 
	{
		int	GESTURE_NONE			= 0;
		int	GESTURE_DOWN				= 1;
		int	GESTURE_DRAG				= 2;
		int	GESTURE_PINCH_ZOOM		= 3;
		int	GESTURE_FLING			= 4;
		int	GESTURE_LATE_DRAG		= 5;
		int	GESTURE_DOUBLE_TAP		= 6;
		
		int GESTURE_LONG_PRESS	= 7;
		int GESTURE_CHANGE_SCALE_DOWN		=8;
		int GESTURE_MULTI_TOUCH_MOVE = 9;
		int GESTURE_PEN_PANNING = 10;
		int	GESTURE_PEN_SCALE		= 11;
		int	GESTURE_CHANGE_SCALE		= 12;
		int	GESTURE_CHANGE_SCALE_END	= 13;
	}

	private PdfPresentationActivity	mActivity	= null;
	
	
	/**
	 * Starts at 0, so touches go to the engine until setPdfShowMode is called; this class only
	 * reads it.
	 */
	private int			mPdfShowMode = 0;
	
	private PointerDrawView	mPointerDraw	= null;
	
	private PdfPresentationPopupMenuWindow		mPopup	= null;	
	
	public PdfPresentationGestureProc(PdfPresentationActivity activity, View view, PointerDrawView pointerDrawView)
	{
		// Kept only as a local; after the next line the view's touch listener is the only
		// reference to the detector.
		SlideShowGestureDetector mGestureDetector = new SlideShowGestureDetector( activity, this, false );
		mPointerDraw = pointerDrawView;
		view.setOnTouchListener( mGestureDetector );	
		mActivity = activity;
		mPopup = new PdfPresentationPopupMenuWindow(activity, view);
	}

	@Override
	public boolean onTouchDown(MotionEvent e) 
	{
		// mode 2 routes touches to the pointer drawing view
		if( mPdfShowMode == 2 )
		{
			mPointerDraw.onTouch(e);			
		}
		else
		{
			EvInterface.getInterface().IHIDAction( 0, (int)e.getX(), (int)e.getY(), 1, (int)e.getEventTime(), Utils.getPressure(e, -1));
			
			// Only the activity is told to switch to mode 1; mPdfShowMode stays 7 until the owner
			// calls setPdfShowMode.
			if( mPdfShowMode == 7 )			
			{
				mActivity.onChangeMode( 1 );
			}
		}
		return true;
	}

	@Override
	public boolean onTouchMove(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) 
	{
		if( mPdfShowMode == 2 )
		{
			mPointerDraw.onTouch(e2);	
		}
		else
		{
			// Sent to the engine in every mode except mode 2, like the down and up events.
			EvInterface.getInterface().IHIDAction( 1, (int)e2.getX(), (int)e2.getY(), 1, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) 
	{
		// The activity's flag is cleared after the popup is shown, so a later tap does not reopen
		// it unless the flag is set again.
		if( mActivity.getIsHyperLink() )
		{
			mPopup.setPosition((int)e.getX(), (int)e.getY());
			mPopup.setHyperlink(mActivity.getHyperLink());
			mPopup.show();
			mActivity.setIsHyperLink( false );
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) 
	{		
		return false;
	}	

	@Override
	public boolean onTouchUp(MotionEvent e) 
	{
		if( mPdfShowMode == 2 )
		{
			mPointerDraw.onTouch(e);	
		}
		else
		{
			EvInterface.getInterface().IHIDAction( 2, (int)e.getX(), (int)e.getY(), 2, (int)e.getEventTime(), Utils.getPressure(e, -1));
		}
		// Runs after every up event, whichever branch handled it.
		mActivity.setEnableEraser();
		
		return true;
	}

	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e) 
	{
		return false;
	}

	public void setPdfShowMode(int nMode) 
	{
		mPdfShowMode = nMode;			
	}
}
