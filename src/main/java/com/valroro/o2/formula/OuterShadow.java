/*
 * Extends ColorChoice2 with nine outer shadow attributes, each stored as a TextString.
 * addAttribute checks the names in a fixed chain and defers anything unmatched to the superclass,
 * whose answer it returns. The static parse constructs an instance and parses it with the
 * RefHolder, and onDealloc releases each captured string and clears its field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class OuterShadow extends ColorChoice2 {

	public TextString align = null;

	public TextString blurRadius = null;

	public TextString direction = null;

	public TextString distance = null;

	public TextString skewX = null;

	public TextString skewY = null;

	public TextString rotateWithShape = null;

	public TextString scaleX = null;

	public TextString scaleY = null;

	public OuterShadow(XmlElement el) {
		super(el);

		this.align = null;
		this.blurRadius = null;
		this.direction = null;
		this.distance = null;
		this.skewX = null;
		this.skewY = null;
		this.rotateWithShape = null;
		this.scaleX = null;
		this.scaleY = null;
	}

	public static OuterShadow parse(XmlElement el, RefHolder ref) {
		OuterShadow style = new OuterShadow(el);
		style.parse(ref);
		return style;
	}

	/** Adds attribute to this XmlElement. */
	@Override
	public boolean addAttribute(AttributeValue attrVal, RefHolder ref) {
		boolean res;

		// Short XML names map to longer fields: algn to align, kx and ky to skewX and skewY, sx
		// and sy to scaleX and scaleY, and rotWithShape to rotateWithShape.
		if (attrVal.equalsName("algn")) {
			this.align = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("blurRad")) {
			this.blurRadius = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("dir")) {
			this.direction = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("dist")) {
			this.distance = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("kx")) {
			this.skewX = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("ky")) {
			this.skewY = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("rotWithShape")) {
			this.rotateWithShape = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("sx")) {
			this.scaleX = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("sy")) {
			this.scaleY = attrVal.getValue(true);
			res = true;

		} else {
			// The superclass is consulted only when none of the nine names match, so the result
			// for an unknown name comes entirely from ColorChoice2.
			res = super.addAttribute(attrVal, ref);
		}
		return res;
	}

	@Override
	public void onDealloc() {
		// The nine fields are released in declaration order. A null field means the attribute
		// never appeared and is skipped, and clearing each one makes a second call do nothing.
		TextString textString1 = this.align;
		if (textString1 != null) {
			textString1.release();
			this.align = null;
		}

		TextString textString2 = this.blurRadius;
		if (textString2 != null) {
			textString2.release();
			this.blurRadius = null;
		}

		TextString textString3 = this.direction;
		if (textString3 != null) {
			textString3.release();
			this.direction = null;
		}

		TextString textString4 = this.distance;
		if (textString4 != null) {
			textString4.release();
			this.distance = null;
		}

		TextString textString5 = this.skewX;
		if (textString5 != null) {
			textString5.release();
			this.skewX = null;
		}

		TextString textString6 = this.skewY;
		if (textString6 != null) {
			textString6.release();
			this.skewY = null;
		}

		TextString textString7 = this.rotateWithShape;
		if (textString7 != null) {
			textString7.release();
			this.rotateWithShape = null;
		}

		TextString textString8 = this.scaleX;
		if (textString8 != null) {
			textString8.release();
			this.scaleX = null;
		}

		TextString textString9 = this.scaleY;
		if (textString9 != null) {
			textString9.release();
			this.scaleY = null;
		}
	}
}
