/*
 * A GLSurfaceView that hosts SlideShowGLRenderer with an OpenGL ES 2 context and renders only on
 * request. Surface callbacks record the first size and later resizes, tell the listener, then may
 * call drawAllContents. That method combines the renderer's status, the flags set by setFinish and
 * setSlideShowReadyFromEngine, and SlideAPI's slide-show state to either request a frame or resume
 * the show. The window is marked secure when B2BConfig disallows screen capture.
 */
package com.privenex.document.slide;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.privenex.base.CMLog;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.porting.B2BConfig;

public class SlideShowGLSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback  {
	
	private final String LOG_CAT = "SlideShowGLSurfaceView";
    /**
     * Set by the first surfaceChanged, not by surfaceCreated; it separates the first sizing from
     * later resizes.
     */
    private boolean bSurfaceCreated = false;
	/**
	 * True between surfaceCreated and surfaceDestroyed.
	 */
	private boolean bSurfaceEnabled = false;
	public SlideShowGLRenderer myRenderer = null;
	private SlideShowGLSurfaceViewListener mListener;

    private boolean mbFinish = false;    
	private int	 mWidth = 0;
	private int	 mHeight = 0;

	/**
	 * Set once the engine reports readiness; until then drawAllContents never requests a frame.
	 */
	private boolean mbSlideShow = false;
	private boolean mIsFirstDraw = false;
	
	public interface SlideShowGLSurfaceViewListener {
        public void onSurfaceCreated(int width, int height);
		public void onSurfaceChanged(int width, int height);
		public void onSurfaceDestroyed();
	}
	
	public SlideShowGLSurfaceView(Context context) {
		this(context, null);
	}

	public SlideShowGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if(B2BConfig.USE_ScreenCapture() == false)
		{
			this.setSecure(true);
		}
		
		getHolder().addCallback(this);
		setEGLContextClientVersion(2);
		myRenderer = new SlideShowGLRenderer(context);
		// GLSurfaceView requires the client version to be set before setRenderer, so this order
		// must stay.
		setRenderer(myRenderer);
		// Frames are drawn only after requestRender, so renderer status changes take effect only
		// when drawAllContents requests a frame.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		bSurfaceCreated = false;
	}
	
	public void setSlideShowSurfaceViewListener(SlideShowGLSurfaceViewListener listener) {
        mListener = listener;
    }
	
	public void drawAllContents() {
		
		CMLog.d(LOG_CAT, "drawAllContents" + myRenderer.mStatus); 

	    if(mbFinish)
	    {
			return;
	    }
	    
	    // Once ready: in CONTINUE with the engine not showing, the show is resumed; while the
	    // engine is showing, or in START, a frame is requested.
	    if(myRenderer.mStatus != SlideShowGLRenderer.SlideShowStatus.INIT && mbSlideShow)
	    {
	    	if(myRenderer.mStatus == SlideShowGLRenderer.SlideShowStatus.CONTINUE && !SlideAPI.getInstance().isSlideShow(false))
	    	{
	    		SlideAPI.getInstance().continueSlideShow();
	    	}
	    	else if(SlideAPI.getInstance().isSlideShow(false) == true){
	    		
				requestRender();
			}
	    	else if(myRenderer.mStatus == SlideShowGLRenderer.SlideShowStatus.START){
				
				requestRender();
			}
		}
	    else if(mbSlideShow == false && myRenderer.mStatus == SlideShowGLRenderer.SlideShowStatus.START){
	    	
	    	try {
	    		mIsFirstDraw = true;
				Thread.sleep(200);
				
			} catch (InterruptedException e) {
				CMLog.trace(e.getStackTrace());
			}
	    }
	}
	
	public void setFirstDraw(boolean firstDraw) {
	    mIsFirstDraw = firstDraw;
	}
    
    public boolean isFistDraw() {
        return mIsFirstDraw;
    }
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.surfaceChanged(holder, format, width, height);
		// A resize notifies the listener and returns without drawing; an unchanged size falls
		// through to drawAllContents.
		if(bSurfaceCreated) {
		    if(mWidth != width || mHeight != height) {
                CMLog.d(LOG_CAT, "surfaceChanged_resize " + "width=" + width + ", height=" + height);
		        mWidth = width;
		        mHeight = height;
				if ( mListener != null)
					mListener.onSurfaceChanged(width, height);
				return;
			}
		} else {
			CMLog.d(LOG_CAT, "surfaceChanged_create " + "width=" + width + ", height=" + height); 
			bSurfaceCreated = true;
			if ( mListener != null)
				mListener.onSurfaceCreated(width, height);
			mWidth = width;
			mHeight = height;
		}
		
		drawAllContents();
		
	}

	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		bSurfaceEnabled = true;
		CMLog.d(LOG_CAT, "surfaceCreated"); 
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		bSurfaceEnabled = false;
		CMLog.d(LOG_CAT, "surfaceDestroyed");

        if ( mListener != null)
            mListener.onSurfaceDestroyed();
	}
	
	/**
	 * Left empty because the content comes from the GL renderer.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
	}

	public void setFinish() {
		mbFinish = true;
	}

	public void setSlideShowReadyFromEngine() {
		mbSlideShow = true;
	}
	
	public boolean isEnableGLSurfaceView()
	{
		return bSurfaceEnabled;
	}
}
