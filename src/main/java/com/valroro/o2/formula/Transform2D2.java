/*
 * Base for ShapeTransform and GroupTransform: stores the flipH, flipV and rot attributes as
 * strings and the a:ext and a:off children as Extent3 and Offset2. Unlike the other classes here,
 * it has no static parse method. addAttribute and addChild claim these names and return
 * EffectBase's answer for the rest, and onDealloc releases whatever was filled.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class Transform2D2 extends EffectBase {
	public TextString flipHorizontal = null;
	public TextString flipVertical = null;
	public TextString rotation = null;
	public Extent3 extent = null;
	public Offset2 offset = null;
	public Transform2D2(final XmlElement arg2) {
		super(arg2);
		this.flipHorizontal = null;
		this.flipVertical = null;
		this.rotation = null;
		this.extent = null;
		this.offset = null;
	}

	@Override
	public boolean addAttribute(final AttributeValue arg3,final RefHolder arg4) {
		boolean v0 = true;
		if(arg3.equalsName("flipH")) {
			this.flipHorizontal = arg3.getValue(true);
		}
		else if(arg3.equalsName("flipV")) {
			this.flipVertical = arg3.getValue(true);
		}
		else if(arg3.equalsName("rot")) {
			this.rotation = arg3.getValue(true);
		}
		else {
			v0 = super.addAttribute(arg3,arg4);
		}

		return v0;
	}

	/**
	 * GroupTransform reaches this through super.addChild, so a:ext and a:off are recognised for
	 * every subclass that does not claim those names first.
	 */
	@Override
	public boolean addChild(final XmlElement arg3,final RefHolder arg4) {
		boolean v0 = true;
		if(((QualifiedName) arg3).equalsName("a:ext")) {
			this.extent = Extent3.parseExtent(arg3,arg4);
		}
		else if(((QualifiedName) arg3).equalsName("a:off")) {
			this.offset = Offset2.parseOffset(arg3,arg4);
		}
		else {
			v0 = super.addChild(arg3,arg4);
		}

		return v0;
	}

	@Override
	public void onDealloc() {
		if(this.flipHorizontal != null) {
			this.flipHorizontal.release();
			this.flipHorizontal = null;
		}

		if(this.flipVertical != null) {
			this.flipVertical.release();
			this.flipVertical = null;
		}

		if(this.rotation != null) {
			this.rotation.release();
			this.rotation = null;
		}

		if(this.extent != null) {
			this.extent.release();
			this.extent = null;
		}

		if(this.offset != null) {
			this.offset.release();
			this.offset = null;
		}

	}
}
