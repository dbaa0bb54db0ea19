/*
 * Stores the cx and cy attributes of the a:ext child of Transform2D2 as width and height strings,
 * the same handling as ChildExtent; other attributes go to EffectBase.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class Extent3 extends EffectBase {
	public TextString width = null;
	public TextString height = null;
	public Extent3(final XmlElement arg2) {
		super(arg2);
		this.width = null;
		this.height = null;
	}

	public static Extent3 parseExtent(final XmlElement arg2,final RefHolder arg3) {
		final Extent3 v0 = new Extent3(arg2);
		v0.parse(arg3);
		return v0;
	}

	@Override
	public boolean addAttribute(final AttributeValue arg3,final RefHolder arg4) {
		boolean v0 = true;
		if(arg3.equalsName("cx")) {
			this.width = arg3.getValue(true);
		}
		else if(arg3.equalsName("cy")) {
			this.height = arg3.getValue(true);
		}
		else {
			v0 = super.addAttribute(arg3,arg4);
		}

		return v0;
	}

	/**
	 * Width and height are each released only if present, then cleared so a repeat call skips
	 * them.
	 */
	@Override
	public void onDealloc() {
		if(this.width != null) {
			this.width.release();
			this.width = null;
		}

		if(this.height != null) {
			this.height.release();
			this.height = null;
		}

	}
}
