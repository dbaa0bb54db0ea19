/*
 * A SurfaceView that shows one offscreen RGB_565 bitmap on its surface, drawn at the top-left
 * corner. Callers get the bitmap from getBitmap at the size they need, render into it, and call
 * drawAllContents to copy it onto the surface. The surface callbacks track the size and pass the
 * first size report, and any later change, to EvInterface IChangeScreen. Only the first report
 * also draws at once. Unless B2BConfig allows screen capture, the view is marked secure so its
 * content stays out of screenshots.
 */
package com.privenex.document.pdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privenex.base.CMLog;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;

public class PdfPresentationSurfaceView extends SurfaceView implements	SurfaceHolder.Callback{

	/**
	 * Stays false until the first surfaceChanged, so that call can be told apart from a later
	 * resize.
	 */
	private boolean mIsSurfaceCreated;
	private SurfaceHolder mHolder;
	private int mWidth;
	private int mHeight;

	private Bitmap mBitmap;

	public PdfPresentationSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public PdfPresentationSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mIsSurfaceCreated = false;

		// setSecure has to be applied before the view's window is attached, which is why it runs
		// in the constructor.
		if( !B2BConfig.USE_ScreenCapture() ) {
        	setSecure(true);
        }

		mHolder = getHolder();
		mHolder.addCallback(this);
		mIsSurfaceCreated = false;
	}

	public PdfPresentationSurfaceView(Context context) {
		this(context, null);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mWidth = getWidth();
		mHeight = getHeight();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Example: a first call with 1080x1920 stores the size, calls IChangeScreen and draws. A
		// repeat with 1080x1920 only redraws. A later 1920x1080 stores the new size, calls
		// IChangeScreen and returns without drawing.
		if (!mIsSurfaceCreated) {
			mWidth = w;
			mHeight = h;
			
			EvInterface.getInterface().IChangeScreen(1, w, h);
			mIsSurfaceCreated = true;
		} else if (mWidth != w || mHeight != h) {
			mWidth = w;
			mHeight = h;
			
			EvInterface.getInterface().IChangeScreen(1, w, h);
			return;
		}
		drawAllContents();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
    
	@SuppressLint("WrongCall")
	public void drawAllContents()
	{
		Canvas canvas = null;
		try{
			// Locking on the holder makes concurrent callers of drawAllContents take turns on the
			// canvas.
			synchronized (mHolder) {
				canvas = mHolder.lockCanvas();
				if( canvas != null){
					canvas.drawBitmap(mBitmap, 0, 0, null);
				}
			}
		}catch (NullPointerException e) {
			CMLog.trace(e.getStackTrace());
		}finally{
			if (canvas != null)
				mHolder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try{
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}catch (NullPointerException e) {
			CMLog.trace(e.getStackTrace());
		}
	}

	/**
	 * Reuses the current bitmap when its size matches; otherwise it recycles the old one and
	 * allocates a new one. Example: with 800x600 held, a request for 800x600 returns the same
	 * object, while 1024x768 recycles it first. Callers must not keep the old bitmap after a size
	 * change. If allocation fails with OutOfMemoryError, this returns null.
	 */
	public Bitmap getBitmap(int width, int height) {
		if(mBitmap == null ||
				(mBitmap.getWidth() != width || mBitmap.getHeight() != height)) {

			if(mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}

			try {

				mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

			} catch(OutOfMemoryError e) {

				mBitmap = null;

			}

		}

		return mBitmap;
	}
}
