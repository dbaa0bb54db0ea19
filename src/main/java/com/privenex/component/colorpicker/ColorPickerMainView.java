/*
 * Shows a saturation/value square for the current hue and turns touches on it into saturation and
 * value in the 0..1 range. The square is rendered into an offscreen bitmap only when the hue or
 * the size changes. Saturation rises from left to right and value falls from top to bottom, and
 * onDraw just copies that bitmap and draws a marker. setHSV places the marker from values set
 * elsewhere, while dispatchTouchEvent derives new values from touches and reports them through
 * onChangeSV. init() must run first because it creates the paint, the gesture detector and the
 * marker bitmaps.
 */
package com.privenex.component.colorpicker;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import citrix.android.app.Activity;

import com.privenex.polarisoffice6.R;
import com.privenex.util.PhImmUtil;

public class ColorPickerMainView extends View implements GestureDetector.OnGestureListener {

	private Paint mPaint;

	private Point mTouchPoint = new Point();
	private float mH;
	private float mS;
	private float mV;

	/**
	 * Fully bright colors of the current hue, indexed by saturation step 0..255; each one becomes
	 * the top of one column in the square.
	 */
	private int[] mMainColors = new int[256];

	private Rect mMainViewRect = new Rect();
	/**
	 * The main rectangle grown by 2 pixels on each side; the marker is drawn only while its center
	 * lies inside it.
	 */
	private Rect mMainViewTouchRect = new Rect();
	private Canvas mMainViewCanvas = null;
	private Bitmap mMainViewBitmap = null;
	private Bitmap mPressPoint = null;
	private Bitmap mNormalPoint = null;
	private Bitmap mPoint = null;
	private Paint mOutlinePaint = new Paint();
	
	private ColorPickerActivity mColorPicker = null;
	
	private GestureDetector mGestureDetector = null;

	public ColorPickerMainView(Context context) {
		super(context);
	}

	public ColorPickerMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorPickerMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Rebuilds the 256 column colors only when the hue differs, so repeated calls with the same
	 * hue just move the marker. Example: on a 200-pixel square, s 0.25 and v 0.75 place the marker
	 * at left + 50 and top + 50.
	 */
	void setHSV(float h, float s, float v) {
		boolean hueChanged = h != mH;
		mH = h;
		if (hueChanged)
			updateMainColors(h);
		mS = s;
		mV = v;

		mTouchPoint.x = (int)(mMainViewRect.left + s * mMainViewRect.width());
		mTouchPoint.y = (int)(mMainViewRect.top + mMainViewRect.height() - v * mMainViewRect.height());
		invalidate();
	}

	public void setParent(ColorPickerActivity parent) {
		mColorPicker = parent;		
	}
	
	public float getS() {
		return mS;
	}
	
	public float getV() {
		return mV;
	}
	
	void init() {
		mGestureDetector = new GestureDetector(getContext(), ColorPickerMainView.this);
		mPaint = new Paint();

		mPressPoint = BitmapFactory.decodeResource(getResources(), R.drawable.colorpicker_point_p);
		mNormalPoint = BitmapFactory.decodeResource(getResources(), R.drawable.colorpicker_point_n);
		mPoint = mNormalPoint;
		// Means no hue has been set yet; drawMainView returns early while mH holds this value.
		mH = -1;
		
		mOutlinePaint.setColor(Color.BLACK);
		mOutlinePaint.setStrokeWidth(1);
	}

	void updateMainColors(float h) {
		float[] hsv = new float[3];
		hsv[0] = h;
		hsv[2] = 1.0f;
		for (int i = 0; i < 256; i++) {
			hsv[1] = i / 255.0f;
			mMainColors[i] = Color.HSVToColor(hsv);
		}
		drawMainView();
	}

	private void drawMainView() {
		if (mH == -1 || mMainViewCanvas == null || mPaint == null)
			return;

		// Spreads 256 columns over the width. For width 255 the step is 1 and the lines fall at x
		// 0..255; wider views get thicker strokes so that no gaps appear.
		float step = (float)(mMainViewRect.width() + 1) / 256;
		mPaint.setStrokeWidth(step);
		for (int i = 0; i < 256; i++) {
			int[] gradientColors = {mMainColors[i], Color.BLACK};
			// Each column fades vertically from its color at the top to black at the bottom, which
			// is what makes value fall as height increases.
			Shader gradient = new LinearGradient(0, 0, 0, mMainViewRect.height(), gradientColors, null, Shader.TileMode.REPEAT);
			mPaint.setShader(gradient);
			mMainViewCanvas.drawLine(i * step, 0, i * step, mMainViewRect.height(), mPaint);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Make the view square: height follows width in portrait, width follows height in landscape
		if (h != w) {
			if (Activity.getResources(mColorPicker).getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
			{
				// The new size is applied through a posted change, and the size change that
				// follows calls this method again.
				setLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w);
			} else
			{
				setLayoutParams(h, LinearLayout.LayoutParams.MATCH_PARENT);
			}
		}

		mMainViewRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
		mMainViewTouchRect.set(mMainViewRect.left-2, mMainViewRect.top-2, mMainViewRect.right+2, mMainViewRect.bottom+2);

		if (mMainViewRect.width() > 0 && mMainViewRect.height() > 0) {
			// A new bitmap is allocated for each nonzero size, and the columns are redrawn into it
			// right away.
			mMainViewBitmap = Bitmap.createBitmap(mMainViewRect.width(), mMainViewRect.height(), Bitmap.Config.ARGB_8888);
			mMainViewCanvas = new Canvas(mMainViewBitmap);
			drawMainView();
		}
		 
		// reposition the touch point for the new size
		if (mH != -1)
			setHSV(mH, mS, mV);
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMainViewBitmap == null)
			return;
		// Paint uses its default fill style, so this black rectangle, one pixel larger than the
		// bitmap on each side, shows as a 1-pixel border.
		canvas.drawRect(mMainViewRect.left - 1, mMainViewRect.top - 1, mMainViewRect.right + 1, mMainViewRect.bottom + 1, mOutlinePaint);
		canvas.drawBitmap(mMainViewBitmap, mMainViewRect.left, mMainViewRect.top, null);

		if (mPoint == null)
			return;

		if (mMainViewTouchRect.contains(mTouchPoint.x, mTouchPoint.y))
		{
			// keep the pointer inside the main area at the right edge
			if (mTouchPoint.x >= mMainViewRect.right)
			{
				// setHSV with saturation 1 puts x exactly at right, and this moves it back one
				// pixel; the change persists in the shared mTouchPoint.
				mTouchPoint.x = mMainViewRect.right - 1;
			}

			canvas.drawBitmap(mPoint, mTouchPoint.x - mPoint.getWidth()/2, mTouchPoint.y - mPoint.getHeight()/2, null);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {	
		float x = event.getX();
		float y = event.getY();
		// The coordinates are clamped into the main rectangle below, so touches outside the square
		// pin S and V at the edges.
		mTouchPoint.set((int)x, (int)y);
		float oldS = mS;
		float oldV = mV;

		int action = event.getAction();
		
		if (x < mMainViewRect.left)
			mTouchPoint.x = mMainViewRect.left;
		if (x >= mMainViewRect.right)
			mTouchPoint.x = mMainViewRect.right - 1;

		if (y < mMainViewRect.top)
			mTouchPoint.y = mMainViewRect.top;
		if (y >= mMainViewRect.bottom)
			mTouchPoint.y = mMainViewRect.bottom - 1;
		
		// Example: on a 200 by 200 square, a touch at left + 50, top + 199 gives S 0.25 and V 1 -
		// 199/200 = 0.005. Touch alone never reaches V 0 or S 1.
		mS = (float)(mTouchPoint.x - mMainViewRect.left) / mMainViewRect.width();
		mV = 1 - (float)(mTouchPoint.y - mMainViewRect.top) / mMainViewRect.height();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mPoint = mPressPoint;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			mPoint = mNormalPoint;
			break;
		}
		invalidate();
		
		// Every event is passed to the detector, but each listener callback below returns false or
		// does nothing.
		mGestureDetector.onTouchEvent(event);

		// Changes of a thousandth or less are not reported to the parent.
		if (Math.abs(oldS - mS) > 0.001f || Math.abs(oldV - mV) > 0.001f) {
			if (mColorPicker != null)
				mColorPicker.onChangeSV(mS, mV);
		}
		
        // touching the main view always hides the IME
        android.app.Activity activity = (android.app.Activity)getContext();
        // Requires the view's context to be an android.app.Activity, since any other context fails
        // the cast.
        PhImmUtil.hideIme(activity, getWindowToken());
		
		// Returning true without calling the superclass consumes every event, so View's own
		// onTouchEvent and click handling never run.
		return true;
	}
	
	/**
	 * Posts the change so that it runs after the current layout pass. Inside the runnable, the
	 * one-argument call reaches View.setLayoutParams, not this overload. The parent must supply
	 * LinearLayout.LayoutParams, or the cast fails.
	 */
	private void setLayoutParams(final int w, final int h)
	{
		post(new Runnable() {

			@Override
			public void run() {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getLayoutParams();
				params.width = w;
				params.height = h;
				setLayoutParams(params);
			}
		});
	}

	/**
	 * None of these gesture callbacks acts on input; all touch handling happens in
	 * dispatchTouchEvent.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
