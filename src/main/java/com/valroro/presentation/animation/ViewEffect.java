package com.valroro.presentation.animation;

import com.valroro.presentation.PresentationView;

/**
 * A transition bound to a presentation view; attaching a view starts it at once.
 */
public class ViewEffect extends BaseTransition {

	protected PresentationView view;
	
	public void attachView(PresentationView view) {
		this.view = view;
		start();
	}
	
	/**
	 * Ends the transition: it stops and does not start again.
	 */
	public void end() {
		stop();
	}
}
