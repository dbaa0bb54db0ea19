package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

/**
 * One list of level references (CharFlagsRecord: list index, flag bits) that the numbered and
 * bulleted paragraphs of a document point at.
 */
class TabStopList extends RefCounted {

	// The CharFlagsRecord entries.
	public ObjectVector tabs;

	public TabStopList() {
		tabs = BinaryIo.createCleared();
	}

	@Override
	public void onDealloc() {
		BinaryIo.clearAll(tabs);
		if (tabs != null)
		{
			tabs.release();
			tabs = null;
		}
	}

}
