package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class ShapeAnchor2 extends RefCounted
{
	// The group that this anchor refers to
	public ShapeGroup3 group = null;
	// The index this anchor refers to.
	public int index = 0;

	/**
	 * Constructs a new shape anchor with
	 * the given inputs as properties.
	 */
	public ShapeAnchor2(ShapeGroup3 group, int index) {
		this.group = group;
		this.index = index;
	}

	@Override
	public void onDealloc() {
	}
}
