/*
 * Draws a colored pointer marker at the latest touch point over other content. Touches reach it
 * only through the public onTouch, because onTouchEvent declines every event. Touch-down clears
 * the status. Each move shows the marker under the finger. Lifting without a move shows a tap
 * marker that the handler hides after DELAY_TIME, while lifting after a move hides it at once.
 * Every change goes through draw(), which centres the drawable on mPointerPosition and posts a
 * redraw, and onDraw paints it only while the status is not POINTER_NONE.
 */
package com.privenex.office.docview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

public class PointerDrawView extends ImageView {
		
	public PointerDrawView(Context context) {
		super(context);
		
		setInit();		
	}
	
	public PointerDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setInit();	
	}

	public PointerDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setInit();
	}

	public class PointerStatus {
		public static final int POINTER_NONE = 0;
		public static final int POINTER_TAP = 1;
		public static final int POINTER_MOVE = 2;
	}
	
	public class EventType {
		public static final int UPDATE_EVENT = 1;
		public static final int HIDE_POINTER_EVENT = 2;
		public static final int DELETE_PATH_EVENT = 3;		
	}
	
	/**
	 * Milliseconds a tap marker stays visible before HIDE_POINTER_EVENT clears it.
	 */
	private static final int DELAY_TIME = 300;
	
	private Paint		mPaint = null;
	private Drawable	mPointerDrawable;
	private Point		mPointerPosition = null;	

	/**
	 * True from ACTION_DOWN until ACTION_UP, so moves and lifts with no preceding down are
	 * ignored; it also selects the pressed drawable state in draw().
	 */
	private boolean		mMoving;
	private int			mPointerStatus = PointerStatus.POINTER_NONE;
	/**
	 * Lock held while draw() changes the drawable's state and bounds.
	 */
	private Object		mPostInvalidateObj = new Object();
	
	/**
	 * Keys are resolved color ints and values are the matching pointer drawables, filled once in
	 * setInit.
	 */
	private final SparseArray<Drawable> mColorToDrawableMap = new SparseArray<Drawable>();
	
	/**
	 * Both messages have the same effect: they reset the status so the next onDraw paints nothing.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch( msg.what ) {
				case EventType.HIDE_POINTER_EVENT:
					mPointerStatus = PointerStatus.POINTER_NONE;
					invalidate();
					break;
				case EventType.DELETE_PATH_EVENT:
					mPointerStatus = PointerStatus.POINTER_NONE;
					invalidate();
					break;
			}
		}
	};
	
	/**
	 * Shared by all three constructors; the pointer starts at (0,0) with the red drawable.
	 */
	private void setInit() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(3);

		mPointerPosition = new Point(0,0);

		mColorToDrawableMap.append(citrix.android.content.Context.getResources(getContext()).getColor(R.color.pointer_draw_color_red), getResources().getDrawable(R.drawable.pointer_red));
		mColorToDrawableMap.append(citrix.android.content.Context.getResources(getContext()).getColor(R.color.pointer_draw_color_yellow), getResources().getDrawable(R.drawable.pointer_yellow));
		mColorToDrawableMap.append(citrix.android.content.Context.getResources(getContext()).getColor(R.color.pointer_draw_color_green), getResources().getDrawable(R.drawable.pointer_green));
		mColorToDrawableMap.append(citrix.android.content.Context.getResources(getContext()).getColor(R.color.pointer_draw_color_blue), getResources().getDrawable(R.drawable.pointer_blue));
		mColorToDrawableMap.append(citrix.android.content.Context.getResources(getContext()).getColor(R.color.pointer_draw_color_purple), getResources().getDrawable(R.drawable.pointer_purple));

		mPointerDrawable =  mColorToDrawableMap.get(citrix.android.content.Context.getResources(getContext()).getColor(R.color.pointer_draw_color_red));
	}

	/**
	 * nColor should be one of the five colors registered in setInit, because SparseArray.get
	 * returns null for any other key and the pointer drawable would then be null.
	 */
	public void setColor(int nColor) {
		mPaint.setColor(nColor);
		mPointerDrawable = mColorToDrawableMap.get(nColor);
	}
	
	/**
	 * Goes through the handler, so the pointer is hidden on the handler's thread rather than
	 * inside the caller.
	 */
	public void onClear() {		
		mHandler.sendEmptyMessage(EventType.DELETE_PATH_EVENT);		
	}
	
	public void onTouch(MotionEvent event) {		
		float x = event.getX();
		float y = event.getY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:			
			// Resetting to NONE here lets ACTION_UP tell a tap (no move since down) from the end
			// of a drag.
			mPointerStatus = PointerStatus.POINTER_NONE;
			mMoving = true;

			draw();
			break;
		case MotionEvent.ACTION_MOVE:
			if (B2BConfig.USE_UserInteraction_Notification()) {
				B2BConfig.notifyUserInteraction();
			}

			if( mMoving == false)
				return;

			mPointerStatus = PointerStatus.POINTER_MOVE;
			mPointerPosition.set((int)x, (int)y);

			draw();
			break;
		case MotionEvent.ACTION_UP:
			if( mMoving == false)
				return;
			
			mMoving = false;
			
			// NONE at lift means no ACTION_MOVE arrived after the down, so the touch is treated as
			// a tap.
			if( mPointerStatus == PointerStatus.POINTER_NONE ) { 
				mPointerStatus = PointerStatus.POINTER_TAP;
				mPointerPosition.set((int)x, (int)y);

				draw();
				
				// The marker stays for DELAY_TIME ms, then the handler sets the status back to
				// NONE and redraws.
				mHandler.sendEmptyMessageDelayed(EventType.HIDE_POINTER_EVENT, DELAY_TIME);
			} else if( mPointerStatus == PointerStatus.POINTER_MOVE ) {
				mPointerPosition.set((int)x, (int)y);
				mPointerStatus = PointerStatus.POINTER_NONE;				
				
				draw();
			}
			break;
		}
	}
	
	public void draw() {
		try {
			synchronized (this.mPostInvalidateObj) {
				mPointerDrawable.setState(mMoving ? PRESSED_ENABLED_STATE_SET : EMPTY_STATE_SET);
				
				// Bounds centre the drawable on the pointer; for example a 40x40 drawable at
				// (100,200) gets bounds (80,180)-(120,220).
				final int halfIntrinsicWidth = mPointerDrawable.getIntrinsicWidth() / 2;
				final int halfIntrinsicHeight = mPointerDrawable.getIntrinsicHeight() / 2;
				
				mPointerDrawable.setBounds(	mPointerPosition.x - halfIntrinsicWidth,
											mPointerPosition.y - halfIntrinsicHeight,
											mPointerPosition.x + halfIntrinsicWidth,
											mPointerPosition.y + halfIntrinsicHeight
											);
				
				// postInvalidate rather than invalidate, so draw() can be called from a thread
				// other than the UI thread.
				postInvalidate();
			}		
		} catch (Exception e) {
			e.printStackTrace();
			
		}		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if( mPointerStatus != PointerStatus.POINTER_NONE )  {
			mPointerDrawable.draw(canvas);
			return;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}	
}
