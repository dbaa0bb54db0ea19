/*
 * Shows the activity's next switcher view, nudges the editor by one pixel and focuses it, doing
 * nothing when isOver5mb returns true.
 */
package com.privenex.document.text.main;

public class ShowNextRunnable implements Runnable {

	final TextEditorActivity activity;
	ShowNextRunnable(TextEditorActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isOver5mb()) return;

		activity.mViewSwitcher.showNext();
		activity.m_EditText.scrollBy(0, 1);
		activity.m_EditText.requestFocus();
	}
}
