/*
 * Captures dx, dy and dz attributes as three TextString fields, with the same names and handling
 * as BackdropNormal but as a separate type. parseBackdropUp builds and parses the object;
 * unmatched attributes go to EffectBase and onDealloc releases the set fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class BackdropUp extends EffectBase {
	public TextString deltaX = null;
	public TextString deltaY = null;
	public TextString deltaZ = null;
	public BackdropUp(final XmlElement arg2) {
		super(arg2);
		this.deltaX = null;
		this.deltaY = null;
		this.deltaZ = null;
	}

	public static BackdropUp parseBackdropUp(final XmlElement arg2,final RefHolder arg3) {
		final BackdropUp v0 = new BackdropUp(arg2);
		v0.parse(arg3);
		return v0;
	}

	/**
	 * Names are tested in a fixed order and only the first match is taken; the return value is
	 * true for the three names handled here.
	 */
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
