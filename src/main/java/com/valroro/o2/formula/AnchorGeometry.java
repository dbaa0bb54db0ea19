/*
 * Holds the placement of a drawn item as five reference-counted ColorValue parts (a start marker
 * and offset, an end marker and offset, and an extent), plus a rotation and two flip flags. The
 * constructor retains each non-null value it is given, so the caller still owns its own reference.
 * onDealloc releases exactly the values that were retained. The getters return the stored
 * references without calling retain.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ColorValue;

public class AnchorGeometry extends RefCounted {

	/**
	 * Any of the five ColorValue arguments may be null; a null one is stored as null and is never
	 * retained or released.
	 */
	public AnchorGeometry(ColorValue startMarker, ColorValue startOffset, ColorValue endMarker, ColorValue endOffset,
			ColorValue extent, double rotation, boolean flipHorizontal, boolean flipVertical) {
		this.startMarker = null;
		this.startOffset = null;
		this.endMarker = null;
		this.endOffset = null;
		this.extent = null;
		this.rotation = 0.0;
		this.flipHorizontal = false;
		this.flipVertical = false;
		// Hold our own references to the given values.
		this.startMarker = (ColorValue) (startMarker != null ? startMarker.retain() : null);
		this.startOffset = (ColorValue) (startOffset != null ? startOffset.retain() : null);
		this.endMarker = (ColorValue) (endMarker != null ? endMarker.retain() : null);
		this.endOffset = (ColorValue) (endOffset != null ? endOffset.retain() : null);
		this.extent = (ColorValue) (extent != null ? extent.retain() : null);
		this.rotation = rotation;
		this.flipHorizontal = flipHorizontal;
		this.flipVertical = flipVertical;
	}

	public ColorValue getStartMarker() {
		return startMarker;
	}

	public ColorValue getStartOffset() {
		return startOffset;
	}

	public ColorValue getEndMarker() {
		return endMarker;
	}

	public ColorValue getEndOffset() {
		return endOffset;
	}

	public ColorValue getExtent() {
		return extent;
	}

	public double getRotation() {
		return rotation;
	}

	public boolean isFlipHorizontal() {
		return flipHorizontal;
	}

	public boolean isFlipVertical() {
		return flipVertical;
	}

	/**
	 * Releases each held value and nulls it, so a second call releases nothing; rotation and the
	 * flip flags are left unchanged.
	 */
	@Override
	public void onDealloc() {
		if (startMarker != null) {
			startMarker.release();
			startMarker = null;
		}
		if (startOffset != null) {
			startOffset.release();
			startOffset = null;
		}
		if (endMarker != null) {
			endMarker.release();
			endMarker = null;
		}
		if (endOffset != null) {
			endOffset.release();
			endOffset = null;
		}
		if (extent != null) {
			extent.release();
			extent = null;
		}
	}

	/**
	 * Protected so subclasses can read them directly; each non-null ColorValue here carries a
	 * retain taken by the constructor.
	 */
	protected ColorValue startMarker;
	protected ColorValue startOffset;
	protected ColorValue endMarker;
	protected ColorValue endOffset;
	protected ColorValue extent;
	protected double rotation;
	protected boolean flipHorizontal;
	protected boolean flipVertical;
}
