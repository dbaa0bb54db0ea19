/*
 * Shows an image and, while marker mode is on, draws a thin filled bar over it in a chosen color.
 * init sets the default bar color from a resource and the bar rectangle in dp, from 6 to 32 wide
 * and 29.33 to 30.67 high. onSizeChanged rebuilds that rectangle and shifts it so that a 36dp box
 * is centered in the view. setMarker and setColor do not call invalidate, so their effect shows on
 * the next redraw.
 */
package com.privenex.common.widget.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class MarkerModeImageView extends ImageView {
	private Paint mPaint = null;
	private Rect mColorRect = null;
	private boolean mbMarker = false;
	
	public MarkerModeImageView(Context context) {
		super(context);
		init();
	}

	public MarkerModeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MarkerModeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		init();
	}
	
	private void init() {
		
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(citrix.android.content.Context.getResources(getContext()).getColor(R.color.market_mode_image_color_red));
		
		mColorRect = new Rect();
		mColorRect.set(Utils.dipToPixel(getContext(), 6), Utils.dipToPixel(getContext(), 29.33f), 
					   Utils.dipToPixel(getContext(), 32), Utils.dipToPixel(getContext(), 30.67f));
	}
	
	public void setMarker(boolean mode){
		mbMarker = mode;
	}
	
	public void setColor(int color){
		mPaint.setColor(color);
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
    	super.onSizeChanged(w, h, oldw, oldh);
    	
		if(mColorRect == null) return;
		
		int colorWidth = Utils.dipToPixel(getContext(), 36);
		
		// Centers a 36dp box in the view. In a 48dp-square view the shift is 6dp each way, which
		// places the bar at 12 to 38dp horizontally.
		int xPos = Math.round((w-colorWidth)/2f);
		int yPos = Math.round((h-colorWidth)/2f);
		
		// The rect is reset before the offset is applied, because offset adds to the current
		// position and repeated size changes would otherwise keep moving the bar.
		mColorRect.set(Utils.dipToPixel(getContext(), 6), Utils.dipToPixel(getContext(), 29.33f), 
				   	   Utils.dipToPixel(getContext(), 32), Utils.dipToPixel(getContext(), 30.67f));
		mColorRect.offset(xPos, yPos);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mbMarker){
			canvas.drawRect(mColorRect, mPaint);			
		}
	}
}
