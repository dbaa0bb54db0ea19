/*
 * Drives a contextual action mode offering copy, cut and paste. onCreateActionMode inflates the
 * menu and keeps the mode so that finishMode can close it later. onPrepareActionMode enables paste
 * only while the clipboard holds text. A tapped item becomes a ClipboardEvent on the shared event
 * bus, and the mode then closes.
 */
package com.valroro.o2.editor;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.valroro.clipboard.TextClipboardManager;
import com.valroro.eventbus.EventBus;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.ClipboardEvent;

public class ClipboardActionCallback implements ActionMode.Callback {
	
	private EventBus eventBus = EventBus.getInstance();
	private TextClipboardManager clipboardState;
	private ActionMode actionMode;

	/**
	 * Does nothing until onCreateActionMode has stored a mode.
	 */
	public void finishMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// The three id checks are independent; any match sets result, which both finishes the mode
		// and reports the click as handled.
		boolean result = false;
    	if (item.getItemId() == R.id.o2__menu_copy) {
    		eventBus.onEvent(new ClipboardEvent(ClipboardEvent.ClipboardAction.COPY));
    		result = true;
    	}
  		if (item.getItemId() == R.id.o2__menu_paste) {
  			eventBus.onEvent(new ClipboardEvent(ClipboardEvent.ClipboardAction.PASTE));
    		result = true;
    	}
    	if (item.getItemId() == R.id.o2__menu_cut) {
    		eventBus.onEvent(new ClipboardEvent(ClipboardEvent.ClipboardAction.CUT));
    		result = true;
    	}
    	
    	if (result) {
    		mode.finish();
    	}
		return result;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.o2__copypaste, menu);
		this.actionMode = mode;
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// do nothing
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		MenuItem paste = menu.findItem(R.id.o2__menu_paste);
		// Re-evaluated each time the mode is prepared, so paste follows the current clipboard
		// contents.
		paste.setEnabled(clipboardState.hasTextClip());
		return false;
	}
}
