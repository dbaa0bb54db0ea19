/*
 * Reference-counted holder of a child list, created empty at construction and released on
 * deallocation.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

public class ShapeChildList extends RefCounted
{
	// List of child entries.
	public ObjectVector list = null;

	public ShapeChildList() {
		list = BinaryIo.createCleared();
	}

	@Override
	public void onDealloc() {
		BinaryIo.releaseList(list);
		if (list != null) {
			list.release();
			// Clearing the field stops a second deallocation from releasing the list again.
			list = null;
		}
	}
}
