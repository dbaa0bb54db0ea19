/*
 * Bookmark-tracking action that keeps three vectors of bookmarks and replays them against the
 * document's store. trackAdded and trackRemoved put copies of bookmarks into the second and third
 * vectors. undo and redo apply the first two vectors through applyBookmark, then rebuild the third
 * from the store by id. All three vectors are cleared and released on dealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

class SelectionEditAction extends BaseAction {
	protected ObjectVector primaryItems;
	protected ObjectVector secondaryItems;
	protected ObjectVector selectedItems;
	
	public SelectionEditAction(TextDocument theOwner)
	{
		super(theOwner, null);
		primaryItems = null;
		secondaryItems = null;
		selectedItems = null;
		
		primaryItems = BinaryIo.createCleared();
		secondaryItems = BinaryIo.createCleared();
		selectedItems = BinaryIo.createCleared();
	}

	public void trackAdded(PropertyBag currentBookmark)
	{
		// Stores the result of copy(), not the bookmark passed in.
		BinaryIo.insertItem(secondaryItems, currentBookmark.copy(), false);
	}
	
	public void trackRemoved(PropertyBag currentBookmark)
	{
		BinaryIo.insertItem(selectedItems, currentBookmark.copy(), false);
	}
	
	public void undo()
	{
		int i, count;
		ObjectVector newSelection;
		PropertyBag currentBookmark, selectedBookmark;
		
		DocumentEditor2 store = getDocument().getStore();
		
		// undo applies primaryItems with the one-argument applyBookmark and secondaryItems with
		// the flag true; redo swaps the two, so each list goes through the opposite call on the
		// way back.
		count = BinaryIo.countOf(primaryItems);
		for (i = 0; i < count; ++i) {
			currentBookmark = (PropertyBag)BinaryIo.itemAt2(primaryItems, i);
			store.applyBookmark(currentBookmark);
		}
		count = BinaryIo.countOf(secondaryItems);
		for (i = 0; i < count; ++i) {
			currentBookmark = (PropertyBag)BinaryIo.itemAt2(secondaryItems, i);
			store.applyBookmark(currentBookmark, true);
		}
		
		// Re-resolve the selected bookmarks against the store's current entries.
		newSelection = BinaryIo.createCleared();
		count = BinaryIo.countOf(selectedItems);
		for (i = 0; i < count; ++i) {
			currentBookmark = (PropertyBag)BinaryIo.itemAt2(selectedItems, i);
			selectedBookmark = store.findBookmarkById(currentBookmark.getKind());
			// Bookmarks whose id is no longer found are dropped, so the selection can only shrink
			// here; the kept entries are the store's own objects.
			if (selectedBookmark != null) {
				BinaryIo.insertItem(newSelection, selectedBookmark, false);
			}
		}
		
		// The old vector is emptied and released, then replaced by the rebuilt one.
		BinaryIo.clearAll(selectedItems);
		if (selectedItems != null) {
			selectedItems.release();
			selectedItems = null;
		}
		selectedItems = newSelection;
	}
	
	public void redo()
	{
		int i, count;
		ObjectVector newSelection;
		PropertyBag currentBookmark, selectedBookmark;
		
		DocumentEditor2 store = getDocument().getStore();
		
		// Same order of lists as undo, with the flag moved from secondaryItems to primaryItems.
		count = BinaryIo.countOf(primaryItems);
		for (i = 0; i < count; ++i) {
			currentBookmark = (PropertyBag)BinaryIo.itemAt2(primaryItems, i);
			store.applyBookmark(currentBookmark, true);
		}
		count = BinaryIo.countOf(secondaryItems);
		for (i = 0; i < count; ++i) {
			currentBookmark = (PropertyBag)BinaryIo.itemAt2(secondaryItems, i);
			store.applyBookmark(currentBookmark);
		}
		
		// Re-resolve the selected bookmarks against the store's current entries.
		newSelection = BinaryIo.createCleared();
		count = BinaryIo.countOf(selectedItems);
		for (i = 0; i < count; ++i) {
			currentBookmark = (PropertyBag)BinaryIo.itemAt2(selectedItems, i);
			selectedBookmark = store.findBookmarkById(currentBookmark.getKind());
			if (selectedBookmark != null) {
				BinaryIo.insertItem(newSelection, selectedBookmark, false);
			}
		}
		
		BinaryIo.clearAll(selectedItems);
		if (selectedItems != null) {
			selectedItems.release();
			selectedItems = null;
		}
		selectedItems = newSelection;
	}
	
	@Override
	public void onDealloc() {
		// Each vector is cleared before its own release.
		BinaryIo.clearAll(primaryItems);
		if (primaryItems != null) {
			primaryItems.release();
			primaryItems = null;
		}
		BinaryIo.clearAll(secondaryItems);
		if (secondaryItems != null) {
			secondaryItems.release();
			secondaryItems = null;
		}
		BinaryIo.clearAll(selectedItems);
		if (selectedItems != null) {
			selectedItems.release();
			selectedItems = null;
		}
	}
}
