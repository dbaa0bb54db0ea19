/*
 * Shows and hides the soft keyboard for the focused view of an activity or, when one is given, of
 * a dialog. The static helpers act once on any activity. An instance keeps an InputMethodManager,
 * a Handler and one reusable task that shows the keyboard after DELAY_TIME. onResume,
 * showDelayedIme, onPause and removeKeyboardCallback all schedule or cancel that same task.
 */
package com.privenex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privenex.define.CMModelDefine;

public class ImmManager {
	private InputMethodManager mInputMethodManager;
	private Activity mActivity;
	private AlertDialog mDiaglog;
	private int mInputFlag;
	private Handler mDelayHandler;
	private Runnable mDelayHandleTask;
	private static final int DELAY_TIME = 300;

	public static void showDisposableIme(final Activity activity) {

		Runnable showTask = new Runnable() {
			@Override
			public void run() {
				View currentFocus = activity.getCurrentFocus();
				if (currentFocus == null) {
					return;
				}

				// The service is looked up through a static getSystemService helper that takes the
				// activity as its first argument.
				InputMethodManager inputMethodManager = (InputMethodManager) citrix.android.app.Activity
						.getSystemService(activity, Context.INPUT_METHOD_SERVICE);

				inputMethodManager.showSoftInput(currentFocus,
						InputMethodManager.SHOW_IMPLICIT);
			}

		};

		// A new Handler bound to the calling thread's Looper runs the task after 300 ms, and focus
		// is read at that moment, not now.
		new Handler().postDelayed(showTask, 300);
	}

	public static void hideDisposableIme(final Activity activity) {

		View currentFocus = activity.getCurrentFocus();
		// Does nothing when no view has focus or the focused view is not attached to a window.
		if (currentFocus == null || currentFocus.getWindowToken() == null) {
			return;
		}

		InputMethodManager inputMethodManager = (InputMethodManager) citrix.android.app.Activity
				.getSystemService(activity, Context.INPUT_METHOD_SERVICE);

		inputMethodManager.hideSoftInputFromWindow(
				currentFocus.getWindowToken(), 0);
	}

	public ImmManager(Activity activity) {
		mActivity = activity;
		init();
	}

	public ImmManager(Activity activity, AlertDialog diaglog) {
		mActivity = activity;
		mDiaglog = diaglog;
		init();
	}

	private void init() {
		// The Handler binds to the Looper of the thread that builds this object, so construction
		// must happen on a thread that has one.
		mDelayHandler = new Handler();
		mDelayHandleTask = new Runnable() {
			@Override
			public void run() {
				showForcedIme();
			}
		};
		mInputMethodManager = (InputMethodManager) citrix.android.app.Activity
				.getSystemService(mActivity, Context.INPUT_METHOD_SERVICE);
		// Default flag for showForcedIme(); showForcedIme(int) lets the caller override it per
		// call.
		mInputFlag = InputMethodManager.SHOW_IMPLICIT;
	}

	public void onPause() {
		// Runnables posted with postDelayed travel as messages with what 0, so this detects a
		// pending show task; the keyboard is then hidden either way.
		if (mDelayHandler.hasMessages(0)) {
			mDelayHandler.removeCallbacks(mDelayHandleTask);
		}
		hideForcedIme();
	}

	public void onResume() {
		// Reopens the keyboard on resume only when the model definition enables it.
		if (CMModelDefine.B.SHOW_RESUME_KEYPAD()) {
			mDelayHandler.postDelayed(mDelayHandleTask, DELAY_TIME);
		}
	}

	public void showForcedIme() {
		View currentFocus;
		// A dialog's focus is used when one was supplied, since the dialog has its own window
		// apart from the activity's.
		if (mDiaglog == null) {
			currentFocus = mActivity.getCurrentFocus();
		} else {
			currentFocus = mDiaglog.getCurrentFocus();
		}

		if (currentFocus == null) {
			return;
		}

		mInputMethodManager.showSoftInput(currentFocus, mInputFlag);
	}

	public void showForcedIme(int inputFlag) {
		View currentFocus;
		if (mDiaglog == null) {
			currentFocus = mActivity.getCurrentFocus();
		} else {
			currentFocus = mDiaglog.getCurrentFocus();
		}

		if (currentFocus == null) {
			return;
		}

		mInputMethodManager.showSoftInput(currentFocus, inputFlag);
	}

	public void showDelayedIme() {
		// Each call queues another run of the same task; removeKeyboardCallback clears all of
		// them.
		mDelayHandler.postDelayed(mDelayHandleTask, DELAY_TIME);
	}

	public void removeKeyboardCallback() {
		mDelayHandler.removeCallbacks(mDelayHandleTask);
	}

	public void hideForcedIme() {
		View currentFocus;
		if (mDiaglog == null) {
			currentFocus = mActivity.getCurrentFocus();
		} else {
			currentFocus = mDiaglog.getCurrentFocus();
		}

		// Hiding needs a window token, so a focused view with no window is skipped.
		if (currentFocus == null || currentFocus.getWindowToken() == null) {
			return;
		}

		mInputMethodManager.hideSoftInputFromWindow(
				currentFocus.getWindowToken(), 0);
	}

}
