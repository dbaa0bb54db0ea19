/*
 * Contract through which the hosting activity forwards events to a document view. It covers
 * binding the data fragment, edit mode, layout and orientation changes, activity results, the
 * options menu, back presses, lifecycle calls and a dirty check. Because it extends the action
 * bar's menu-visibility listener, implementers also receive that callback.
 */
package com.valroro.o2.editor;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.valroro.o2.api.IDataFragment;

/**
 * Callbacks for UI-related events received by the activity
 */
public interface DocumentViewCallbacks extends ActionBar.OnMenuVisibilityListener {
	
	void setDataFragment(IDataFragment dataFragment, String id);
	void setIsEditing(boolean editing);
	void onLayoutChanged(boolean readyToEdit, int page);
	void onOrientationChanged(int orientation);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onPrepareOptionsMenu(Menu menu);
	void onCreateOptionsMenu(Menu menu, MenuInflater inflater);
	boolean onOptionsItemSelected(MenuItem item);
	boolean onBackPressed();
	void onConfigurationChanged(Configuration newConfig);
	void onStart();
	void onStop();
	void onPause();
	void onResume();
	boolean isDirty();
	
}
