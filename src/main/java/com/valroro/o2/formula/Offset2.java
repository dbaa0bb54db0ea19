/*
 * Stores the x and y attributes of the a:off child of Transform2D2 as offsetX and offsetY strings,
 * with other attributes going to EffectBase; onDealloc releases whichever were set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class Offset2 extends EffectBase {
	public TextString offsetX = null;
	public TextString offsetY = null;
	public Offset2(final XmlElement arg2) {
		super(arg2);
		this.offsetX = null;
		this.offsetY = null;
	}

	public static Offset2 parseOffset(final XmlElement arg2,final RefHolder arg3) {
		final Offset2 v0 = new Offset2(arg2);
		v0.parse(arg3);
		return v0;
	}

	/**
	 * v0 stays true unless the name is neither x nor y, in which case EffectBase's result replaces
	 * it.
	 */
	@Override
	public boolean addAttribute(final AttributeValue arg3,final RefHolder arg4) {
		boolean v0 = true;
		if(arg3.equalsName("x")) {
			this.offsetX = arg3.getValue(true);
		}
		else if(arg3.equalsName("y")) {
			this.offsetY = arg3.getValue(true);
		}
		else {
			v0 = super.addAttribute(arg3,arg4);
		}

		return v0;
	}

	@Override
	public void onDealloc() {
		if(this.offsetX != null) {
			this.offsetX.release();
			this.offsetX = null;
		}

		if(this.offsetY != null) {
			this.offsetY.release();
			this.offsetY = null;
		}

	}
}
