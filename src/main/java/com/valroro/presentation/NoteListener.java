/*
 * Callback contract for a note view's life cycle events (add, remove, change, move, select, open,
 * close) plus a general refresh.
 */
package com.valroro.presentation;

import com.valroro.notes.FrameView;

public interface NoteListener {
	void onNoteAdded(FrameView noteView);
	void onNoteRemoved(FrameView noteView);
	void onNoteChanged(FrameView noteView);
	void onNoteMoved(FrameView noteView);
	void onNoteSelected(FrameView noteView);
	void onNoteDeselected(FrameView noteView);
	void onNoteOpened(FrameView noteView);
	void onNoteClosed(FrameView noteView);
	void refresh();
}
