/*
 * Drives one platform loader, id 64, that builds a UnifiedInboxLoader for the account and passes
 * each result, or null on reset, to the CursorHost. onLoadRequested calls initLoader, which keeps
 * an existing loader and its data; onReloadRequested calls restartLoader only after a first result
 * has arrived, so a resume during the first load does not start a second one.
 */
package com.pelvaro.email.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.BuildFlags;

/**
 * Loads the upcoming meetings cursor for an account and hands it to the host.
 */
public class MessageListLoader implements LoaderContracts.LoadRequestListener {
	private long accountId;
	/**
	 * Set on every finished load, whatever the loader id, and never cleared.
	 */
	private boolean loaded;
	private LoaderContracts.CursorHost host;
	private final LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			handleLoadFinished(cursorLoader, cursor);
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Debug logging here and below runs only in internal builds with
			// Email.sendAccountsCheck set.
			if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
				LogHelper.debug("Email", MessageListLoader.this + " onCreateLoader(messages), id : " + id);
			}
			switch (id) {
				case 64:
					return new UnifiedInboxLoader(host.getHostActivity(), accountId);
				default:
					throw new IllegalArgumentException("Incorrect loader id : " + id);
			}
		}

		public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			int loaderId = citrix.android.content.Loader.getId(loader);
			if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
				LogHelper.debug("Email", MessageListLoader.this + " onLoadFinished(messages), id : " + loaderId);
			}
			switch (loaderId) {
				case 64:
					host.onCursorLoaded(cursor);
			}
			loaded = true;
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			int loaderId = citrix.android.content.Loader.getId(loader);
			if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
				LogHelper.debug("Email", MessageListLoader.this + " onLoaderReset(messages), id : " + loaderId);
			}
			switch (loaderId) {
				case 64:
					// Passing null lets the owner drop its reference to the cursor the loader is
					// releasing.
					host.onCursorLoaded(null);
			}
		}
	};

	MessageListLoader(long accountId, LoaderContracts.CursorHost host) {
		this.accountId = accountId;
		this.host = host;
	}

	@Override
	public void onLoadRequested() {
		startLoading();
	}

	@Override
	public void onReloadRequested() {
		if (loaded) {
			restartLoading();
		}
	}

	private void startLoading() {
		if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
			LogHelper.debug("Email", this + " startLoading");
		}
		Bundle args = new Bundle();
		// The empty Bundle is ignored by onCreateLoader, which uses the account id and host set in
		// the constructor.
		host.getHostActivity().getLoaderManager().initLoader(64, args, loaderCallbacks);
	}

	private void restartLoading() {
		if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
			LogHelper.debug("Email", this + " startLoading");
		}
		Bundle args = new Bundle();
		host.getHostActivity().getLoaderManager().restartLoader(64, args, loaderCallbacks);
	}
}
