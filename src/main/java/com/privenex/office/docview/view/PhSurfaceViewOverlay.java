/*
 * Draws over the document surface by passing onDraw to each registered OverlayDrawable, and
 * manages when PageInfo shows and hides. init must succeed before onDraw, setPageInfoTimer or the
 * move setters are called, because they use mPageInfo without a null check. setGuiCallback records
 * the latest engine id. Each onDraw maps that id to a page-info type; any type other than NONE
 * shows the overlay, turns on the scrollbar flag and restarts a 50 ms Timer. onDraw then resets
 * the id. PageInfoTask posts each tick to mPageInfoHandler, asks for redraws, and after 1500 ms
 * hides the overlay and scrollbar and stops the timer.
 */
package com.privenex.office.docview.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;

import com.privenex.office.PhBaseDefine;
import com.privenex.office.PolarisOfficeOpenInfoInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhSurfaceViewOverlay implements PhViewListener.OverlayDrawable
{
	
	protected Activity activity;
	protected PolarisOfficeOpenInfoInterface.OpenInfoInterface openInfoInterface;
	private PageInfo mPageInfo;

	private Timer mPageInfoTimer;
	private int mGuiCallbackId;
	private int mPageInfoType;
	/**
	 * Timer threads must not touch views, so each tick posts its work to this Handler, which is
	 * bound to the looper of the thread that built the overlay.
	 */
	Handler mPageInfoHandler = new Handler();

	private List<PhViewListener.OverlayDrawable> mDrawables;
	
	public PhSurfaceViewOverlay(Activity activity, PolarisOfficeOpenInfoInterface.OpenInfoInterface openInfoInterface )
	{
		this.activity			= activity;
		this.openInfoInterface	= openInfoInterface;
		
		mDrawables = new ArrayList<PhViewListener.OverlayDrawable>();
	}
	public void onFinalize() 
	{
		mDrawables.clear();
		killPageInfoTimer();
		if(mPageInfo != null)
		{
			mPageInfo.onFinalize();
			mPageInfo = null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		
		setPageInfoTimer();
		mPageInfo.requestUpdate();
		
		for(PhViewListener.OverlayDrawable drawable : mDrawables )
			drawable.onDraw(canvas);
		
		// Neither typer matches 0xFFFF, so a later draw with no new setGuiCallback maps to NONE
		// and does not restart the countdown.
		mGuiCallbackId = 0xFFFF;
	}
	
	public void init()
	{
		// mPageInfo stays null if it already exists or the document info is missing.
		if(	mPageInfo == null && openInfoInterface != null && openInfoInterface.getDocInfo() != null )
			mPageInfo = new PageInfo(activity, openInfoInterface.getDocInfo().getDocType() );
	}
	
	public void addDrawable( PhViewListener.OverlayDrawable drawable )
	{
		mDrawables.add(drawable);
	}
	
	public void setGuiCallback( int callbackId )
	{
		mGuiCallbackId = callbackId;
	}
	
	public void setPageInfoTimer()
	{	
		// Replacing the Timer gives the new task a fresh start time, so each matching draw
		// restarts the 1500 ms countdown.
		int pageInfoType = mPageInfo.getPageInfoType(mGuiCallbackId);
		if( pageInfoType != PageInfo.PAGE_INFO_TYPE.PAGE_INFO_NONE )
		{
			if( mPageInfoTimer != null )
			{
				mPageInfoTimer.cancel();
				mPageInfoTimer = null;
			}
			
			DocumentScrollbar.setIsDrawScrollbar(true);
			mPageInfo.setPageInfoType(pageInfoType);
			
			if( mPageInfoTimer == null )
			{
				mPageInfoTimer = new Timer();
				try {
					// The first tick runs at once and later ticks run every 50 ms.
					mPageInfoTimer.schedule( new PageInfoTask( System.currentTimeMillis()), 0, 50);
				} catch (IllegalStateException e) {
				
				}
			}
		}
	}

	/**
	 * When the current id maps to NONE, this hides the overlay at once and starts a countdown that
	 * clears the scrollbar flag at 1500 ms. It does nothing while mPageInfo is null.
	 */
	public void dismissPageInfoTimer()
	{
		if( mPageInfo == null )
		{
			return ; 
		}
	
		int pageInfoType = mPageInfo.getPageInfoType(mGuiCallbackId);
		if( pageInfoType == PageInfo.PAGE_INFO_TYPE.PAGE_INFO_NONE )
		{
			if( mPageInfoTimer != null )
			{
				mPageInfoTimer.cancel();
				mPageInfoTimer = null;
			}
			mPageInfo.setPageInfoType(pageInfoType);
			if( mPageInfoTimer == null )
			{
				mPageInfoTimer = new Timer();
				mPageInfoTimer.schedule( new PageInfoTask( System.currentTimeMillis()), 0, 50);
			}
		}
	}
	
	public void killPageInfoTimer()
	{
		if( mPageInfoTimer != null )
		{
			mPageInfoTimer.cancel();
			mPageInfoTimer = null;
		}
	}
	
	public void setPageInfoObjectMove(boolean move )
	{
		mPageInfo.setObjectMove(move);
	}
	
	public void setPageInfoMemoMove(boolean move )
	{
		mPageInfo.setMemoMove(move);
	}
	
	// PageInfo 관련 Task
	class PageInfoTask extends TimerTask
	{
		/**
		 * From the start time, ticks before 650 ms do nothing and ticks from 650 to 1499 ms each
		 * request a redraw. At 1500 ms or later, the tick stops the timer, clears the scrollbar
		 * flag and hides the overlay.
		 */
		protected final long	mInfoInterval			= 1500;		// Scrollbar가 사라지는 타이밍용[ms]
		protected final long	mScrollBarInterval		= 650;		// Scrollbar가 사라지는 애니메이션 타이밍용[ms]
		protected final long	mAnimInterval			= 200;		// Scrollbar가 사라지는 애니메이션 타이밍용[ms]

		long					mStartTime;
		
		PageInfoTask(long a_startTime)
		{
			mStartTime = a_startTime;
		}
		
		@Override
		public void run() {
			
			Runnable r = new Runnable() 
			{
				@Override
				public void run() 
				{
					long interval = System.currentTimeMillis() - mStartTime;
					
					if (interval < mScrollBarInterval ) return;

					if ( interval >= mInfoInterval) 
					{
						// Stopping the timer here means no further ticks are scheduled; a tick
						// already posted still runs but reaches this branch again.
						if( mPageInfoTimer != null )
						{
							mPageInfoTimer.cancel();
							mPageInfoTimer = null;
						}
						DocumentScrollbar.setIsDrawScrollbar(false);
						try {
							mPageInfo.setPageInfoType(PageInfo.PAGE_INFO_TYPE.PAGE_INFO_NONE);
						} catch (NullPointerException e) {

						}
					} 
					else if( interval > mScrollBarInterval && interval < mScrollBarInterval + mAnimInterval )
					{
						try
						{
							// If this redraw reaches onDraw, the id reset there keeps onDraw from
							// restarting the countdown.
							openInfoInterface.onActivityEvent(PhBaseDefine.ActivityMsg.eOnNeedToRedraw, 0, 0, 0, 0);
						}
						catch(NullPointerException e)
						{
							// A null openInfoInterface stops the ticks instead of throwing an
							// exception every 50 ms.
							if( mPageInfoTimer != null )
							{
								mPageInfoTimer.cancel();
								mPageInfoTimer = null;
							}
						}
					}
					else
					{
						try
						{
							openInfoInterface.onActivityEvent(PhBaseDefine.ActivityMsg.eOnNeedToRedraw, 0, 0, 0, 0);
						}
						catch(NullPointerException e)
						{
							if( mPageInfoTimer != null )
							{
								mPageInfoTimer.cancel();
								mPageInfoTimer = null;
							}
						}
					}
				}					
			};
			
			mPageInfoHandler.post(r);
		}
	}
	

}
