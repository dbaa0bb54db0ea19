/*
 * Keeps a lazily built list of runs, each wrapping one "w:r" child of this node's XML element, and
 * treats the runs as consecutive spans of text whose lengths add up to character offsets. Offset
 * lookups walk the list and sum lengths. Splitting turns an offset inside a run into a run
 * boundary. Range removal splits at both ends and then drops the whole runs in between. Inserting
 * or removing an item updates the run list and the XML children together, so their order stays in
 * step.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class ContentList extends DocNode2 {
	public ObjectVector items = null;
	public ContentList(RelationPart relationship) {
		super(relationship);
		this.items = null;
	}
	@Override
	public int findIndex(DocNode2 item) {
		// Returns -1 while the run list has not been built yet, whereas find() builds it through
		// getList() first.
		int result = (this.items != null) ? BinaryIo.indexOfItem(this.items, item) : -1;
		return result;
	}
	public int findItemAndNotify(DocNode2 item, RecordRef notify) {
		int result = BinaryIo.indexOfItem(this.getList(), item);
		if (result != -1) {
			notify.setRecord(this);
		}
		return result;
	}
	public int find(RunGroup item) {
		return BinaryIo.indexOfItem(this.getList(), item);
	}
	public int findAndNotify(RunGroup item, RecordRef notify) {
		int result = this.find(item);
		if (result != -1) {
			// notify may be null here, and it is set to this list only when the item is found.
			if (notify != null) {
				notify.setRecord(this);
			}
		}
		return result;
	}
	public RunGroup getItem(int index) {
		return (RunGroup)BinaryIo.itemAt2(this.getList(), index);
	}
	public RunGroup findItemAt(int offset, IntHolder offsetStart) {
		RunGroup result = null;
		// A run covers offsets [start, start + length). With run lengths 3 and 4, offset 3 skips
		// the first run (end 3) and returns the second with start 3, while offset 7 or more
		// returns null.
		int currentOffset = 0;
		ObjectVector elements = this.getList();
		int count = BinaryIo.countOf(elements);
		for (int i = 0; i < count; i++) {
			RunGroup current = (RunGroup)BinaryIo.itemAt2(elements, i);
			int end = currentOffset + current.getLength();
			if (end <= offset) {
				// not here yet
				currentOffset = end;
			} else {
				// found it
				if (offsetStart != null) {
					offsetStart.setValue(currentOffset);
				}
				result = current;
				break;
			}
		}
		return result;
	}
	public RunGroup insertItemAt(RunGroup item, int offset) {
		RunGroup result = null;
		RecordRef toNotify = new RecordRef();
		// findAndNotify records this list as the item's owner. The owner is either a
		// NumberedParagraph or a ContentList, and it supplies the vector that receives the split
		// pieces.
		int index = this.findAndNotify(item, toNotify);
		RelationPart splitWith = (RelationPart)toNotify.takeRecord();
		if (index != -1) {
			ObjectVector elements = (splitWith instanceof NumberedParagraph) ? ((NumberedParagraph)splitWith).content : ((ContentList)splitWith).items;
			item.splitAt(offset, splitWith, elements, true);
		}
		return result;
	}
	public void removeRange(int start, int length) {
		// Splitting at both ends puts start and start + length on run boundaries, and it also
		// builds the run list that the loop reads through items; offset 0 is already a boundary.
		if (start > 0) {
			this.splitItem(start);
		}
		this.splitItem(start + length);
		int remaining = length;
		int offset = 0;
		int count = BinaryIo.sizeOf(this.items);
		for (int i = 0; i < count && remaining > 0; i++) {
			DocNode2 current = (DocNode2)BinaryIo.itemAt2(this.items, i);
			int len = current.getLength();
			// After a removal, offset is not advanced and i steps back, so the run that slid into
			// slot i also starts at start and is removed next, until length characters are gone.
			// Example: runs of 2, 3 and 4 with start 2 and length 3 remove only the run of 3.
			if (offset == start) {
				// found it
				this.relationship.removeChild(current.relationship);
				BinaryIo.removeAt(this.items, i, true);
				remaining -= len;
				count--;
				i--;
			} else {
				// not here yet
				offset += len;
			}
		}
	}
	@Override
	public void setIndex(DocNode2 item, int index) {
		BinaryIo.insertItem(this.items, item, index, false);
		item.setParent(this);
		// The child's XML element goes right after the previous item's element, so XML order
		// follows list order. Index 0, or a previous element that is not found, puts it first, and
		// Integer.MAX_VALUE appends it.
		int relIndex = 0;
		if (index == Integer.MAX_VALUE) {
			relIndex = Integer.MAX_VALUE;
		} else if (index > 0) {
			RelationPart previous = (RelationPart)BinaryIo.itemAt2(this.items, index - 1);
			int pos = relationship.indexOfChild(previous.relationship);
			if (pos != -1) {
				relIndex = pos + 1;
			}
		}
		this.relationship.insertChild(item.relationship, relIndex);
	}
	@Override
	public void removeIndex(DocNode2 which) {
		BinaryIo.removeChild(this.items, which, false);
		this.relationship.detachChild(which.relationship);
	}
	@Override
	public int getLength() {
		int result = 0;
		ObjectVector list = this.getList();
		int count = BinaryIo.countOf(list);
		for (int i = 0; i < count; i++) {
			RunGroup item = (RunGroup)BinaryIo.itemAt2(list, i);
			result += item.getLength();
		}
		return result;
	}
	public int offsetOf(DocNode2 item) {
		// Compares by identity and sums the lengths before the match. With runs of 3 and 4, the
		// second starts at 3; an absent item gives -1.
		int result = -1;
		int offset = 0;
		ObjectVector list = this.getList();
		int count = BinaryIo.countOf(list);
		for (int i = 0; i < count; i++) {
			RunGroup current = (RunGroup)BinaryIo.itemAt2(list, i);
			if (current == item) {
				result = offset;
				break;
			} else {
				offset += current.getLength();
			}
		}
		return result;
	}
	public RunGroup splitItem(int offset) {
		RunGroup result = null;
		IntHolder relOffset = new IntHolder(0);
		RunGroup item = this.findItemAt(offset, relOffset);
		if (item != null) {
			result = item;
			// An offset on a run's start needs no split and returns that run. An offset inside a
			// run splits it at the relative position: runs of 3 and 4 with offset 5 split the
			// second run at 2. An offset at or past the end finds no run and returns null.
			if (offset != relOffset.getValue()) {
				result = this.insertItemAt(item, offset - relOffset.getValue());
			}
		}
		return result;
	}
	public int count() {
		int result = BinaryIo.sizeOf(this.getList());
		return result;
	}
	/**
	 * Builds the run list on first use and caches it until onDealloc() clears it; the temporary list of
	 * XML elements is emptied and released.
	 */
	public ObjectVector getList() {
		if (this.items == null) {
			this.items = BinaryIo.createCleared();
			ObjectVector list = BinaryIo.createCleared();
			// Only "w:r" children become runs, in the order they are collected.
			this.relationship.collectChildrenByName("w:r", list);
			int count = BinaryIo.countOf(list);
			for (int i = 0; i < count; i++) {
				XmlElement element = (XmlElement)BinaryIo.itemAt2(list, i);
				RunGroup run = new RunGroup(this);
				run.relationship = element;
				BinaryIo.insertItem(this.items, run, false);
			}
			BinaryIo.clearAll(list);
			if (list != null) {
				list.release();
			}
		}
		return this.items;
	}
	@Override
	public void onDealloc() {
		// Dropping the cached list makes the next getList() rebuild it from the XML children.
		BinaryIo.clearAll(this.items);
		if (this.items != null) {
			this.items.release();
			this.items = null;
		}
	}
}
