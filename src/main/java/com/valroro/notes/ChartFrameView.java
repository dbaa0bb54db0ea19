/*
 * Shows a chart shape by handing its geometry to a ChartRenderer through an AndroidCanvas wrapper,
 * sized to the view's local frame. When image caching is turned on, onDraw renders the chart once
 * into a bitmap of the frame's size and then draws that bitmap on every later pass. refreshImage
 * or clearImageCache forces the chart to be rendered again. Without the cache, or when bitmap
 * allocation fails, the chart is drawn directly on each pass.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import citrix.android.util.Log;

import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.formula.ChartRenderer;
import com.valroro.o2.formula.GraphicsTypes;
import com.valroro.o2.formula.ShapeGeometry;

public class ChartFrameView extends BaseSelectionView {

	/**
	 * One renderer per view. Its bounds and fontSize are overwritten before every draw.
	 */
	private ChartRenderer chartEngine;
	
	public ChartFrameView(Context context) {
		super(context);
		frameType = FrameType._ft_dotted;
		chartEngine = new ChartRenderer();
		setWillNotDraw(false);
	}
	
    /**
     * Renders at the view's current pixels-per-text-unit scale with a fixed font size of 72.
     * Renderer exceptions are logged and swallowed, so a failing chart does not stop the rest of
     * onDraw.
     */
    private void drawChart(ShapeGeometry chart, Canvas cx, FloatRectHelper frame) {
        float previousScale;

        GraphicsTypes.Bounds bounds = new GraphicsTypes.Bounds(frame.left, frame.top, frame.width(), frame.height());

        AndroidCanvas acx = new AndroidCanvas();
        acx.setCanvas(cx);
        
        previousScale = getPixelsPerTextUnit_();
        
    	chartEngine.fontSize = (float)72;
    	chartEngine.bounds = bounds;
    	try {
    		Log.d("ChartFrameView", "drawChart rect=" + frame + " scale=" + previousScale);
    		chartEngine.drawAll(chart, acx, previousScale);
    	} catch (Exception ex) {
    		O2Log.e("UIChartHelper", "Engine exception in UIChartHelper drawOther", ex);
    		O2Log.caughtException(ex);
    	}
    }
	
	/**
	 * A null value means no cached image, which makes the next cached draw render one.
	 */
	public Bitmap cachedBitmap = null;
	
	public void clearImageCache() {
		cachedBitmap = null;
	}

	/** Renders the chart again: the cached bitmap is dropped and the view redrawn. */
	public void refreshImage() {
		clearImageCache();
		invalidate();
	}
	
	/**
	 * Off by default, so the chart is redrawn directly on each onDraw until
	 * setUseImageCache(true).
	 */
	private boolean useImageCache = false;
	
	@Override
	public boolean isMovable() {
		return false;
	}
	
    @Override
    protected void onDraw(Canvas canvas)
    {
    	ShapeGeometry  chart = (ShapeGeometry)getModel();
    	FloatRectHelper frame = getLocalFrame();
    	
    	// The cache is built once and never resized, so after a resize or model change it must be
    	// cleared through clearImageCache.
    	if (useImageCache) {
    		if (cachedBitmap==null)
    			try {
		    		Bitmap bitmap = Bitmap.createBitmap((int)frame.width(), 
		    				(int)frame.height(), Bitmap.Config.ARGB_8888);
		    		Canvas c2 = new Canvas(bitmap);
		    		// Shifting by the frame origin puts the frame's top left at the bitmap's 0,0.
		    		// Example: a frame left of 20 maps x 20 to 0.
		    		c2.translate(-frame.left, -frame.top);
		    		drawChart(chart, c2, frame);
		    		cachedBitmap = bitmap;
		    		
    			} catch (OutOfMemoryError ex) {
    				// On out of memory, cachedBitmap stays null, so the chart is drawn directly
    				// below and allocation is tried again on the next draw.
    				O2Log.e("ChartFrameView", "Exception creating Bitmap", ex);
    				O2Log.caughtException(ex);
    			}
    		
	        if ( cachedBitmap != null ) {
	        	Paint paint = ActivationPolicyHandler.obtainFillPaint();
	            canvas.save(Canvas.CLIP_SAVE_FLAG);
	            canvas.clipRect(frame);
	            canvas.drawBitmap(cachedBitmap, null, frame, paint);
	            canvas.restore();
	        } else {
	        	drawChart(chart, canvas, frame);
	        }
	        
    	} else
    		drawChart(chart, canvas, frame);
    	
        // Called last, so whatever the base view draws appears over the chart.
        super.onDraw(canvas);
    }
	
    /** If set to true then the chart will be drawn into its own Bitmap, which is
     * reused on later draws. */
	public void setUseImageCache(boolean useImageCache) {
		this.useImageCache = useImageCache;
	}
}
