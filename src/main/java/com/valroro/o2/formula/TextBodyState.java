/*
 * Holds the text state of one shape: its element, three flags for bullets, auto-numbering and
 * indent, a bullet style, and two reference-counted objects. The constructor leaves both of those
 * objects null. onDealloc releases them when they are set, clearing the items of fontRef first.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class TextBodyState extends RefCounted {
	/**
	 * shape is never released here, so this object takes no reference to it.
	 */
	protected XmlElement shape;
	protected boolean hasBullet = false;
	protected boolean hasAutoNumber = false;
	protected boolean hasIndent = false;
	protected SpreadsheetStyles.PhoneticType bulletStyle = SpreadsheetStyles.PhoneticType._smt_none;
	protected RangeRef bulletInfo = null;
	protected ObjectVector fontRef = null;

	public TextBodyState(XmlElement shapeElement) {
		shape = shapeElement;
		hasBullet = false;
		hasAutoNumber = false;
		hasIndent = false;
		bulletStyle = SpreadsheetStyles.PhoneticType._smt_none;
		bulletInfo = null;
		fontRef = null;
	}

	@Override
	public void onDealloc() {
		if (bulletInfo != null) {
			bulletInfo.release();
			bulletInfo = null;
		}
		BinaryIo.clearAll(fontRef);
		if (fontRef != null) {
			fontRef.release();
			fontRef = null;
		}
	}
}
