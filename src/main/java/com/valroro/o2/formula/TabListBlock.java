package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

/**
 * The document's TabStopList blocks; list writers share the first one.
 */
class TabListBlock extends RefCounted {

	// The TabStopList entries.
	public ObjectVector tabStopLists;

	public TabListBlock() {
		tabStopLists = BinaryIo.createCleared();
	}

	@Override
	public void onDealloc() {
		BinaryIo.clearAll(tabStopLists);
		if (tabStopLists != null)
		{
			tabStopLists.release();
			tabStopLists = null;
		}
	}

}
