/*
 * Holds a set of integer and boolean settings bound to one cell-style XML element, with no
 * behaviour beyond defaults: the constructor stores the element and resets every field, giving
 * lockMode 2 and all others zero or false.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.XmlElement;

class AlignmentSettings extends RefCounted {
	public XmlElement cellStyle = null;
	public int horizontal = 0;
	public boolean horizontalSet = false;
	public int vertical = 0;
	public int rotation = 0;
	public boolean rotationSet = false;
	public int indent = 0;
	public int relativeIndent = 0;
	public boolean shrinkToFit = false;
	public int readingOrder = 0;
	public int lockMode = 2;
	public boolean hidden = false;

	public AlignmentSettings(XmlElement cellStyle) {
		this.cellStyle = cellStyle;
		this.horizontal = 0;
		this.horizontalSet = false;
		this.vertical = 0;
		this.rotation = 0;
		this.rotationSet = false;
		this.indent = 0;
		this.relativeIndent = 0;
		this.shrinkToFit = false;
		this.readingOrder = 0;
		this.lockMode = 2;
		this.hidden = false;
	}

	/**
	 * The body is empty, so the cellStyle element is left unreleased when this object is freed.
	 */
	@Override
	public void onDealloc() {
	}
}
