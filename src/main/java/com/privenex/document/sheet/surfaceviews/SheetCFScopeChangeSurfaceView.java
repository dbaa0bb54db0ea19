/*
 * Draws a sheet overlay onto a SurfaceView: a cached RGB_565 bitmap is drawn first, followed by
 * the range rectangles held by a SheetObjectProc. Callers obtain the correctly sized bitmap from
 * getBitmap(), fill it, and supply range data through OnSheetDataRangeInputRect().
 * drawAllContents() then locks the surface and paints both layers. The first surfaceChanged
 * callback performs that draw; later ones report the new size to the engine instead.
 */
package com.privenex.document.sheet.surfaceviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privenex.base.CMLog;
import com.privenex.office.baseframe.gestureproc.SheetObjectProc;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;

public class SheetCFScopeChangeSurfaceView extends SurfaceView implements SurfaceHolder.Callback{

	private SurfaceHolder mHolder;
	private Bitmap mBitmap;
	private SheetObjectProc mSheetObjectProc = null;

	private boolean mIsSurfaceCreated = false;



    public SheetCFScopeChangeSurfaceView(Context context) {
        this(context, null);
    }

    public SheetCFScopeChangeSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SheetCFScopeChangeSurfaceView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);

		// The surface is marked secure unless the B2B configuration allows screen capture.
		if(B2BConfig.USE_ScreenCapture() == true){}
		else{
            // Block screenshots by marking the surface as secure
            setSecure(true);
		}
        // getHolder 호출하면 SurfaceView 기능이 동작한다.
        mHolder = getHolder();
        // Callback Event를 받기 위해 추가한다.
        mHolder.addCallback(this);
        
        mSheetObjectProc = new SheetObjectProc(context);
    }

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// mIsSurfaceCreated is never reset, including in surfaceDestroyed, so after the surface is
		// recreated a size change goes to IChangeScreen instead of redrawing.
		if (!mIsSurfaceCreated) {
			drawAllContents();
			mIsSurfaceCreated = true;
		} else{
			EvInterface.getInterface().IChangeScreen(1, width, height, 0);
		}
	}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
	
	@SuppressLint("WrongCall")
	public void drawAllContents() {
		Canvas canvas = null;
		try {
			// Locking on the holder serialises concurrent drawAllContents calls, and the finally
			// block posts the canvas even if onDraw throws.
			synchronized (mHolder) {
				// Holder를 lock하고 외부에서 drawing 작업을 할 수 있는 canvas 객체를 얻는다.
				canvas = mHolder.lockCanvas();
				// lockCanvas gives null when the surface is not ready; the early return still
				// passes through finally, which then has nothing to unlock.
				if (canvas == null)
					return;
				onDraw(canvas);
			}
		} finally {
			if (canvas != null) {
				// 작업을 끝냈으면 lock을 해제해준다.
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

    @Override
    protected void onDraw(Canvas canvas) {
        try{
            // If mBitmap is still null, because getBitmap was not called or ran out of memory, the
            // NullPointerException is caught below and the overlay is skipped.
            canvas.drawBitmap(mBitmap, 0, 0, null);

            if(mSheetObjectProc != null){
                mSheetObjectProc.drawObjectProc(canvas);
            }

        }catch(NullPointerException ne){
            CMLog.e("[SheetCFScopeChangeSurfaceView]", "drawAllContents()");
        }
    }

	public Bitmap getBitmap(int bitmapWidth, int bitmapHeight) {
		// created bitmap for drawing
		if (mBitmap == null || mBitmap.getWidth() != bitmapWidth || mBitmap.getHeight() != bitmapHeight) {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
			try {
				mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
			} catch(OutOfMemoryError e) {
				// On allocation failure the caller receives null and must handle it.
				mBitmap = null;
			}
		}
		return mBitmap;
	}
	
	/**
	 * The arrays are handed to SheetObjectProc as given and only appear after the next
	 * drawAllContents call.
	 */
	public void OnSheetDataRangeInputRect(int nRectRangeCount, int[] rangeRect, int[] cursorRangeRect) {
		
		if(mSheetObjectProc != null){
			mSheetObjectProc.setSheetRangeCount(nRectRangeCount);
			mSheetObjectProc.setSheetRangeRect(rangeRect);
			mSheetObjectProc.setSheetCursorRangeRect(cursorRangeRect);
		}
	}
}
