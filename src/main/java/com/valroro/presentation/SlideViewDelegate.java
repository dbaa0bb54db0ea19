package com.valroro.presentation;

import com.valroro.notes.FrameView;

/**
 * What the single slide view tells its host (the presentation view) about the frames on the
 * shown slide and about changes to the slide's content.
 */
public interface SlideViewDelegate {
	void notifyContentChanged();

	void onItemTapped(FrameView canvas);

	void onItemSelected(FrameView canvas);

	void onItemDeselected(FrameView canvas);

	void onItemFocused(FrameView canvas);

	void onItemResized(FrameView canvas);

	void onItemReleased(FrameView canvas);

	void onItemDragged(FrameView canvas);

	void onItemRotated(FrameView canvas);
}
