/*
 * Draws a hue bar with one color per pixel plus a draggable marker, and turns touches on the bar
 * into a hue in degrees. The bar runs horizontally in portrait and vertically in landscape. init()
 * chooses the orientation and the marker bitmaps, and it must run before drawing, because onDraw
 * does nothing while the paint is unset. onSizeChanged builds the per-pixel colors and onDraw
 * paints them. onTouchEvent updates mHue and reports real changes to the parent activity through
 * onChangeHue.
 */
package com.privenex.component.colorpicker;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.polarisoffice6.R;

public class ColorPickerHueView extends View {

	/**
	 * Set once in init(); true lays the bar along the width, false lays it along the height.
	 */
	private boolean mPortrait;

	private Paint mPaint;
	
	private float mHue;
	/**
	 * Holds one ARGB color per pixel along the bar; it stays null until a nonzero size is known,
	 * and while it is null onDraw draws nothing.
	 */
	private int[] mHueBarColors = null;

	private Rect mHueViewRect = new Rect();
	private Rect mHueBarRect = new Rect();
	/**
	 * The marker currently drawn; it points at either the pressed or the normal bitmap.
	 */
	private Bitmap mHuePoint = null;
	private Bitmap mPressPoint = null;
	private Bitmap mNormalPoint = null;

	private ColorPickerActivity mColorPicker = null;

	public ColorPickerHueView(Context context) {
		super(context);
	}

	public ColorPickerHueView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorPickerHueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Unlike a touch, this does not call back into the parent activity.
	 */
	public void setHue(float hue) {
		mHue = hue;
		invalidate();
	}
	
	public float getH() {
		return mHue;
	}

	public void setParent(ColorPickerActivity parent) {
		mColorPicker = parent;		
	}
	
	void init() {
		mPaint = new Paint();
		mPaint.setStrokeWidth(1);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mPortrait = false;
			
			mPressPoint = BitmapFactory.decodeResource(getResources(), R.drawable.colorpicker_hue_point_land_p);
			mNormalPoint = BitmapFactory.decodeResource(getResources(), R.drawable.colorpicker_hue_point_land_n);
		} else {
			mPortrait = true;
			mPressPoint = BitmapFactory.decodeResource(getResources(), R.drawable.colorpicker_hue_point_p);
			mNormalPoint = BitmapFactory.decodeResource(getResources(), R.drawable.colorpicker_hue_point_n);
		}		
		mHuePoint = mNormalPoint;
	}

	/**
	 * Splits size into six equal ramps (red to yellow, yellow to green and so on back to red) and
	 * places the size % 6 leftover pixels as single pure colors after the first ramps, so the
	 * array length equals size. Example: size 100 gives divides 16 and 4 leftovers, and fScale
	 * 255/15 = 17, so each ramp runs 0, 17, ..., 255. Pure yellow, green, cyan and blue fill the
	 * extra slots, and 6 * 16 + 4 = 100.
	 */
	private void setHueBarColors(int size) {
		mHueBarColors = null;

		if (size == 0)
			return;
		
		int[] hueBarColors = new int[size];
		int divides = size / 6;
		final int step = 255;
		
		size %= 6;
		// Dividing by divides - 1 makes the last entry of each ramp reach exactly 255.
		float fScale = (float) step / (divides - 1);
		
		int index = 0;
		for (int i = 0; i < divides; i++, index++) {
			hueBarColors[index] = Color.argb(step, step, (int)(i * fScale), 0); // R,Y
		}
		
		if (size > 0) {
			hueBarColors[index] = Color.argb(step, step, step, 0); // Y
			index++;
		}

		for (int i = 0; i < divides; i++, index++) {
			hueBarColors[index] = Color.argb(step, step - (int)(i * fScale), step, 0); //Y,G
		}

		if (size > 1) {
			hueBarColors[index] = Color.argb(step, 0, step, 0); // G
			index++;
		}

		for (int i = 0; i < divides; i++, index++) {
			hueBarColors[index] = Color.argb(step, 0, step, (int)(i * fScale)); //G,C
		}

		if (size > 2) {
			hueBarColors[index] = Color.argb(step, 0, step, step); // C
			index++;
		}

		for (int i = 0; i < divides; i++, index++) {
			hueBarColors[index] = Color.argb(step, 0, step - (int)(i * fScale), step); //C,B
		}

		if (size > 3) {
			hueBarColors[index] = Color.argb(step, 0, 0, step); // B
			index++;
		}

		for (int i = 0; i < divides; i++, index++) {
			hueBarColors[index] = Color.argb(step, (int)(i * fScale), 0, step); //B,M
		}

		if (size > 4) {
			hueBarColors[index] = Color.argb(step, step, 0, step); // M
			index++;
		}

		for (int i = 0; i < divides; i++, index++) {
			hueBarColors[index] = Color.argb(step, step, 0, step - (int)(i * fScale)); //M,R
		}

		mHueBarColors = hueBarColors;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A zero width or height leaves the rectangles and colors from the previous size in place.
		if (w > 0 && h > 0) {
			if (mPortrait) {
				mHueViewRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
				mHueBarRect.set(mHueViewRect);
				// Gives one color per horizontal pixel, so the array length tracks the padded
				// width.
				setHueBarColors(mHueBarRect.width());
			} else {
				mHueViewRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
				mHueBarRect.set(mHueViewRect);
				setHueBarColors(mHueBarRect.height());
			}
		}
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPaint == null || mHueBarColors == null)
			return;
		if (mPortrait) {
			for (int i = 0; i < mHueBarColors.length; i++) {
				mPaint.setColor(mHueBarColors[i]);
				// Each color becomes a 1-pixel line across the full height of the bar.
				canvas.drawLine(mHueBarRect.left + i, mHueBarRect.top, mHueBarRect.left + i, mHueBarRect.bottom, mPaint);
			}
			// Maps 0..360 degrees onto the bar width; for width 300 and hue 180 the marker is
			// centered at left + 150.
			int left = mHueBarRect.left + (int)(mHue / (float)360 * mHueBarRect.width());
			canvas.drawBitmap(mHuePoint, left - mHuePoint.getWidth()/2, (this.getHeight() - mHuePoint.getHeight())/2, null);
		} else {
			for (int i = 0; i < mHueBarColors.length; i++) {
				mPaint.setColor(mHueBarColors[i]);
				canvas.drawLine(mHueBarRect.left, mHueBarRect.top + i, mHueBarRect.right, mHueBarRect.top + i, mPaint);
			}
			int top = mHueBarRect.top + (int)(mHue / (float)360 * mHueBarRect.height());
			canvas.drawBitmap(mHuePoint, (this.getWidth() - mHuePoint.getWidth())/2, top - mHuePoint.getHeight()/2, null);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float oldHue = mHue;
		if (mPortrait) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Clamping to right - 1 keeps the hue below 360: with width 100 the largest value
				// is 99 * 360 / 100 = 356.4.
				int x = Math.min(Math.max((int)event.getX(), mHueBarRect.left), mHueBarRect.right-1);
				mHue = (float)(x - mHueBarRect.left) * 360 / mHueBarRect.width();
				mHuePoint = mPressPoint;
				break;
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
				mHuePoint = mNormalPoint;
				x = Math.min(Math.max((int)event.getX(), mHueBarRect.left), mHueBarRect.right-1);
				mHue = (float)(x - mHueBarRect.left) * 360 / mHueBarRect.width();
				mHuePoint = mNormalPoint;
				break;
			// ACTION_CANCEL and any other action only restore the normal marker and leave the hue
			// unchanged.
			default:
				mHuePoint = mNormalPoint;
				break;
			}
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				int y = Math.min(Math.max((int)event.getY(), mHueBarRect.top), mHueBarRect.bottom-1);
				mHue = (float)(y - mHueBarRect.top) * 360 / mHueBarRect.height();
				mHuePoint = mPressPoint;
				break;
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
				mHuePoint = mNormalPoint;
				y = Math.min(Math.max((int)event.getY(), mHueBarRect.top), mHueBarRect.bottom-1);
				mHue = (float)(y - mHueBarRect.top) * 360 / mHueBarRect.height();
				mHuePoint = mNormalPoint;
				break;
			default:
				mHuePoint = mNormalPoint;
				break;
			}
		}
		
		// Only changes larger than a tenth of a degree reach the parent, but the view redraws on
		// every event so that the marker image can switch.
		if (Math.abs(oldHue - mHue) > 0.1) {
			if (mColorPicker != null)
				mColorPicker.onChangeHue(mHue);
		}
		invalidate();
		
		// Returning true claims the gesture, so the later MOVE and UP events keep arriving here.
		return true;
	}
}
