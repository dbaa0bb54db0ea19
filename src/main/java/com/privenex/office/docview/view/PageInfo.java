/*
 * Shows a page-number or zoom-percent overlay inside the activity's pageinfo frame, inflating
 * page_zoom_info into that frame at construction. A caller first maps an engine GUI callback id to
 * a display type through getPageInfoType, which goes to a sheet or default typer chosen by
 * document type, and then passes that type to setPageInfoType. Both setPageInfoType and
 * requestUpdate queue messages on a Handler whose message codes are the STATE values; the handler
 * rereads the engine config to refresh the text and then shows or hides the root frame. onFinalize
 * drops pending messages and empties the frame.
 */
package com.privenex.office.docview.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

public class PageInfo
{

	/**
	 * These values are used directly as Handler message codes; UPDATE matches the literal 2 in
	 * requestUpdate.
	 */
	private interface STATE
	{
		public static final int INVISIBLE	= 0;
		public static final int VISIBLE		= 1;
		public static final int UPDATE		= 2;
	}
	
	/**
	 * NONE hides the overlay, NUMBER shows "current/total", and ZOOM shows the zoom percent
	 * instead of the page numbers.
	 */
	public interface PAGE_INFO_TYPE
	{
		public static final int PAGE_INFO_NONE = 0;
		public static final int PAGE_INFO_NUMBER = 1 ;
		public static final int PAGE_INFO_ZOOM = 2 ;
	}	
	
	
	private Activity mDocumentActivity = null;
	private FrameLayout mFlRoot = null;
	private LinearLayout mLlPageInfo = null;
	private TextView mTvCurPage = null;
	private TextView mTvTotalPage = null;
	private TextView mTvZoom = null;
	
	/**
	 * update reads this type to choose between the page-number layout and the zoom layout.
	 */
	private int mPageInfoType = PAGE_INFO_TYPE.PAGE_INFO_NONE;
	/**
	 * These are one-shot flags: while either is set, the next setPageInfoType call hides the
	 * overlay whatever type it is given, and then clears both flags.
	 */
	private boolean mMemoMove;
	private boolean mObjectMove;
	public void setMemoMove(boolean move)
	{
		mMemoMove = move;
	}
	public boolean getMemoMove()
	{
		return mMemoMove;
	}
	public void setObjectMove(boolean move)
	{
		mObjectMove = move;
	}
	public boolean getObjectMove()
	{
		return mObjectMove;
	}
	
	public PageInfo( Activity documentActivity , int docType )
	{
		mDocumentActivity = documentActivity;
		
		mFlRoot = (FrameLayout)mDocumentActivity.findViewById(R.id.pageinfo);
		
		mDocumentActivity.getLayoutInflater().inflate(R.layout.page_zoom_info, mFlRoot);
		
		mLlPageInfo = (LinearLayout)mFlRoot.findViewById(R.id.page_info);
		mTvCurPage = (TextView)mFlRoot.findViewById(R.id.current_page);
		mTvTotalPage = (TextView)mFlRoot.findViewById(R.id.total_page);
		mTvZoom = (TextView)mFlRoot.findViewById(R.id.zoom_percent);
		
		// 시트 문서
		if ( docType == 2 )
		{
			mInfoType = new SheetPageInfoTyper();
		}
		else
		{
			mInfoType = new DefaultPageInfoTyper();
		}
	}
	
	public void onFinalize()
	{
		// A null token removes every pending message, so the handler does not touch views after
		// the frame is emptied.
		mPageInfoHandler.removeCallbacksAndMessages(null);
		mFlRoot.removeAllViews();
		mFlRoot = null;
	}

	/**
	 * Removing any queued UPDATE first collapses a burst of calls, such as one per draw, into a
	 * single refresh.
	 */
	public void requestUpdate() {
		mPageInfoHandler.removeMessages(2);
		mPageInfoHandler.sendEmptyMessage(2);
	}
	
	public int getPageInfoType( int guiCallbackId )
	{
		return mInfoType.getPageInfoType(guiCallbackId);
	}
	
	public void setPageInfoType(int type)
	{
		mPageInfoType = type;
		
		try {
			
			// Only pending show and hide messages are dropped, so the latest call decides
			// visibility; a queued UPDATE survives.
			mPageInfoHandler.removeMessages(STATE.VISIBLE);
			mPageInfoHandler.removeMessages(STATE.INVISIBLE);
		
			// For example, NUMBER with mObjectMove set hides the overlay and clears the flag, so a
			// second NUMBER call then shows it.
			if ( mPageInfoType == PAGE_INFO_TYPE.PAGE_INFO_NONE || mObjectMove || mMemoMove )
			{
				mPageInfoHandler.sendEmptyMessage(STATE.INVISIBLE);
				mObjectMove = false;
				mMemoMove = false;
			}
			else 
			{
				mPageInfoHandler.sendEmptyMessage(STATE.VISIBLE);		
			}
		} catch (NullPointerException e) {

		}
	}
	
	/**
	 * The Handler is created at field initialisation, so it runs on the looper of the thread that
	 * builds PageInfo. VISIBLE refreshes the text before showing the frame, so old numbers are not
	 * shown first.
	 */
	private Handler mPageInfoHandler = new Handler()
	{
    	@Override
		public void handleMessage(Message msg)
        {
    		switch( msg.what )
    		{
			case STATE.INVISIBLE:
	        {
				setVisibilityRoot(View.INVISIBLE);
				break;
	        }
			case STATE.VISIBLE:
	        {
	        	update();
				setVisibilityRoot(View.VISIBLE);
				break;
	        }
			case STATE.UPDATE:
	        {
				update();
				break;
	        }
    		}
        }
	};
	
	/**
	 * Skips all work once the activity is finishing or destroyed. Each text or visibility value is
	 * set only when it differs from the current one.
	 */
	private void update() {

		if (mDocumentActivity != null) {
			if (mDocumentActivity.isDestroyed() || mDocumentActivity.isFinishing())
				return;
		}
		
		EV.CONFIG_INFO a_ConfigInfo = EvInterface.getInterface().IGetConfig();
		
		int curPage = a_ConfigInfo.nCurPage;
		int totalPage = a_ConfigInfo.nTotalPages;
		
		// If the engine reports zero or fewer pages, nothing changes and the previous text stays
		// on screen.
		if( curPage > 0 && totalPage > 0)
		{
			if( mPageInfoType == PAGE_INFO_TYPE.PAGE_INFO_NUMBER )
			{
				// The slash goes on the current-page view, so the two views read, for example,
				// "3/" and "12".
				String curPageStr = Integer.toString(curPage) + "/";
				if( !mTvCurPage.getText().toString().equalsIgnoreCase(curPageStr) )
				{
					mTvCurPage.setText(curPageStr);
				}
				String totalPageStr = Integer.toString(totalPage);
				if( !mTvTotalPage.getText().toString().equalsIgnoreCase(totalPageStr) )
				{
					mTvTotalPage.setText(totalPageStr);
				}
				if( mTvZoom.getVisibility() != View.GONE )
				{
					mTvZoom.setVisibility(View.GONE);
				}
				if( mLlPageInfo.getVisibility() != View.VISIBLE )
				{
					mLlPageInfo.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// Integer division drops the remainder, so 15050 shows as "150%".
				int zoom = a_ConfigInfo.nZoomRatio/100;
				String zoomStr = Integer.toString(zoom)+"%";
				if( !mTvZoom.getText().toString().equalsIgnoreCase(zoomStr) )
				{
					mTvZoom.setText(zoomStr);
				}
				if( mLlPageInfo.getVisibility() != View.GONE )
				{
					mLlPageInfo.setVisibility(View.GONE);
				}
				if( mTvZoom.getVisibility() != View.VISIBLE )
				{
					mTvZoom.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Posting to the frame runs the change on the UI thread. mFlRoot is checked again inside the
	 * runnable because onFinalize may clear it before the runnable runs, and a null frame before
	 * posting throws an exception that is caught.
	 */
	private void setVisibilityRoot(final int visible)
	{
		try {
			mFlRoot.post(new Runnable() {
			    @Override
			    public void run() {
			    	
					if( mFlRoot != null )
					{
						if( mFlRoot.getVisibility() != visible )
						{
							mFlRoot.setVisibility(visible);
							
							if (mFlRoot != null) {
								mFlRoot.requestLayout();
							}
						}
					}
					
			    }
			});
		} catch (NullPointerException e) {
		
		}
	}
	
	/**
	 * Ids 2, 5 to 11, 27, 61 and 284 map to NUMBER, and ids 14, 16, 17, 18 and 19 map to ZOOM. For
	 * example, id 8 gives NUMBER, and 0xFFFF gives NONE.
	 */
	private class DefaultPageInfoTyper extends PageInfoTyper
	{
		@Override
		public int getPageInfoType( int guiCallbackId )
		{
			// 엔진 GUI callback id
			if( guiCallbackId == 2 ||
				(guiCallbackId >= 5 && guiCallbackId <= 11) ||
				guiCallbackId == 27 ||
				guiCallbackId == EvGestureCallback.msg.eOnEditAniMation ||
				guiCallbackId == 284 )
			{
				return PAGE_INFO_TYPE.PAGE_INFO_NUMBER;
			}
			else if( guiCallbackId == EvGestureCallback.msg.eOnMoreFormatCopy ||
					guiCallbackId == EvGestureCallback.msg.eOnMoreFormatPaste ||
					guiCallbackId == EvGestureCallback.msg.eOnMoreDeleteCell ||
					guiCallbackId == EvGestureCallback.msg.eOnMoreRowHeight ||
					guiCallbackId == EvGestureCallback.msg.eOnDoubleDataChart )
			{
				return PAGE_INFO_TYPE.PAGE_INFO_ZOOM;
			}
			
			return PAGE_INFO_TYPE.PAGE_INFO_NONE;
		}
	}
	
	/**
	 * Uses the same ZOOM set as the default typer; every other id, including the default typer's
	 * NUMBER ids, gives NONE.
	 */
	private class SheetPageInfoTyper extends PageInfoTyper
	{
		@Override
		public int getPageInfoType( int guiCallbackId )
		{
			if( guiCallbackId == EvGestureCallback.msg.eOnMoreFormatCopy ||
				guiCallbackId == EvGestureCallback.msg.eOnMoreFormatPaste ||
				guiCallbackId == EvGestureCallback.msg.eOnMoreDeleteCell ||
				guiCallbackId == EvGestureCallback.msg.eOnMoreRowHeight ||
				guiCallbackId == EvGestureCallback.msg.eOnDoubleDataChart )
			{
				return PAGE_INFO_TYPE.PAGE_INFO_ZOOM;
			}
			else
			{
				return PAGE_INFO_TYPE.PAGE_INFO_NONE;
			}
		}
	}
	
	private abstract class PageInfoTyper
	{
		public abstract int getPageInfoType( int guiCallbackId );
	}
	
	/**
	 * Assigned once in the constructor and never null afterwards.
	 */
	private PageInfoTyper mInfoType;
	
}
