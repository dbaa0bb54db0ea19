/*
 * Abstract base for external-display workers. Subclasses must report display presence, size and
 * surface view, register the listener, and show or dismiss. The presentation-only methods default
 * to doing nothing or returning 0 or null. Subclass constructors set the fragment, activity and
 * activity-type fields.
 */
package com.privenex.document.slide.dualview;

import android.app.Activity;
import android.view.Display;

import com.privenex.document.slide.PPTMainFragment;

public abstract class ExternalDisplayWorker
{
	/***********************************************
	 * 		variable
	 ***********************************************/
	protected PPTMainFragment	m_oFragment = null;
	protected Activity			m_oActivity = null;
	protected int				mActivityType = 0;

	/**
	 * Values for mActivityType; the presentation worker's display-removed listener picks the
	 * handler to notify from them.
	 */
	protected static final int ACTIVITY_TYPE_PPTMAIN = 0;
	protected static final int ACTIVITY_TYPE_EXTERNAL_SLIDE_SHOW = 1;
	protected static final int ACTIVITY_TYPE_SLIDE_SHOW = 2;

	/***********************************************
	 * 		method - abstract
	 ***********************************************/
	public abstract boolean hasExternalDisplay();
	public abstract SlideShowExternalSurfaceView getSurfaceView();
	public abstract void registerListener();
	public abstract void unRegisterListener();
	public abstract int getHeight();
	public abstract int getWidth();
	public abstract void show();
	public abstract void dismiss();

	/**
	 * Image Size
	 *  - Presentation Only
	 */
	public int getExternalDisplayResolution() { return 0; }

	/**
	 * External Display
	 *  - Presentation Only
	 */
	public Display getExternalDisplay() { return null; }

	/**
	 * Presentation Life Cycle
	 */
	public void onPause(){}
	public void onResume(){}

	/**
	 * Presentation Create Listener
	 *  - Presentation Only
	 */
	public void setOnPresentationCreatedListener(ExternalDisplayWorkerForPresentation.OnPresentationCreatedListener listener) {}
}
