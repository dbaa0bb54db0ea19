package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

/**
 * Holds the vector from BinaryIo.createCleared and clears and releases it once when the handle is
 * released.
 */
class ResourceHandle extends RefCounted {

	public ObjectVector handle = null;

	public ResourceHandle() {
		this.handle = BinaryIo.createCleared();
	}

	@Override
	public void onDealloc() {
		// Cleared before release; the field is then set to null so a second release does nothing.
		BinaryIo.clearAll(this.handle);
		ObjectVector handle = this.handle;
		if (handle != null) {
			handle.release();
			this.handle = null;
		}
	}
}
