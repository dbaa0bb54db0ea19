/*
 * Draws the view normally, then, when a color filter is set, renders the view into its drawing
 * cache and paints that bitmap back over the canvas. The paint carries the filter and transfer
 * mode. When a clip rectangle is given, only that region is copied. setFilter stores the three
 * values that the next draw uses.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Xfermode;

/**
 * FilteredCacheView
 * 
 * Purpose:
 * Provides ability to apply a color filter to the rendering cache of the contents.
 * Draws the contents of the view, filtered.
 * 
 */
public class FilteredCacheView extends FrameView {	
	private ColorFilter colorFilter;
	private Xfermode xfermode;
	private Rect clipRect;
	/**
	 * buildDrawingCache draws the view again, which re-enters onDraw; this flag stops that nested
	 * call from filtering and recursing.
	 */
	private boolean isDrawing = false;	// reentrant guard
	private Paint paint;
	
	public FilteredCacheView(Context context) {
		super(context);
		
		paint = new Paint();
	}
	
	public void setFilter(ColorFilter filter, Xfermode mode, Rect rect) {
		this.colorFilter = filter;
		this.xfermode = mode;
		this.clipRect = rect;
	}	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(colorFilter != null && !isDrawing) {
			isDrawing = true;
			setDrawingCacheEnabled(true);
			buildDrawingCache();
			
			Bitmap cache = getDrawingCache();
			
			paint.reset();
			paint.setColorFilter(colorFilter);
			paint.setXfermode(xfermode);
			
			if(clipRect == null) {
				canvas.drawBitmap(cache, 0, 0, paint);				
			} else {
				// Using the same rectangle as source and destination copies just that region in
				// place, without scaling.
				canvas.drawBitmap(cache, clipRect, clipRect, paint);					
			}
			
			// Turning the cache off after each use means the next filtered draw rebuilds it from
			// current contents.
			setDrawingCacheEnabled(false);
			isDrawing = false;
		}
		
	}

}
