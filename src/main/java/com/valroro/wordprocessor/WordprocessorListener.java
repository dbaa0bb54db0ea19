/*
 * Callbacks raised by a word-processor view. They cover edit, focus, save and close, notes,
 * scrolling, zoom, cursor and selection, page and document lifecycle events, plus a setter for
 * ignoring selection changes.
 */
package com.valroro.wordprocessor;

import android.view.View;

import com.valroro.notes.FrameView;

public interface WordprocessorListener {

	public void onEditStarted();

	void onEditFinished();

	void onFocusGained();

	void onFocusLost();

	void onSaveRequested();

	void onCloseRequested();

	void onNotesChanged(FrameView view);

	void onViewScrolled(CoreTextScrollView formulaView, View frameView, float scroll);

	void onCursorChanged(TextLayout listener);

	void onSelectionChanged(BreakType selBreaktype);

	void onBooleanChanged(Boolean changedBool);

	/**
	 * Receives both the previous and the new edit-enabled state, so an implementation can react
	 * only to an actual change.
	 */
	void onStateChanged(boolean previousEditEnabled, boolean isEditEnabled);

	void onPageSelected(int currentPageNumber);

	void onRefresh();

	void setIgnoreSelectionChanges(boolean b);

	void onScrollStarted();

	void onScrollEnded();

	void onZoomStarted();

	void onZoomEnded();

	void onDocumentLoaded();

	void onDocumentClosed();

}
