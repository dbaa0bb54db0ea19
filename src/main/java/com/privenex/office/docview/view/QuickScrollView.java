/*
 * Shows a draggable scroll thumb in a vertical strip and keeps it in step with the document held
 * by the editor engine. show() sets the track length from a height, reads the engine's scroll
 * position into a thumb offset (scroll2Pos), and makes the thumb visible after a short delay. A
 * hide timer removes it again after a period without use. Dragging the thumb converts its offset
 * back into a document position and asks the engine to scroll by the difference (Pos2Scroll).
 * mFinalPos (the thumb's top) and mMaxPos (its largest top) are the state shared by drawing,
 * hit-testing and both conversions.
 */
package com.privenex.office.docview.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

public class QuickScrollView extends View implements E.EV_HID_ACTION, E.EV_KEY_TYPE, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE {
	/**
	 * Milliseconds the thumb stays visible after its last update before the hide timer removes it.
	 */
	static final int QUICKSCROLL_SHOWING_TIME = 1700;
	/**
	 * Delay in milliseconds between show() and the thumb becoming visible; further show() calls
	 * within it restart the delay.
	 */
	static final int QUICKSCROLL_DELAY_TIME = 200;
	
	private EvInterface mEvInterface = null;

	/**
	 * Offset of the finger from the thumb's top at touch-down, so the thumb does not jump to put
	 * its top under the finger.
	 */
	private int mDownPos = 0;
	private int mFinalPos = 0;
	private int mMaxPos = 0;
	private boolean mUserMode = false;

	private Handler		mHideHandler = null;
	private Runnable	mHideTimerTask = null;
	private Handler		mShowHandler = null;
	private Runnable	mShowTimerTask = null;
	
	int quickScroll_THUMB_WIDTH = 0;
	int quickScroll_THUMB_HEIGHT = 0;
	
	private Bitmap mQuickPress = null;
	private Bitmap mQuickNormal = null;
	
	public QuickScrollView(Activity activity) {
		super(activity);
		
		mQuickNormal = BitmapFactory.decodeResource(getResources(), R.drawable.quick_scroll_n);
		quickScroll_THUMB_WIDTH = mQuickNormal.getWidth();
		quickScroll_THUMB_HEIGHT = mQuickNormal.getHeight();
		
		mEvInterface = EvInterface.getInterface(); 			
		
		setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int ex = (int)event.getX(); 
				int ey = (int)event.getY(); 
				
				switch( event.getAction() )	{
					case MotionEvent.ACTION_DOWN:
						// The hit area is the thumb bitmap's size at its current offset. A down
						// outside it returns false, so Android delivers no further events of that
						// gesture to this view.
						Rect rectQuickScroll = new Rect(0, mFinalPos, quickScroll_THUMB_WIDTH, mFinalPos+quickScroll_THUMB_HEIGHT);
						
						if(rectQuickScroll.contains(ex, ey)) {
							mDownPos = ey - mFinalPos;
							mUserMode = true;
							return true;
						} else {
							break;
						}
						
					case MotionEvent.ACTION_MOVE:
						if( mUserMode ) {
							// The offset is clamped to 0..mMaxPos before it is turned into a
							// scroll.
							int curPos = ey - mDownPos;
							
							if( curPos < 0 ) {
								curPos = 0;
							}
							if( curPos > mMaxPos ) {
								curPos = mMaxPos;
							}
							Pos2Scroll(curPos, mMaxPos);
							return true;
						}
						break;
						
					case MotionEvent.ACTION_UP:
						// hide() cancels both timers. showScroll() then makes the thumb visible
						// again at once and restarts the full hide delay, and redraws it with the
						// normal bitmap because mUserMode is already false.
						hide();
						mUserMode = false;
						showScroll();
						return true;
					
					case MotionEvent.ACTION_CANCEL:
						mUserMode = false;
						break;
					default:
						mUserMode = false;
						break;
				}
				
				return false;
			}
		});

		mQuickPress = BitmapFactory.decodeResource(getResources(), R.drawable.quick_scroll_p);
			
		setVisibility(View.GONE);
    }

	/**
	 * Stops both timers and frees the bitmaps; the view must not be drawn again after this.
	 */
	public void onFinalize() {
		if(mHideHandler != null) {
			mHideHandler.removeCallbacks(mHideTimerTask);
			mHideTimerTask = null;
			mHideHandler = null;
		}
		if (mShowHandler != null) {
			mShowHandler.removeCallbacks(mShowTimerTask);
			mShowTimerTask = null;
			mShowHandler = null;
		}

		mEvInterface = null;

		mQuickPress.recycle();
		mQuickNormal.recycle();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if( mUserMode ) {
			canvas.drawBitmap(mQuickPress, 0, mFinalPos, null);
		} else {
			canvas.drawBitmap(mQuickNormal, 0, mFinalPos, null);
		}
		
		super.onDraw(canvas);
	}
	
	/**
	 * iScrollMaxPos is the height of the track, and the thumb height is taken off so that mMaxPos
	 * is the largest top offset.
	 */
	public void show(int iScrollMaxPos) { 		
		mMaxPos = iScrollMaxPos - quickScroll_THUMB_HEIGHT;
		
		if( !mUserMode ) {
			if( isShown() ) {
				hide();
			}
		}
		
		// scroll2Pos returns false while dragging or when the document has no scroll range, and in
		// those cases nothing is scheduled.
		if( scroll2Pos() ) {
			if ( mShowHandler == null ) {
				mShowHandler = new Handler();
				mShowTimerTask = new Runnable() {
					public void run() {
						showScroll();
					}
				};
				mShowHandler.postDelayed(mShowTimerTask, QUICKSCROLL_DELAY_TIME);
			} else {
				// The handler already exists after the first call, so later calls only push
				// showScroll back by another QUICKSCROLL_DELAY_TIME.
				updateShowTimer();
			}
		} 
	}
	
	@Override
	public boolean isShown() {
		// Checks only this view's own visibility, unlike View.isShown, which also checks its
		// ancestors.
		return getVisibility() == VISIBLE ? true : false;
	}
	
	public boolean getUserMode() {
		return mUserMode;
	}
	
	private void updateShowTimer() { 
		if (mShowHandler != null) { 
			mShowHandler.removeCallbacks(mShowTimerTask);
			mShowHandler.postDelayed(mShowTimerTask, QUICKSCROLL_DELAY_TIME); 
		}
	}
	
	private void updateHideTimer() { 
		if (mHideHandler != null) { 
			mHideHandler.removeCallbacks(mHideTimerTask);
			mHideHandler.postDelayed(mHideTimerTask, QUICKSCROLL_SHOWING_TIME); 
		}
	}
	
	private void showScroll() { 
		setVisibility(View.VISIBLE);
		
		if (mHideHandler == null) {
			mHideHandler = new Handler();
			mHideTimerTask = new Runnable() {
				public void run() {
					// While the user is dragging, the task reposts itself, so the thumb stays
					// visible until the drag has ended and a full delay has passed.
					if (mUserMode == true) {
						mHideHandler.removeCallbacks(this);
						mHideHandler.postDelayed(this, QUICKSCROLL_SHOWING_TIME);
					} else {
						hide();
					}
				}
			};
			mHideHandler.postDelayed(mHideTimerTask, QUICKSCROLL_SHOWING_TIME);
		} else {
			updateHideTimer();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        
		// The same track rule as show(), clamped at 0 so that a view shorter than the thumb gives
		// an empty range.
		mMaxPos = h - quickScroll_THUMB_HEIGHT;
        if( mMaxPos < 0 ) mMaxPos = 0;
        
        super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void hide() {
		if ( mShowHandler != null )
			mShowHandler.removeCallbacks(mShowTimerTask);
		if ( mHideHandler  != null)
			mHideHandler.removeCallbacks(mHideTimerTask);
		if( isShown() ) { 
			setVisibility(View.GONE);
		}
	}
 
	private void Pos2Scroll(int finalPos, int maxPos) { 
		// Moves smaller than 10 px are ignored to avoid flooding the engine. The two ends always
		// scroll unless the thumb is already there, so a drag can still reach the exact top or
		// bottom.
		if( finalPos == 0 || finalPos == maxPos ) { 
			if( mFinalPos == finalPos ) {
				return;
			}
		} else if( Math.abs(mFinalPos-finalPos) < 10) { 
			return;
		}
		
		EV.SCROLLINFO_EDITOR ScrollInfo = mEvInterface.IGetScrollInfo_Editor(); 
		int ViewHeight = mMaxPos + quickScroll_THUMB_HEIGHT;
		int ScrollMax = ScrollInfo.nHeight - ViewHeight;
		if( ScrollMax <= 0 ) {
			return;		
		}
			
		int docPos = ScrollInfo.nCurPosY;
		// Maps the thumb offset to a document offset. For example, with ScrollMax 4000, maxPos 900
		// and finalPos 450, finalDocPos is 2000, and the engine is asked to scroll by 2000 minus
		// the current position.
		int finalDocPos = (int)(((double)ScrollMax) / maxPos * finalPos);
		int ds = finalDocPos - docPos;
		mEvInterface.IScroll(6, -1, 0, ds, 0 ); 
			
		updateHideTimer(); 
		mFinalPos = finalPos;
		invalidate();
	}
	
	public boolean scroll2Pos() { 
		if (mUserMode == true) {
			updateHideTimer();
		return false; 
		}
	
		int ViewHeight = mMaxPos + quickScroll_THUMB_HEIGHT;
		EV.SCROLLINFO_EDITOR ScrollInfo = mEvInterface.IGetScrollInfo_Editor();
		if( ScrollInfo.nHeight<= ViewHeight ) {
		return false; 
		}
		int ScrollMax = ScrollInfo.nHeight - ViewHeight;
			
		int docPos = ScrollInfo.nCurPosY;
		if( docPos > ScrollMax ) {
		return false; 
		}
		
		// Inverse of Pos2Scroll. For example, with mMaxPos 900 and a thumb 100 tall, ViewHeight is
		// 1000; a document 5000 tall gives ScrollMax 4000, so docPos 2000 gives an offset of 450.
		mFinalPos = (int)(((double)mMaxPos) / ScrollMax * docPos);
		// Offsets within 5 px of either end snap to the end, so the thumb sits flush at the top or
		// bottom.
		if(mFinalPos < 5 ) {
			mFinalPos = 0;
		} else if( mFinalPos > mMaxPos - 5) {
			mFinalPos = mMaxPos;
		}
		
		invalidate();
		return true;
	}
	
	public int getScrollWidth() { 

		return quickScroll_THUMB_WIDTH; 
	}
	
}
