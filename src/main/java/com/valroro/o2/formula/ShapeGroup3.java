package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

public class ShapeGroup3 extends RefCounted
{
	// Storage for all the child shapes
	public ShapeChildList children = null;
	// Storage for the anchors added to the group.
	public ObjectVector anchors = null;

	/**
	 * Constructs a new shape group with
	 * the given inputs as properties.
	 */
	public ShapeGroup3(ShapeChildList children) {
		this.children = children;
		this.anchors = BinaryIo.createCleared();
	}

	/**
	 * Always returns null.
	 */
	public ShapeAnchor2 findAnchor(RunPosition idx) {
		return null;
	}

	/**
	 * Adds an anchor to the group, which keeps it alive.
	 */
	public void addAnchor(ShapeAnchor2 entry) {
		BinaryIo.insertItem(anchors, entry, true);
	}

	@Override
	public void onDealloc() {
		// Release the child list
		if (children != null) {
			children.release();
			children = null;
		}
		// Clean up and release the list of anchors
		BinaryIo.clearAll(anchors);
		if (anchors != null) {
			anchors.release();
			anchors = null;
		}
	}
}
