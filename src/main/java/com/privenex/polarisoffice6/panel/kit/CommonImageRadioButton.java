/*
 * A radio button that paints its own background before the standard RadioButton drawing. Depending
 * on the set colour, the background is either a bitmap chosen by screen orientation or a solid
 * colour fill. When the button is checked, pressed or selected, a nine-patch frame is drawn over
 * that background. Callers set resource ids through initResId and the colour through setColor, and
 * draw() reads both. State and size changes call invalidate so the background is repainted, and
 * bitmaps are decoded on each draw.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class CommonImageRadioButton extends RadioButton {

	/**
	 * Marks an unset resource id; draw() decodes no bitmap for an id equal to this value.
	 */
	public static final int INVALID_RES_ID = -1;

	public CommonImageRadioButton(Context context) {
		super(context);
		initResource();
	}

	public CommonImageRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResource();
	}

	public CommonImageRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResource();
	}

	// --------------------------------------------------------------------------//
	// * variable
	// --------------------------------------------------------------------------//
	private int mColor = Color.TRANSPARENT;
	
	/**
	 * Used in portrait, and also in landscape whenever mLandResId is still INVALID_RES_ID.
	 */
	private int mPortResId = INVALID_RES_ID;
	private int mLandResId = INVALID_RES_ID;
	
	/**
	 * Every constructor calls this after super(); it is empty here, so subclasses can override it
	 * to do setup.
	 */
	protected void initResource() {
	}

	/**
	 * The landscape id becomes INVALID_RES_ID, so draw() uses resId in both orientations.
	 */
	public void initResId(int resId) {
		initResId(resId, INVALID_RES_ID);
	}

	public void initResId(int portResId, int landResId) {
		mPortResId = portResId;
		mLandResId = landResId;
	}

	/**
	 * A non-transparent colour makes draw() skip the resource bitmaps and fill with this colour
	 * instead; invalidate() schedules that repaint.
	 */
	void setColor(int color) {
		mColor = color;
		invalidate();
	}

	int getColor() {
		return mColor;
	}

	// the second argument is ignored
	void setColor(int color, int index) {
		mColor = color;
		invalidate();
	}

	/**
	 * draw() picks the frame from the checked, pressed and selected states, so each state change
	 * must trigger a repaint.
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
	
	// --------------------------------------------------------------------------//
	// * callback method
	// --------------------------------------------------------------------------//
	@Override
	public void draw(Canvas canvas) {
		
		// rotate 체크를 위해 시점을 확인한다.
		boolean bPortrait = true;
		// Any orientation value other than portrait is treated as landscape.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			bPortrait = true;
		} else {
			bPortrait = false;
		}
		
		Utils.dipToPx(getContext(), 1.0f);
		float width = (float) getWidth();
		float height = (float) getHeight();

		float spacing = 0;
		Rect dst = null;
		RectF dstf = null;
		
		Bitmap bmp9 = null;
		Bitmap bmpbtn = null;
		// A bitmap is decoded only when no colour is set. For example, in landscape with no
		// landscape id, the portrait id is decoded instead.
		if (mColor == Color.TRANSPARENT) {
			if(bPortrait) {
				if (mPortResId != INVALID_RES_ID)
					bmpbtn = BitmapFactory.decodeResource(getResources(), mPortResId);
			} else {
				if (mLandResId != INVALID_RES_ID)
					bmpbtn = BitmapFactory.decodeResource(getResources(), mLandResId);
				else {
					if (mPortResId != INVALID_RES_ID)
						bmpbtn = BitmapFactory.decodeResource(getResources(), mPortResId);
				}
			}
		}
		
		// In the checked, pressed or selected state with no colour set, bmpbtn is drawn only when
		// a resource id was given; otherwise the colour fill is used.
		if (isChecked() || isPressed() || isSelected()) {
			dstf = new RectF();
			if (mColor == Color.TRANSPARENT && bmpbtn != null) {
				dstf.set(spacing, spacing, width - spacing, height - spacing);
				dst = new Rect();
				dst.set(0, 0, bmpbtn.getWidth(), bmpbtn.getHeight());
				canvas.drawBitmap(bmpbtn, dst, dstf, null);
				
			} else {
				dstf.set(spacing, spacing, width - spacing, height - spacing);
				Paint paintButton = new Paint();
				paintButton.setStyle(Paint.Style.FILL);
				paintButton.setColor(mColor);
				canvas.drawRect(dstf, paintButton);
				
			}
			
			// The frame covers the same rectangle as the fill or bitmap, whichever branch ran
			// above.
			bmp9 = BitmapFactory.decodeResource(getResources(), R.drawable.color_p);

			// The chunk read from the bitmap tells NinePatch how to stretch its edges to fit dstf.
			NinePatch mFrame9 = new NinePatch(bmp9, bmp9.getNinePatchChunk(), "");
			mFrame9.draw(canvas, dstf);
		} else {
			dstf = new RectF();
			if (mColor == Color.TRANSPARENT && bmpbtn != null) {
				dstf.set(spacing, spacing, width - spacing, height - spacing);
				dst = new Rect();
				dst.set(0, 0, bmpbtn.getWidth(), bmpbtn.getHeight());
				canvas.drawBitmap(bmpbtn, dst, dstf, null);
			} else {
				// With no bitmap in the unchecked state, the fill spans the full view and a
				// 1-pixel grey border is stroked along its edges.
				dstf.set(spacing, spacing, width, height);
				Paint paintButton = new Paint();
				paintButton.setStyle(Paint.Style.FILL);
				paintButton.setColor(mColor);
				canvas.drawRect(dstf, paintButton);
						
				paintButton.setStyle(Paint.Style.STROKE);
				paintButton.setARGB(255, 60, 60, 60);
				paintButton.setStrokeWidth(1);
				
				canvas.drawLine(0, 0, 	 width-1,	0, paintButton); // 상
				canvas.drawLine(width, 0, width-1, height-1, paintButton); // 우
				canvas.drawLine(0, height-1, width, height-1, paintButton); // 하
				canvas.drawLine(0, 0, 	 0, height-1, paintButton); // 좌
			}
		}

		// Runs after the custom background so that the button's own drawable and text are painted
		// on top of it.
		super.draw(canvas);

		// 이미지가 존재할경우에만 recycle을 호출한다.
		// A hardware display list keeps referencing the bitmaps, so they are recycled only on a
		// software canvas.
		if(bmp9 != null && !canvas.isHardwareAccelerated()) {
			bmp9.recycle();
		}
		if(bmpbtn != null && !canvas.isHardwareAccelerated()) {
			bmpbtn.recycle();
		}
	}

	/**
	 * draw() sizes everything from getWidth() and getHeight(), so a repaint is requested at the
	 * new size.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		invalidate();
	}
}
