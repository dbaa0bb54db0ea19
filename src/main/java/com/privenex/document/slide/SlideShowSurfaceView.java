/*
 * Keeps one RGB_565 bitmap that callers fill, then copies it to the surface. getBitmap returns a
 * bitmap of the requested size, recreating it when the size changes, and drawAllContents or onDraw
 * draws it at the origin. surfaceChanged reports the first size through onSurfaceCreated and later
 * size changes through onSurfaceChanged, and stores the mWidth/mHeight that getBitmap compares
 * against. After EnableEndMode, getBitmap returns null, and detaching from the window recycles the
 * bitmap.
 */
package com.privenex.document.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privenex.base.CMLog;
import com.privenex.porting.B2BConfig;

/**
 * 
 * @brief
 * SurfaceView로 Slide Show을 할때 Bitmap 관련 담당하는 클래스
 */
public class SlideShowSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{ 	
	private final String		LOG_CAT 			= "SlideShowSurfaceView";
	/**
	 * Posted to mHandler when getBitmap recreates the bitmap at a size other than the last surface
	 * size; the handler only logs it.
	 */
	protected static final int	SCREEN_SIZE_MISMATCH = 0;
	
	/**
	 * Marks the first surfaceChanged call, which is treated as creation; surfaceCreated does not
	 * touch it.
	 */
	private boolean				bSurfaceCreated 	= false;
	
	private SurfaceHolder 		mSurfaceHolder;
	private Bitmap 				mBitmap 			= null;
	private SlideShowSurfaceViewListener mListener; 
	/**
	 * Last surface size seen by surfaceChanged, 0 until the first call; the handler skips logging
	 * while either is 0.
	 */
	private int 				mWidth = 0;
	private int 				mHeight = 0;
	/**
	 * Nothing in this class clears it again, so once set, getBitmap returns null for the rest of
	 * this view's life.
	 */
	private boolean				mEnterEndMode = false;
	
	public void EnableEndMode()
	{
		mEnterEndMode = true;
	}
	
	/**
	 * Resize화면에서 사용되는 Listener Interface
	 */
	public interface SlideShowSurfaceViewListener
	{
		public void onSurfaceChanged(int nWidth, int nHeight);
		public void onSurfaceCreated(int nWidth, int nHeight);
		public void onWindowFocusChanged();
	}
	
	public SlideShowSurfaceView(Context context) 
	{
		this(context, null);
	}
	
	public SlideShowSurfaceView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public SlideShowSurfaceView(Context context, AttributeSet attrs, int style) 
	{
		super(context, attrs, style);
		// With screen capture disabled by config, the secure flag keeps this surface out of
		// screenshots and non-secure displays.
		if(!B2BConfig.USE_ScreenCapture())
			setSecure(true);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		bSurfaceCreated = false;
	}
	
	public void setSlideShowSurfaceViewListener(SlideShowSurfaceViewListener listener) 
	{
		mListener = listener;
	}
	
	public void destory()
	{
		// The null check makes repeated calls harmless; drawing has no bitmap until getBitmap
		// allocates one again.
		if(mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	
	public Bitmap getBitmap(int nWidth, int nHeight)
	{
		if(mEnterEndMode)
			return null;
		
		// A request at the current size returns the same object, so content drawn earlier stays;
		// e.g. asking for 1280x720 twice gives one bitmap.
		if(mBitmap == null || mBitmap.getWidth() != nWidth || mBitmap.getHeight() != nHeight)
		{
			// Compares the request with the surface size, not the bitmap: a 1280x720 request on a
			// 1920x1080 surface posts a mismatch each time it recreates.
			if (mWidth != nWidth || mHeight != nHeight)
			{
				mHandler.sendEmptyMessage(SCREEN_SIZE_MISMATCH);
			}
			
			if(mBitmap != null)
			{
				// The old pixels are freed before the new allocation, so both never need to fit in
				// memory at once.
				mBitmap.recycle();
				mBitmap = null;
			}
			
			try
			{
				// RGB_565 uses 2 bytes per pixel, so 1920x1080 takes 1920*1080*2 = 4,147,200
				// bytes.
				mBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
			} 
			catch(OutOfMemoryError	e)
			{
				CMLog.trace(e.getStackTrace());
				// On failure the caller gets null, and the previous bitmap is already recycled.
				mBitmap = null;
			}
		}
		
		return mBitmap;
	}
	
	public void drawAllContents()
	{
		Canvas canvas = null;
		try
		{
			synchronized(mSurfaceHolder)
			{
				canvas = mSurfaceHolder.lockCanvas();
				// lockCanvas returns null when the surface is unavailable; then nothing is drawn
				// or posted.
				if (canvas != null)
					canvas.drawBitmap(mBitmap, 0, 0, null);
			}
		}
		catch(NullPointerException e)
		{
		}
		finally 
		{
			// Unlocking in finally posts the canvas even if drawBitmap throws, so the surface is
			// not left locked.
			if (canvas != null)
				mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		catch(NullPointerException e)
		{
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int nWidth, int nHeight)
	{
		// The first call reports the initial size and then falls through to drawAllContents.
		if(!bSurfaceCreated)
		{
			CMLog.d(LOG_CAT, "surfaceChanged_create width=" + nWidth + ", height=" + nHeight);
			if(mListener!=null)
				mListener.onSurfaceCreated(nWidth, nHeight);
			
			this.mWidth = nWidth;
			this.mHeight = nHeight;
			
			bSurfaceCreated = true;
		}
		else	
		{
			// Same size again only redraws. A new size with a listener set is handed to the
			// listener with no redraw here; without a listener the current bitmap is redrawn.
			if(this.mWidth != nWidth || this.mHeight != nHeight)
			{
				CMLog.d(LOG_CAT, "surfaceChanged_resize width=" + nWidth + ", height=" + nHeight);
				this.mWidth = nWidth;
				this.mHeight = nHeight;
				if(mListener!=null)
				{
					mListener.onSurfaceChanged(nWidth, nHeight);
					return;
				}
			}
		}

		drawAllContents();
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		CMLog.d(LOG_CAT, "surfaceCreated");
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		CMLog.d(LOG_CAT, "surfaceDestroyed");
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		destory();
		super.onDetachedFromWindow();
	}
	
	 @Override
	  public void onWindowFocusChanged(boolean hasWindowFocus)
	  {
		  // Only gaining focus is reported to the listener.
		  if (hasWindowFocus)
		  {
			  mListener.onWindowFocusChanged();
		  }

		  super.onWindowFocusChanged(hasWindowFocus);
	  }
	 
	/**
	 * <pre>
	 * SlideShow Handler
	 * </pre>
	 */
	protected final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{			
				case SCREEN_SIZE_MISMATCH :
					// Logs nothing until a surface size and a bitmap both exist.
					if (mWidth == 0 || mHeight == 0 || mBitmap == null)
						break;
					
					CMLog.d(LOG_CAT,"bitmap sizes are different mWidth="+mWidth+" mHeight="+mHeight+" bitmapW="+mBitmap.getWidth()+" "+"bitmapH="+mBitmap.getHeight());
					break;
			}

			super.handleMessage(msg);
		}
	};	
}
