/*
 * Draws a radio button as a color swatch: a solid fill of mColor, or for color 0 a "none" bitmap
 * chosen by orientation and line type, then a nine-patch frame on top. The pressed frame is used
 * when the button is checked, pressed or selected, and the outline frame otherwise; mIsGrayOutline
 * switches both frames to their option variants. Every bitmap comes from the CommonInterface, and
 * when the interface or a needed bitmap is missing, draw falls back to the plain RadioButton
 * drawing. Color, state and size changes all invalidate, so the swatch repaints.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.privenex.base.CommonActivity;
import com.privenex.base.CommonInterface;
import com.privenex.util.Utils;

public class CommonColorRadioButton extends RadioButton {
	/**
	 * When true and the color is 0, draw uses the "line" none-bitmap instead of the plain one.
	 */
	private boolean mIsLine = false;					// color 0 일 떄 colorbitmap을 구분하기 위해서.
	/**
	 * When true, draw uses the option frame bitmaps instead of the panel ones.
	 */
	private boolean	mIsGrayOutline = false;				// outline 타입을 gray 로 표시
	
	/**
	 * Color 0 is handled apart by draw: it draws a "none" bitmap instead of a fill.
	 */
	private int		mColor = Color.WHITE;
	
	private CommonInterface mCommonInterface;
		
	public CommonColorRadioButton(Context context) {
		super(context);
		
		// Only a CommonActivity context supplies the interface here; otherwise setCommonInterface
		// must be called, or every draw falls back to super.draw.
		if(context instanceof CommonActivity)
			mCommonInterface = (CommonActivity)context;
		
		initResource();
	}

	public CommonColorRadioButton(Context context, AttributeSet attrs){
		super(context, attrs);
		
		if(context instanceof CommonActivity)
			mCommonInterface = (CommonActivity)context;
		
		initResource();
	}
	
	public CommonColorRadioButton(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		
		if(context instanceof CommonActivity)
			mCommonInterface = (CommonActivity)context;
		
		initResource();
	}
	void setLineType(boolean line) {
		mIsLine = line;
	}
	
	void setGrayOutline(boolean gray) {
		mIsGrayOutline = gray;
	}
	
	/**
	 * Called as the last step of every constructor; empty here, so a subclass can override it,
	 * though the subclass's own field initializers have not run yet at that point.
	 */
	protected void initResource() {
		// 자원초기화
	}

	public void setCommonInterface(CommonInterface commonInterface) {
		mCommonInterface = commonInterface;
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}
	
	public int getColor() {
		return mColor;
	}

	@Override
	protected void drawableStateChanged() {
		// The frame depends on the checked, pressed and selected states, so a state change has to
		// trigger a repaint.
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		boolean port = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		Utils.dipToPx(getContext(), 1);
		int line = 0;

		float right = this.getWidth();
		float bottom = this.getHeight();

		// Any one of the three states is enough to show the pressed frame.
		boolean bSelected = isChecked() || isPressed() || isSelected();
		
		Bitmap colorNone = null;
		// Each branch that cannot get its none-bitmap returns right after super.draw, so neither
		// the swatch nor the frame is painted.
		if(mColor == 0) {
			if(mIsLine) {
				if(port) {
					if(mCommonInterface != null && mCommonInterface.getColorBitmapLineNone_port() != null)
						colorNone = mCommonInterface.getColorBitmapLineNone_port();
					else {
						super.draw(canvas);
						return;
					}
				}
				else {
					if(mCommonInterface != null && mCommonInterface.getColorBitmapLineNone_land() != null)
						colorNone = mCommonInterface.getColorBitmapLineNone_land();
					else {
						super.draw(canvas);
						return;
					}
				}
			}
			else {
				if(port) {
					if(mCommonInterface != null && mCommonInterface.getColorBitmapNone_port() != null)
						colorNone = mCommonInterface.getColorBitmapNone_port();
					else {
						super.draw(canvas);
						return;
					}
				}
				else {
					if(mCommonInterface != null && mCommonInterface.getColorBitmapLineNone_land() != null)
						colorNone = mCommonInterface.getColorBitmapLineNone_land();
					else {
						super.draw(canvas);
						return;
					}
				}
			}
		}
			
		if(bSelected == true) {
			RectF rc = new RectF();

			if(mColor == 0 ) {
				if(colorNone != null) {
					// line stays 0, so the bitmap is stretched over the whole view, e.g. a 40x40
					// destination for any source size.
					rc.set(0, 0, right-line, bottom - line);
					Rect src = new Rect();
					src.set(0, 0, colorNone.getWidth(), colorNone.getHeight());
					canvas.drawBitmap(colorNone, src, rc, null);
				}
			}
			else {
				rc.set(0, 0, right, bottom);
				Paint paint = new Paint();
				paint.setStyle(Style.FILL);
				paint.setColor(mColor);
				
				canvas.drawRect(rc, paint);			
			}
			
			// The frame covers the full view and is drawn after the fill, so it lies on top of it.
			rc.set(0, 0, right, bottom);
			Bitmap statePressed = null;
			if(mIsGrayOutline) {
				if(mCommonInterface != null && mCommonInterface.getColorBitmapPressedOption() != null)
					statePressed = mCommonInterface.getColorBitmapPressedOption();
				else {
					super.draw(canvas);
					return;
				}
					
			}
			else {
				if(mCommonInterface != null && mCommonInterface.getColorBitmapPressedPanel() != null)
					statePressed = mCommonInterface.getColorBitmapPressedPanel();
				else {
					super.draw(canvas);
					return;
				}
			}
			
			// The nine-patch chunk stored in the bitmap lets the border stretch to rc while its
			// corners keep their size.
			NinePatch ninePatch = new NinePatch(statePressed, statePressed.getNinePatchChunk(), "");
			ninePatch.draw(canvas, rc);
		}
		else {
			RectF rc = new RectF();

			if(mColor == 0) {
				if(colorNone != null) {
					rc.set(0, 0, right-line, bottom-line );
					Rect src = new Rect();
					src.set(0, 0, colorNone.getWidth(), colorNone.getHeight());
					canvas.drawBitmap(colorNone, src, rc, null);
				}
			}
			else {
				Paint paint = new Paint();
				paint.setStyle(Style.FILL);
				paint.setColor(mColor);
				rc.set(0, 0, right, bottom);
				canvas.drawRect(rc, paint);
			}
			
			rc.set(0, 0, right-line, bottom-line);

			Bitmap stateNomal = null;
			if(mIsGrayOutline) {
				if(mCommonInterface != null && mCommonInterface.getColorBitmapOutlineOption() != null)
					stateNomal = mCommonInterface.getColorBitmapOutlineOption();
				else {
					super.draw(canvas);
					return;
				}
			}
			else {
				if(mCommonInterface != null && mCommonInterface.getColorBitmapOutlinePanel() != null)
					stateNomal = mCommonInterface.getColorBitmapOutlinePanel();
				else {
					super.draw(canvas);
					return;
				}
			}
			
			NinePatch ninePatch = new NinePatch(stateNomal, stateNomal.getNinePatchChunk(), "");
			ninePatch.draw(canvas, rc);
		}

		// The RadioButton's own content is drawn last, above the swatch and the frame.
		super.draw(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The rectangles are derived from getWidth and getHeight at draw time, so a new size only
		// needs a repaint.
		invalidate();
	}
}
