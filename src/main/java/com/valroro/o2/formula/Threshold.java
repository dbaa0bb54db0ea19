/*
 * Reads a single thresh attribute into the level string and passes all other attributes to
 * EffectBase; onDealloc releases level if it was set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class Threshold extends EffectBase {
	public TextString level = null;
	public Threshold(final XmlElement arg2) {
		super(arg2);
		this.level = null;
	}

	public static Threshold parseThreshold(final XmlElement arg2,final RefHolder arg3) {
		final Threshold v0 = new Threshold(arg2);
		v0.parse(arg3);
		return v0;
	}

	/**
	 * Returns true only for thresh; for other names the superclass decides.
	 */
	@Override
	public boolean addAttribute(final AttributeValue arg3,final RefHolder arg4) {
		boolean v0 = true;
		if(arg3.equalsName("thresh")) {
			this.level = arg3.getValue(true);
		}
		else {
			v0 = super.addAttribute(arg3,arg4);
		}

		return v0;
	}

	@Override
	public void onDealloc() {
		if(this.level != null) {
			this.level.release();
			this.level = null;
		}

	}
}
