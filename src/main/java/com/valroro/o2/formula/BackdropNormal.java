/*
 * Captures the dx, dy and dz attributes of its element as three TextString fields, left as text.
 * parseBackdropNormal wraps the element and runs the inherited parse. addAttribute claims those
 * three names and returns EffectBase's answer for any other, and onDealloc releases whichever
 * fields were filled and clears them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class BackdropNormal extends EffectBase {
	public TextString deltaX = null;
	public TextString deltaY = null;
	public TextString deltaZ = null;
	public BackdropNormal(final XmlElement arg2) {
		super(arg2);
		this.deltaX = null;
		this.deltaY = null;
		this.deltaZ = null;
	}

	public static BackdropNormal parseBackdropNormal(final XmlElement arg2,final RefHolder arg3) {
		final BackdropNormal v0 = new BackdropNormal(arg2);
		v0.parse(arg3);
		return v0;
	}

	@Override
	public boolean addAttribute(final AttributeValue arg3,final RefHolder arg4) {
		boolean v0 = true;
		if(arg3.equalsName("dx")) {
			this.deltaX = arg3.getValue(true);
		}
		else if(arg3.equalsName("dy")) {
			this.deltaY = arg3.getValue(true);
		}
		else if(arg3.equalsName("dz")) {
			this.deltaZ = arg3.getValue(true);
		}
		else {
			v0 = super.addAttribute(arg3,arg4);
		}

		return v0;
	}

	/**
	 * Fields left null because the attribute was absent are skipped, so release is only called on
	 * values that exist.
	 */
	@Override
	public void onDealloc() {
		if(this.deltaX != null) {
			this.deltaX.release();
			this.deltaX = null;
		}

		if(this.deltaY != null) {
			this.deltaY.release();
			this.deltaY = null;
		}

		if(this.deltaZ != null) {
			this.deltaZ.release();
			this.deltaZ = null;
		}

	}
}
