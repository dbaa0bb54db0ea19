/*
 * Connects the engine's draw callbacks to the view's bitmaps. It hands out screen, block and
 * extended bitmaps sized by the caller, and on each engine draw callback it sets the callback ID,
 * clip and zoom rectangles on the view before redrawing. Block and extended modes shut each other
 * out: fetching one releases the other and clears its flag. mIsBitmapReady lets the draw
 * listener's sync hook fire only on the first screen bitmap request.
 */
package com.privenex.office.docview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.privenex.define.CMModelDefine;
import com.privenex.engine.EngineListener;
import com.privenex.office.evengine.EvInterface;

public class DocViewDrawFunction implements EngineListener.EngineSPLDrawListener {
	private EvInterface mInterface;

	private EvBaseView mOfficeView;

	private DocViewBaseInterface.DocViewDrawInterface mDrawListener;

	/**
	 * Set to true once and never cleared in this class, so onSyncEngineBitmap runs at most once
	 * per instance. isBitmapReady reports it.
	 */
	private boolean mIsBitmapReady = false;

	public DocViewDrawFunction(Context context, EvBaseView view, EvInterface ei) {
		mOfficeView = view;
		mInterface = ei;
	}

	void setDocViewDrawListener(DocViewBaseInterface.DocViewDrawInterface listener) {
		mDrawListener = listener;
	}

	public Bitmap getBitmap(int nWidth, int nHeight, boolean bcallback) {
		// With SPL on, both auxiliary bitmaps are dropped and the zoom rects are reset to the full
		// requested size. The view is then always asked without a callback. For example,
		// getBitmap(1080, 1920, true) sets both rects to (0,0,1080,1920) and passes false. The
		// sync hook is skipped for callback requests. Without SPL, bcallback passes through and
		// the hook fires on the first call whatever bcallback is.
		if(CMModelDefine.B.USE_SPL()) {
			// 1. 화면용 Block 화면 삭제 
			releaseScreenBitBlock();
			// 2. 강제 페이지 화면  삭제 
			releaseExtBitmap();
			// 3. Zoom Rect 셋팅 
			mOfficeView.setZoomRect(new Rect(0, 0, nWidth, nHeight), new Rect(0, 0, nWidth, nHeight));
			// 4. 화면용 Bitmap 그리기 
			if( !bcallback) {
				if( !mIsBitmapReady ) {
					mIsBitmapReady = true;
					onSyncEngineBitmap();
				}
			}
			return mOfficeView.getBitmap(nWidth, nHeight, false);
		} 
		else {
			if( !mIsBitmapReady ) {
				mIsBitmapReady = true;
				onSyncEngineBitmap();
			}
			return mOfficeView.getBitmap(nWidth, nHeight, bcallback);
		}
	}
	
	private void onSyncEngineBitmap() {
		if(mDrawListener != null) {
			mDrawListener.onSyncEngineBitmap();
		}
	}

	/**
	 * Events 0, 2, 3 and 4 redraw only dirty content. With clip mode 1, clip must hold at least
	 * four ints. The clip rect is reset after drawing so later full redraws are not limited to it.
	 * Any other event redraws everything.
	 */
	public void onDrawBitmap(int nCallBackID, int nReserved, int nEvent, int clipmode, int[] clip) {
		mOfficeView.mCallBackID = nCallBackID;
		mOfficeView.mUpdateActionType = nEvent;
		mOfficeView.setUpdateActionType(nEvent); // Native단에서 현재 콜백의 종류가 무엇인지 저장한다.

		if (nEvent == 0 || nEvent == 2 || nEvent == 3 || nEvent == 4) {
        	if(clipmode == 1) {
        		mOfficeView.setClipRect(clip[0], clip[1], clip[2], clip[3]);
        	} else {
        		mOfficeView.initClipRect();
        	}
        	mOfficeView.drawContentsDirty();
        	mOfficeView.initClipRect();	
		} else {
			// 전체 화면을 다시 그린다.
			mOfficeView.initClipRect();
	        mOfficeView.setGuiCallback(nCallBackID);
        	mOfficeView.drawAllContents();
        	
        	// After a full redraw, callback 44 asks the engine to redraw the edit page bitmap.
        	// Callback 262 compares the view size with the private bitmap under mSyncObject and
        	// calls onHanlderScreen on a mismatch, such as a 1080x1920 view with a 1920x1080
        	// bitmap. A null bitmap skips the check.
        	switch (nCallBackID) {
			case 44:
				mInterface.IEditPageRedrawBitmap();
				break;
			case 262:
				// 뷰 크기와 비트맵 크기가 다르면 화면을 다시 처리한다.
				synchronized(mOfficeView.mSyncObject) {
					Bitmap bitmap = mOfficeView.getPrivateBitmap();
					if (bitmap != null) {
						if ((mOfficeView.getWidth() != bitmap.getWidth()) || (mOfficeView.getHeight() != bitmap.getHeight())) {
							mOfficeView.onHanlderScreen();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public void releaseScreenBitBlock() {
		mOfficeView.freeBlockBitmaps();
		mOfficeView.setBlockFrameFlag(false);
	}

	public void releaseExtBitmap() {
		mOfficeView.ReleaseExtBitmap();
		mOfficeView.setExtBitmapFlag(false);
	}

	/**
	 * A zero or negative size returns null and changes nothing. Otherwise the extended bitmap is
	 * released and the flags are set so that only block mode is active.
	 */
	public Bitmap getBlockBitmap(int layer, int nWidth, int nHeight) {
		if(nWidth > 0 && nHeight > 0) {
			releaseExtBitmap();
			mOfficeView.setBlockFrameFlag(true);
			mOfficeView.setExtBitmapFlag(false);
			return mOfficeView.getBlockBitmap(layer, nWidth, nHeight);
		} else {
			return null;
		}
	}

	/**
	 * Mirrors getBlockBitmap: a non-positive size returns null, otherwise block bitmaps are freed
	 * before extended mode is set up at nZoom.
	 */
	public Bitmap getExtBitmap(int nWidth, int nHeight, int nZoom) {
		if (nWidth > 0 && nHeight > 0) {
			releaseScreenBitBlock();
			mOfficeView.setExtZoomRect(new Rect(0, 0, nWidth, nHeight), new Rect(0, 0, nWidth, nHeight), nZoom);
			mOfficeView.setExtBitmapFlag(true);
			return mOfficeView.getExtBitmap(nWidth, nHeight, nZoom);
		} else {
			return null;
		}
	}

	public boolean updateBlockBitmap(int callbackID, Point sClip, Point sOrigin, Rect screenDrawRect, Rect roiRect) {
		return mOfficeView.UpdateBlockOffset(callbackID, sClip, sOrigin, screenDrawRect, roiRect);
	}

	@Override
	public void onDrawBlockBitmap(int callbackID) {
		mOfficeView.setGuiCallback(callbackID);
		mOfficeView.drawAllContents();
		// Every callback redraws everything first. Only 262 adds the view-versus-bitmap size
		// check.
		switch (callbackID) {
		case 262: // 뷰 크기와 비트맵 크기가 다르면 화면을 다시 처리한다.
			synchronized(mOfficeView.mSyncObject) {
				Bitmap bitmap = mOfficeView.getPrivateBitmap();
				if (bitmap != null) {
					if ((mOfficeView.getWidth() != bitmap.getWidth()) || (mOfficeView.getHeight() != bitmap.getHeight())) {
						mOfficeView.onHanlderScreen();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onDrawRectBitmap(int callbackID, boolean bDone, Rect srcRect, Rect dstRect) {
		mOfficeView.setGuiCallback(callbackID);
		if(bDone) {
			mOfficeView.setZoomRect(srcRect, dstRect);
			mOfficeView.drawAllContents();
		}
	}

	@Override
	public void onDrawExtBitmap(int callbackID, boolean bDone, Rect srcRect, Rect dstRect, int nPage) {
		mOfficeView.setGuiCallback(callbackID);
		if(bDone) {
			mOfficeView.setExtZoomRect(srcRect, dstRect, nPage);
			mOfficeView.drawAllContents();
		}
	}

	boolean isBitmapReady() {
		return mIsBitmapReady;
	}
}
