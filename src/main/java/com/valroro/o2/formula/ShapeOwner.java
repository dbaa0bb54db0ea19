package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

class ShapeOwner extends RefCounted
{
	// The owner name held by this instance.
	public TextString owner = null;

	/**
	 * Constructs an instance with the given owner parameter.
	 */		
	public ShapeOwner(TextString owner) {
		this.owner = (TextString)((owner != null) ? owner.retain() : null);
	}

	@Override
	public void onDealloc() {
		if (owner != null) {
			owner.release();
			owner = null;
		}
	}
}
