/*
 * Runs slide show playback on the GL render thread from requests posted by other threads.
 * onStartSlideShow and onPlaySlideShow set a status and bump a request serial under the object's
 * lock. onDrawFrame copies status, page and serial under the same lock, calls the listener outside
 * it, then moves to CONTINUE only if no newer request came in meanwhile. In CONTINUE each frame
 * calls onContinue and asks for a seek bar update when the engine's current page differs from the
 * one recorded after the last request. The listener must be set before a frame sees a status other
 * than INIT.
 */
package com.privenex.document.slide.dualview;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.privenex.base.CMLog;
import com.privenex.office.evengine.EvInterface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SlideShowExternalShowGLRenderer implements GLSurfaceView.Renderer {
    
    private final String LOG_CAT = "SlideShowGLRenderer";
    
    private int mWidth;
    private int mHeight;
    /**
     * Public and written from another thread; each request is read on a later frame.
     */
    public volatile int mStatus = SlideShowStatus.INIT;
    private int mPage = 1;
    /**
     * Incremented for each accepted request, so a frame can tell whether a newer request replaced
     * the one it handled.
     */
    private int mRequestSerial;
    /**
     * Engine page recorded after the last handled request; CONTINUE frames compare against it.
     */
    private int mCurPage;
    
    private EvInterface mEvInterface = null;
    private SlideShowExternalGLRendererListener mListener;
    
    public interface SlideShowExternalGLRendererListener {
        void Toastmsg();
        void onStart(int width, int height);
        void onPlay(int action, int page);
        void onContinue();
        void onUpdateSeekBar();
        
    }
    
    public class SlideShowStatus {
        public static final int INIT = 0;
        public static final int START = 1;
        public static final int PREV_PLAY = 2;
        public static final int NEXT_PLAY = 3;
        public static final int PAGE_PLAY = 4;
        public static final int CONTINUE = 5;
    }
    
    /**
     * The context is not used.
     */
    public SlideShowExternalShowGLRenderer(Context context) {
        mEvInterface = EvInterface.getInterface();
    }
    
    public void setSlideExternalShowGLRendererListener(SlideShowExternalGLRendererListener listener) {
        mListener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {    
        GLES20.glClearColor(0, 0, 0, 1);
    }

    /**
     * onStartSlideShow also overwrites these with its own size.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        CMLog.d(LOG_CAT, "onDrawFrame - start");
        final int status;
        final int page;
        final int serial;
        // One locked copy keeps status, page and serial from the same request.
        synchronized (this) {
            status = mStatus;
            page = mPage;
            serial = mRequestSerial;
        }

            // Listener calls run without the lock, so the posting methods never wait for them.
            if (status == SlideShowStatus.START) {
                CMLog.d(LOG_CAT,"onDrawFrame - Slide Show Start");
                mListener.onStart(mWidth, mHeight);
                // Example: serial 7 was copied, but a request posted during onStart raised it to
                // 8, so the status keeps the new request and the next frame handles it.
                continueIfNoNewRequest(serial);
                mCurPage = mEvInterface.IGetConfig().nCurPage;
            } else if (status == SlideShowStatus.PREV_PLAY) {
                CMLog.d(LOG_CAT,"onDrawFrame - Slide Show Prev Play");
                mListener.onPlay(1, page);
                continueIfNoNewRequest(serial);
                mCurPage = mEvInterface.IGetConfig().nCurPage;
            } else if (status == SlideShowStatus.NEXT_PLAY) {
                CMLog.d(LOG_CAT,"onDrawFrame - Slide Show Next Play");
                mListener.onPlay(2, page);
                continueIfNoNewRequest(serial);
                mCurPage = mEvInterface.IGetConfig().nCurPage;
            } else if (status == SlideShowStatus.PAGE_PLAY) {
                CMLog.d(LOG_CAT,"onDrawFrame - Slide Show Page Play");
                mListener.onPlay(5, page);
                continueIfNoNewRequest(serial);
                mCurPage = mEvInterface.IGetConfig().nCurPage;
            } else if (status == SlideShowStatus.CONTINUE) {
                CMLog.d(LOG_CAT,"onDrawFrame - Slide Show Continue");
                mListener.onContinue();
                if (mCurPage != mEvInterface.IGetConfig().nCurPage) {
                    mListener.onUpdateSeekBar();
                }
            }

        CMLog.d(LOG_CAT, "onDrawFrame - end");
    }

    private synchronized void continueIfNoNewRequest(int serial) {
        if (serial == mRequestSerial) {
            mStatus = SlideShowStatus.CONTINUE;
        }
    }

    public synchronized void onStartSlideShow(int width, int height) {
        mRequestSerial++;
        mStatus = SlideShowStatus.START;
        mWidth = width;
        mHeight = height;
    }
    
    /**
     * mPage is stored for any action, but only 1, 2 and 5 register a request; other values leave
     * status and serial untouched.
     */
    public synchronized void onPlaySlideShow(int action, int page) {
        mPage = page;
        if (action == 1) {
            mRequestSerial++;
            mStatus = SlideShowStatus.PREV_PLAY;
        } else if (action == 2) {
            mRequestSerial++;
            mStatus = SlideShowStatus.NEXT_PLAY;
        } else if (action == 5) {
            mRequestSerial++;
            mStatus = SlideShowStatus.PAGE_PLAY;
        }
    }
    
}
