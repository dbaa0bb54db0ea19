package com.pelvaro.email.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;

/**
 * Connects the loader with the owner that displays the loaded cursor and
 * starts or restarts loading on lifecycle calls from the owner.
 */
public class MessageListPresenter implements LoaderContracts.CursorHost, LoaderContracts.FragmentStateCallbacks {
	/**
	 * Passes loader results to the owner and turns owner lifecycle calls into load requests; no
	 * state is saved or restored.
	 */
	private LoaderContracts.LoadRequestListener loader;
	private LoaderContracts.CursorOwner listener;

	MessageListPresenter(long accountId, LoaderContracts.CursorOwner listener) {
		loader = new MessageListLoader(accountId, this);
		this.listener = listener;
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
		//nothing to do
	}

	@Override
	public void onViewReady() {
		// The first load starts only once the owner's view and adapter are ready.
		loader.onLoadRequested();
	}

	@Override
	public void saveState(Bundle outState) {
		//nothing to do
	}

	@Override
	public void onResumed() {
		loader.onReloadRequested();
	}

	@Override
	public Activity getHostActivity() {
		return listener.getHostActivity();
	}

	@Override
	public void onCursorLoaded(Cursor cursor) {
		listener.onCursorLoaded(cursor);
	}
}
