/*
 * Shows a SlideShowPresentation on the second display reported by DisplayManager and reacts when a
 * display is removed. More than one display counts as an external one being present, and the size
 * and display getters then read index 1. show creates the presentation lazily. onPause dismisses
 * it and, below KitKat, drops it, so onResume builds a new one and fires
 * OnPresentationCreatedListener. On KitKat and later, onResume reshows the kept instance.
 */
package com.privenex.document.slide.dualview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

import com.privenex.document.slide.PPTMainFragment;

/**
 * Presentation class factory<br>
 * make Presentation
 */
@SuppressLint("NewApi")
public class ExternalDisplayWorkerForPresentation extends ExternalDisplayWorker
{
	/***********************************************
	 * 		variable
	 ***********************************************/
	final  String TAG = "EXTERNAL_DISPLAY_WORKER_PRESENTATION";
	/**
	 * Same string as Context.DISPLAY_SERVICE, used to look up the DisplayManager.
	 */
	final  String DISPLAY_SERVICE = "display";

	private DisplayManager m_oDisplayManager = null;
	private SlideShowPresentation m_oPresentation = null;
	private OnPresentationCreatedListener m_oPresentationCreatedListener = null;

	/***********************************************
	 * 		constructor
	 ***********************************************/
	public ExternalDisplayWorkerForPresentation(Activity activity, int activityType)
	{
		m_oActivity = activity;
		// This constructor leaves m_oFragment null, so the PPTMAIN case in onDisplayRemoved sends
		// nothing.
		m_oDisplayManager = (DisplayManager)citrix.android.app.Activity.getSystemService(m_oActivity, DISPLAY_SERVICE);
		mActivityType = activityType;
	}

	public ExternalDisplayWorkerForPresentation(PPTMainFragment fragment, int activityType)
	{
		m_oFragment = fragment;
		m_oActivity = m_oFragment.getActivity();
		m_oDisplayManager = (DisplayManager)m_oFragment.getSystemService(DISPLAY_SERVICE);
		mActivityType = activityType;
	}

	/***********************************************
	 *		function
	 ***********************************************/
	@Override
	public boolean hasExternalDisplay()
	{
		// Counts all displays; with two or more, the getters below use the one at index 1.
		return m_oDisplayManager.getDisplays().length > 1;
	}

	@Override
	public SlideShowExternalSurfaceView getSurfaceView()
	{
		if (m_oPresentation != null)
		{
			return m_oPresentation.getSurfaceView();
		}
		return null;
	}

	@Override
	public void registerListener()
	{
		m_oDisplayManager.registerDisplayListener(m_oDisplayListener, null);
	}

	@Override
	public void unRegisterListener()
	{
		m_oDisplayManager.unregisterDisplayListener(m_oDisplayListener);
	}

	@Override
	public int getHeight()
	{
		if (hasExternalDisplay())
		{
			Point point = new Point();
			// Both size getters return 0 when there is no second display.
			m_oDisplayManager.getDisplays()[1].getSize(point);
			return point.y;
		}
		return 0;
	}

	@Override
	public int getWidth()
	{
		if (hasExternalDisplay())
		{
			Point point = new Point();
			m_oDisplayManager.getDisplays()[1].getSize(point);
			return point.x;
		}
		return 0;
	}

	/**
	 *	External Display 
	 */
	@Override
	public Display getExternalDisplay()
	{
		if (hasExternalDisplay())
		{
			return m_oDisplayManager.getDisplays()[1];
		}
		return null;
	}

	@Override
	public void show()
	{
		if (hasExternalDisplay())
		{
			// Reuses the existing instance, which on KitKat and later survives onPause.
			if (m_oPresentation == null)
				m_oPresentation = new SlideShowPresentation(m_oActivity, getExternalDisplay());
			m_oPresentation.show();
		}
	}

	/**
	 * Presentation Remove
	 */
	@Override
	public void dismiss()
	{
		try
		{
			// Dismisses only while showing; an IllegalArgumentException from dismiss is ignored
			// and the reference is kept.
			if( m_oPresentation != null )
				if( m_oPresentation.isShowing() )
					m_oPresentation.dismiss();
		}
		catch( IllegalArgumentException e)
		{
		}
	}

	/**
	 * ExternalDisplayWorker Life Cycle Management
	 */
	@Override
	public void onPause()
	{
		// Slide Presentation 일 경우 Jellybean과 KitKat 나뉘어 처리
		if (m_oPresentation != null && m_oPresentation.isShowing())
			m_oPresentation.dismiss();

		// Below KitKat the presentation is recreated on resume
		if (!isKKOver())
			m_oPresentation = null;
	}

	@Override
	public void onResume()
	{
		// KitKat Over
		if (isKKOver())
		{
			// Reshows only a kept, hidden instance; it stays null if show() never found a second
			// display.
			if (m_oPresentation != null && m_oPresentation.isShowing() == false)
				m_oPresentation.show();
		}
		else
		{
			// Rebuilds the presentation that onPause discarded; the listener fires even when no
			// display was found and nothing was created.
			show();
			if (m_oPresentationCreatedListener != null)	m_oPresentationCreatedListener.onPresentationCreated();
		}
	}

	@Override
	public void setOnPresentationCreatedListener(OnPresentationCreatedListener listener)
	{
		// Not stored on KitKat and later, since onResume there never calls it.
		if( isKKOver() )
			return;

		m_oPresentationCreatedListener = listener;
	}

	/**
	 * DisplayListener
	 */
	private DisplayManager.DisplayListener m_oDisplayListener = new DisplayManager.DisplayListener()
	{
		@Override
		public void onDisplayRemoved(int displayId)
		{
			// message 3 : external display disconnected
			switch(mActivityType)
			{
				case ACTIVITY_TYPE_PPTMAIN :
					if(m_oFragment != null)
						m_oFragment.getHandler().sendEmptyMessage(3);
					break;
				case ACTIVITY_TYPE_EXTERNAL_SLIDE_SHOW :
					final SlideShowExternalDisplayActivity activity = (SlideShowExternalDisplayActivity)m_oActivity;
					// Posted 350 ms later; for this type the cast requires m_oActivity to be a
					// SlideShowExternalDisplayActivity.
					activity.getHandler().sendEmptyMessageDelayed(3, 350);
					break;
				 
				case ACTIVITY_TYPE_SLIDE_SHOW :
			}
		}

		@Override
		public void onDisplayAdded(int displayId)
		{			
		}

		@Override
		public void onDisplayChanged(int displayId)
		{
		}
	};
	
	public boolean isKKOver()
	{
		return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) ? true : false;
	}

	public interface OnPresentationCreatedListener
	{
		public void onPresentationCreated();
	}
}
