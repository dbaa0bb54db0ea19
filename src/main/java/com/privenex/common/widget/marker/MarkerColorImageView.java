/*
 * Draws a square swatch button that shows either a solid color or a bitmap icon, with a nine-patch
 * frame over it. One of the two initResource overloads picks the mode. The color overload creates
 * mPaint and clears mIcon, while the icon overload clears mPaint, and onDraw uses whichever is
 * set. onSizeChanged insets the fill area by the border thickness. onTouchEvent keeps a pressed
 * flag that, together with selection, switches the frame to the foreground nine-patch. getColor
 * returns the value last given to initResource(int) or setColor.
 */
package com.privenex.common.widget.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.privenex.base.CMLog;
import com.privenex.polarisoffice6.R;

public class MarkerColorImageView extends ImageView {
	private Paint mPaint = null;
	private BitmapDrawable mIcon = null;
	private Rect mFillRect = null;
	private RectF mFillRectF = null;
	private int mColor = 0;
	/**
	 * True between a down touch and an up, a cancel, or a move that leaves the view; it selects
	 * the pressed frame in onDraw.
	 */
	private boolean mbPress = false;
	private NinePatchDrawable mForegroundNinePatch = null;
	private NinePatchDrawable mOutLine = null;
	private NinePatchDrawable mFocusLine = null;
	private Paint mBorderPaint = null;
	/**
	 * 0.5dp truncated to whole pixels: density 1.0 gives 0, and 2.0 or 3.0 gives 1.
	 */
	private int mBorderThick = 0;
	
	public MarkerColorImageView(Context context) {
		super(context);
	}
	
	public MarkerColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MarkerColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public void initResource(int color) {
		mForegroundNinePatch = (NinePatchDrawable)getResources().getDrawable(R.drawable.color_p);
		mOutLine = (NinePatchDrawable)getResources().getDrawable(R.drawable.color_outline);
		mFocusLine = (NinePatchDrawable)getResources().getDrawable(R.drawable.common_common_f);
		
		mBorderThick = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
		mBorderPaint = new Paint();
		mBorderPaint.setColor(getResources().getColor(R.color.slide_marker_color_imageview_border));
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderThick);
		
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		// The fill paint takes its color only here; a later setColor changes the stored mColor but
		// not this paint.
		mPaint.setColor(color);
		mColor = color;
		mIcon = null;
	}
	
	public void initResource(BitmapDrawable icon) {
		mIcon = icon;
		mForegroundNinePatch = (NinePatchDrawable)getResources().getDrawable(R.drawable.color_p);
		mOutLine = (NinePatchDrawable)getResources().getDrawable(R.drawable.color_outline);
		mFocusLine = (NinePatchDrawable)getResources().getDrawable(R.drawable.common_common_f);
		
		mBorderThick = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
		mBorderPaint = new Paint();
		mBorderPaint.setColor(getResources().getColor(R.color.slide_marker_color_imageview_border));
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderThick);
		
		// Clearing mPaint switches onDraw to the icon branch and turns off the rounded fill and
		// border.
		mPaint = null;
	}
	
	public void setColor(int color){
		mColor = color;
	}
	
	public int getColor(){
		return mColor;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mbPress = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mbPress = false;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Rect is built in this view's own coordinates, matching the touch point.
			Rect r = new Rect(0, 0, getWidth(), getHeight());
			if(!r.contains((int)event.getX(), (int)event.getY()))
			{
				mbPress = false;
				invalidate();
			}
			break;
		}

		// The base class still handles the event, so click handling is unchanged by the pressed
		// tracking.
		return super.onTouchEvent(event);
	}
	
	 @Override
     protected void onSizeChanged(int w, int h, int oldw, int oldh)
     {
     	super.onSizeChanged(w, h, oldw, oldh);
     	
     	// mFillRect stays null until the view first gets a positive size.
     	if(w <= 0 || h <= 0) return;
     	
     	mFillRect = new Rect(mBorderThick, mBorderThick, getWidth() - mBorderThick, getHeight() - mBorderThick);
     	mFillRectF = new RectF(mFillRect);
     }
	 
	@Override
	protected void onDraw(Canvas canvas) {
		
		// The icon is scaled into the inset fill rect; the border paint is not drawn in icon mode.
		if(mIcon != null && mPaint == null){
			canvas.drawBitmap(mIcon.getBitmap(), null, mFillRect, null);			
		}
		
		if(mPaint != null && mIcon == null){
			canvas.drawRoundRect(mFillRectF,3,3, mPaint);
			canvas.drawRoundRect(mFillRectF,3,3, mBorderPaint);
		}
		
		// Exceptions while drawing the frame are logged rather than thrown. This covers the case
		// where onDraw runs before initResource has set the nine-patches.
		try
		{
			if(isSelected() || mbPress)
			{
				mForegroundNinePatch.setBounds(0, 0, getWidth(), getHeight());
				mForegroundNinePatch.draw(canvas);
			} else {
				mOutLine.setBounds(0, 0, getWidth(), getHeight());
				mOutLine.draw(canvas);
			}
			
			if(isFocused())
			{
				mFocusLine.setBounds(0, 0, getWidth(), getHeight());
				mFocusLine.draw(canvas);
			}
		} catch (Exception e) {
			CMLog.trace(e.getStackTrace());
		}
	}
}
