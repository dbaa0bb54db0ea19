package com.valroro.notes;

import com.valroro.iphone.FloatRectHelper;

/**
 * Callbacks a host receives for user actions on frame views, plus queries about what is movable
 * and what can be pasted.
 */
public interface SelectionHandler
{
	void onItemDeleted(FrameView item);

	void onItemTapped(FrameView item);

	void onItemCopied(FrameView item);

	void onItemPasted(FrameView item);

	void onItemGrouped(FrameView item);

	void onItemDragged(FrameView item);

	void onItemReleased(FrameView item);

	void onItemResized(FrameView item);

	void onItemRotated(FrameView item);

	void onItemFocused(FrameView item);

	void onItemSelected(FrameView item);

	void onItemUngrouped(FrameView item);

	boolean isItemMovable(FrameView item);

	boolean isCutEnabled();

	boolean isPasteEnabled();

	void clearSelection();

	/**
	 * Bounds of an item in whatever coordinate space the implementer uses.
	 */
	FloatRectHelper getItemBounds(FrameView item);

	void onItemLongPressed(FrameView item);

	/**
	 * Whether gestures on the items are held back (no menu is scheduled).
	 */
	boolean isFrozen();

	/**
	 * Whether a rotation handle is drawn for the items.
	 */
	boolean isRotationEnabled();

	void onDragFinished();

	boolean isTouchable();
}
