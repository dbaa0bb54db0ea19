package com.pelvaro.email.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;

/**
 * Contract for loaders.
 */
class LoaderContracts {
	/**
	 * Implemented by loader. Defines load methods API.
	 */
	public interface LoadRequestListener {
		void onLoadRequested();
		void onReloadRequested();
	}

	/**
	 * Implemented by presenter. Provides access to host utils.
	 */
	public interface CursorHost {
		void onCursorLoaded(Cursor cursor);
		Activity getHostActivity();
	}

	/**
	 * Implemented by fragment/activity. Displays loaded content.
	 */
	public interface CursorOwner {
		void onCursorLoaded(Cursor cursor);
		Activity getHostActivity();
	}

	/**
	 * Implemented by presenter to respond on lifecycle calls and properly start/stop loading communications.
	 */
	public interface FragmentStateCallbacks {
		void restoreState(Bundle savedInstanceState);
		void onViewReady();
		void saveState(Bundle outState);
		void onResumed();
	}
}
