/*
 * Reads the x, y and z attributes of its element into three TextString fields, kept as text with
 * no numeric conversion here. parseBackdropAnchor creates the object and runs the inherited parse.
 * addAttribute claims the three names and defers every other attribute to EffectBase, and
 * onDealloc releases the strings that were set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class BackdropAnchor extends EffectBase {
	public TextString pointX = null;
	public TextString pointY = null;
	public TextString pointZ = null;
	public BackdropAnchor(final XmlElement arg2) {
		super(arg2);
		this.pointX = null;
		this.pointY = null;
		this.pointZ = null;
	}

	public static BackdropAnchor parseBackdropAnchor(final XmlElement arg2,final RefHolder arg3) {
		final BackdropAnchor v0 = new BackdropAnchor(arg2);
		v0.parse(arg3);
		return v0;
	}

	/**
	 * A repeated x, y or z attribute overwrites the field with the later value.
	 */
	@Override
	public boolean addAttribute(final AttributeValue arg3,final RefHolder arg4) {
		boolean v0 = true;
		if(arg3.equalsName("x")) {
			this.pointX = arg3.getValue(true);
		}
		else if(arg3.equalsName("y")) {
			this.pointY = arg3.getValue(true);
		}
		else if(arg3.equalsName("z")) {
			this.pointZ = arg3.getValue(true);
		}
		else {
			v0 = super.addAttribute(arg3,arg4);
		}

		return v0;
	}

	@Override
	public void onDealloc() {
		if(this.pointX != null) {
			this.pointX.release();
			this.pointX = null;
		}

		if(this.pointY != null) {
			this.pointY.release();
			this.pointY = null;
		}

		if(this.pointZ != null) {
			this.pointZ.release();
			this.pointZ = null;
		}

	}
}
