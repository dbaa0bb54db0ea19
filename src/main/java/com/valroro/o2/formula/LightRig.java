/*
 * Holds the dir and rig attributes as strings and an optional a:rot child as RotationAngles, the
 * same child handling as Camera2. parseLightRig builds and parses the object. Attribute and child
 * names not listed here are passed on to EffectBase, and onDealloc releases all three fields that
 * were set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class LightRig extends EffectBase {
	public TextString direction = null;
	public TextString rig = null;
	public RotationAngles rotation = null;
	public LightRig(final XmlElement arg2) {
		super(arg2);
		this.direction = null;
		this.rig = null;
		this.rotation = null;
	}

	public static LightRig parseLightRig(final XmlElement arg2,final RefHolder arg3) {
		final LightRig v0 = new LightRig(arg2);
		v0.parse(arg3);
		return v0;
	}

	@Override
	public boolean addAttribute(final AttributeValue arg3,final RefHolder arg4) {
		boolean v0 = true;
		if(arg3.equalsName("dir")) {
			this.direction = arg3.getValue(true);
		}
		else if(arg3.equalsName("rig")) {
			this.rig = arg3.getValue(true);
		}
		else {
			v0 = super.addAttribute(arg3,arg4);
		}

		return v0;
	}

	/**
	 * The cast assumes the element is also a QualifiedName and would throw ClassCastException
	 * otherwise; a:rot is the only child name claimed.
	 */
	@Override
	public boolean addChild(final XmlElement arg3,final RefHolder arg4) {
		boolean v0;
		if(((QualifiedName) arg3).equalsName("a:rot")) {
			this.rotation = RotationAngles.parseRotationAngles(arg3,arg4);
			v0 = true;
		}
		else {
			v0 = super.addChild(arg3,arg4);
		}

		return v0;
	}

	@Override
	public void onDealloc() {
		if(this.direction != null) {
			this.direction.release();
			this.direction = null;
		}

		if(this.rig != null) {
			this.rig.release();
			this.rig = null;
		}

		if(this.rotation != null) {
			this.rotation.release();
			this.rotation = null;
		}

	}
}
