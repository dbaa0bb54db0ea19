/*
 * Turns slide-show requests made from other threads into listener callbacks on the GL render
 * thread. onStartSlideShow and onPlaySlideShow set a status and bump a request serial under the
 * object lock. onDrawFrame reads status, page and serial under the same lock, calls the matching
 * listener method, then moves to CONTINUE only if no newer request arrived meanwhile. In CONTINUE
 * each frame calls onContinue and asks for a seek bar update when the engine's current page
 * differs from the one recorded after the last play. A static glsync flag decides whether a size
 * change posts an engine sync to the main thread.
 */
package com.privenex.document.slide;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.privenex.base.CMLog;
import com.privenex.office.evengine.EvInterface;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class SlideShowGLRenderer implements GLSurfaceView.Renderer {

	private final String LOG_CAT = "SlideShowGLRenderer";
	
	private int mWidth;
	private int mHeight;
	/**
	 * Static, so it is shared by every renderer instance; when set through setGlsync it absorbs
	 * the next size change in onSurfaceChanged, which clears it instead of posting a sync.
	 */
	public static boolean mglsync = false;
	/**
	 * Engine page read right after a start or play request was handled; CONTINUE frames compare
	 * against it to detect that the visible page moved.
	 */
	private int mCurPage;
	
	//==============================//
	// For Slide Show GL Play       //     
	//==============================//
	public class SlideShowStatus {
		public static final int INIT                =  0;
		public static final int START               =  1;
		public static final int PREV_PLAY           =  2;
		public static final int NEXT_PLAY           =  3;
		public static final int PAGE_PLAY           =  4;
		public static final int CONTINUE            =  5;
	}
	
	/**
	 * Volatile because SlideShowGLSurfaceView reads it directly, without taking this object's
	 * lock.
	 */
	public volatile int mStatus = SlideShowStatus.INIT;
	private int mPage = 1;
	/**
	 * Incremented by every accepted request. Example: a frame snapshots serial 3, a next request
	 * arrives during onPlay and makes it 4 with NEXT_PLAY, so continueIfNoNewRequest(3) leaves
	 * NEXT_PLAY for the following frame.
	 */
	private int mRequestSerial;
	//==============================//
	// Renderer Listener            //     
	//==============================//
	private SlideShowGLRendererListener mListener;
	
	private EvInterface mEvInterface = null;
	
	public SlideShowGLRenderer(Context context) {
		mEvInterface = EvInterface.getInterface();
	}
	
	public void setSlideShowGLRendererListener(SlideShowGLRendererListener listener) {
		mListener = listener;
	}	
	
    public interface SlideShowGLRendererListener {    	
       
    	public void onStart(int width, int height);
    	public void onUpdateSeekBar();
    	public void onContinue();
    	public void onPlay(int nType, int nPage);
    }

    /**
     * Checks the calling thread's current EGL context; the GL callbacks return early when there is
     * none.
     */
    public boolean isEglCtxAvailable() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        return egl.eglGetCurrentContext() != EGL10.EGL_NO_CONTEXT;
    }
    
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        if (!isEglCtxAvailable())
            return;
        
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	// A repeated identical size does nothing. onStartSlideShow also writes these fields, so a
    	// later surface of that same size posts no sync.
    	if (mWidth != width || mHeight != height) {
    		mWidth = width;
    		mHeight = height;
	        if(SlideShowGLRenderer.mglsync)
	        {
	        	SlideShowGLRenderer.mglsync = false;
	        }
	        else {
	            // Put on message queue for main thread.
	            if (!isEglCtxAvailable())
	                return;
	            
	            // The engine sync call is posted to the main looper rather than made on the GL
	            // thread.
	            Handler mainHandler = new Handler(Looper.getMainLooper());
	            Runnable myRunnable = new Runnable() {
	                @Override
	                public void run() {
	        	    	mEvInterface.ISetPPTSlideGLSync(true);	    	
	                }
	            };
	            mainHandler.post(myRunnable);
	        }
    	}
    }

    public boolean getGlsync() {
    	return SlideShowGLRenderer.mglsync;
    }
    
    public void setGlsync(boolean value) {
    	SlideShowGLRenderer.mglsync = value;
    }
    
    public void onDrawFrame(GL10 gl) {
        if (!isEglCtxAvailable())
            return;
        
    	CMLog.d(LOG_CAT, "onDrawFrame - start");
    	final int status;
    	final int page;
    	final int serial;
    	// Read together under the lock so status, page and serial all belong to the same request.
    	synchronized (this) {
    		status = mStatus;
    		page = mPage;
    		serial = mRequestSerial;
    	}
    	
        if (status == SlideShowStatus.START) {
        	CMLog.d(LOG_CAT, "onDrawFrame - Slide Show Start");
            // mListener is used without a null check, so setSlideShowGLRendererListener must be
            // called before any request reaches a frame.
            mListener.onStart(mWidth, mHeight);
            continueIfNoNewRequest(serial);
            mCurPage = mEvInterface.IGetConfig().nCurPage;
        }
        else if (status == SlideShowStatus.PREV_PLAY) {
        	CMLog.d(LOG_CAT, "onDrawFrame - Slide Show Prev Play");
        	// Codes 1, 2 and 5 match the type codes accepted by onPlaySlideShow; the page argument
        	// is only meaningful for 5.
        	mListener.onPlay(1, 0);
        	continueIfNoNewRequest(serial);
            mCurPage = mEvInterface.IGetConfig().nCurPage;
        }
        else if (status == SlideShowStatus.NEXT_PLAY) {
        	CMLog.d(LOG_CAT, "onDrawFrame - Slide Show Next Play");
        	mListener.onPlay(2, 0);		
        	continueIfNoNewRequest(serial);
            mCurPage = mEvInterface.IGetConfig().nCurPage;
        }
        else if (status == SlideShowStatus.PAGE_PLAY) {
        	CMLog.d(LOG_CAT, "onDrawFrame - Slide Show Page Play");
        	mListener.onPlay(5, page);		
        	continueIfNoNewRequest(serial);
            mCurPage = mEvInterface.IGetConfig().nCurPage;
        } 
        else if (status == SlideShowStatus.CONTINUE) {
        	CMLog.d(LOG_CAT, "onDrawFrame - Slide Show Continue");
        	// CONTINUE stays set, so this runs on every rendered frame until a new request
        	// replaces it.
        	mListener.onContinue();    
        	// 현재 보이는 페이지로 seekbar 업데이트 하기
        	if(mCurPage != mEvInterface.IGetConfig().nCurPage){
        		mListener.onUpdateSeekBar();
        	}
        }
        CMLog.d(LOG_CAT, "onDrawFrame - endmStatus = " + mStatus);
    }
    
    /**
     * Synchronized so the serial comparison and the status write cannot interleave with a request
     * method.
     */
    private synchronized void continueIfNoNewRequest(int serial) {
    	if (serial == mRequestSerial)
    		mStatus = SlideShowStatus.CONTINUE;
    }
    
    public synchronized void onStartSlideShow(int width, int height) {
    	CMLog.d(LOG_CAT, "onStartSlideShow");
    	mRequestSerial++;
    	mStatus = SlideShowStatus.START;
    	mWidth = width;
    	mHeight = height;
    }
    
    // type: 1 = previous, 2 = next, 5 = specific page
    public synchronized void onPlaySlideShow(int type, int page) {	
    	// Reset on every call, even for an unrecognised type, which otherwise leaves status and
    	// serial unchanged.
    	mPage = 1;
		if (type == 1) {
			mRequestSerial++;
			mStatus = SlideShowStatus.PREV_PLAY;
		}
		else if (type == 2) {
			mRequestSerial++;
			mStatus = SlideShowStatus.NEXT_PLAY;
		}
		else if (type == 5) {	
			mRequestSerial++;
			mStatus = SlideShowStatus.PAGE_PLAY;
			mPage = page;
		}
    }
    
 
}
