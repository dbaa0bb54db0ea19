/*
 * Keeps shared strings in a list and mirrors each addition into the XML of sharedStringsPart.
 * getOrAddIndex is the main path: it searches with findEntry, appends an entry and an si/t element
 * on a miss, and updates the count attributes. sharedStringsPart must be assigned before that
 * call, because its encodingDecl is used without a check.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class SharedStringTable extends RefCounted {
	public ObjectVector stringList = null;
	public XmlDeclaration sharedStringsPart = null;

	public SharedStringTable() {
		stringList = BinaryIo.createCleared();
		sharedStringsPart = null;
	}

	public SharedStringEntry getEntry(int index) {
		return (SharedStringEntry) BinaryIo.getItem((ObjectList) stringList, index);
	}

	public SharedStringEntry findEntry(TextString text) {
		int count = BinaryIo.countOf((ObjectList) stringList);
		for (int i = 0; i < count; i++) {
			SharedStringEntry entry = (SharedStringEntry) BinaryIo.itemAt(stringList, i);
			// The search is linear and returns the first match, so with duplicates the lowest
			// index wins. No match gives null.
			if (BinaryIo.isEqual(text, entry.text)) {
				return entry;
			}
		}
		return null;
	}

	public SharedStringEntry addEntry(TextString text) {
		// The new index is the list size before insertion. For a list filled only through this
		// method, the index equals the entry's list position.
		SharedStringEntry entry = new SharedStringEntry(BinaryIo.sizeOf((ObjectList) stringList));
		// The entry holds its own reference to text, which SharedStringEntry releases on dealloc.
		entry.text = (TextString) ((text == null) ? null : text.retain());
		BinaryIo.insertItem(stringList, entry, false);
		return entry;
	}

	public int getOrAddIndex(TextString text) {
		SharedStringEntry entry = findEntry(text);
		XmlElement sst = sharedStringsPart.encodingDecl;
		if (entry == null) {
			entry = addEntry(text);
			sst.addChild("si", false).addChild("t", false).setName(entry.text);
			sst.incrementAttribute("uniqueCount", 1);
		}
		// Calling with "a", "b", "a" raises uniqueCount by 2 and count by 3.
		sst.incrementAttribute("count", 1);
		return entry.index;
	}

	@Override
	public void onDealloc() {
		// The entries are cleared before the list itself is released.
		BinaryIo.clearAll(stringList);
		if (stringList != null) {
			stringList.release();
			stringList = null;
		}
		if (sharedStringsPart != null) {
			sharedStringsPart.release();
			sharedStringsPart = null;
		}
	}
}
