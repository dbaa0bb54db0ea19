/*
 * Forwards every external-display call to one ExternalDisplayWorkerForPresentation, which either
 * constructor builds from an Activity or a PPTMainFragment. Callers check hasExternalDisplay and
 * the size getters, show or dismiss the presentation, and pass onPause/onResume through.
 * registerListener and unRegisterListener add and remove the worker's display listener, so they
 * should be called as a pair.
 */
package com.privenex.document.slide.dualview;

import android.app.Activity;
import android.view.Display;

import com.privenex.document.slide.PPTMainFragment;

/**
 * Presentation class factory<br>
 * make Presentation
 */
public class ExternalDisplayManager
{
	/**
	 * Assigned by both constructors, so it is never null after construction.
	 */
	private ExternalDisplayWorker m_oWorker = null;

	public ExternalDisplayManager(Activity activity, int activityType)
	{
		m_oWorker = new ExternalDisplayWorkerForPresentation(activity, activityType);
	}

	/***********************************************
	 * 		constructor
	 ***********************************************/
	public ExternalDisplayManager(PPTMainFragment fragment, int activityType)
	{
		m_oWorker = new ExternalDisplayWorkerForPresentation(fragment, activityType);
	}

	/***********************************************
	 * 		function
	 ***********************************************/
	public boolean hasExternalDisplay()
	{
		return m_oWorker.hasExternalDisplay();
	}

	public Display getExternalDisplay()
	{
		return m_oWorker.getExternalDisplay();
	}

	public void registerListener()
	{
		m_oWorker.registerListener();
	}

	public void unRegisterListener()
	{
		m_oWorker.unRegisterListener();
	}

	public int getExternalDisplayWidth()
	{
		return m_oWorker.getWidth();
	}

	public int getExternalDisplayHeight()
	{
		return m_oWorker.getHeight();
	}

	public int getExternalDisplayResolution()
	{
		return m_oWorker.getExternalDisplayResolution();
	}

	public void show()
	{
		m_oWorker.show();
	}

	public void dismiss()
	{
		m_oWorker.dismiss();
	}

	public void onPause()
	{
		m_oWorker.onPause();
	}

	public void onResume()
	{
		m_oWorker.onResume();
	}

	/**
	 * Null until show() has created the presentation on a second display.
	 */
	public SlideShowExternalSurfaceView getSurfaceView()
	{
		return m_oWorker.getSurfaceView();
	}

	/**
	 * Package-private, so only dualview classes set it; on KitKat and later the worker ignores it.
	 */
	void setOnPresentationCreatedListener(ExternalDisplayWorkerForPresentation.OnPresentationCreatedListener listener)
	{
		m_oWorker.setOnPresentationCreatedListener(listener);
	}
}
