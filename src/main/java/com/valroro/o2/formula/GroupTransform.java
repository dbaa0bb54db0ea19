/*
 * Extends Transform2D2 with two more children, a:chExt and a:chOff, parsed into ChildExtent and
 * ChildOffset. addChild checks those names first and only then defers to Transform2D2, so a:ext
 * and a:off are still handled by the parent class. onDealloc releases the two added children.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class GroupTransform extends Transform2D2 {
	public ChildExtent childExtent = null;
	public ChildOffset childOffset = null;
	public GroupTransform(final XmlElement arg2) {
		super(arg2);
		this.childExtent = null;
		this.childOffset = null;
	}

	public static GroupTransform parseGroupTransform(final XmlElement arg2,final RefHolder arg3) {
		final GroupTransform v0 = new GroupTransform(arg2);
		v0.parse(arg3);
		return v0;
	}

	/**
	 * Returns true when this class stores the child; otherwise the superclass chain decides.
	 */
	@Override
	public boolean addChild(final XmlElement arg3,final RefHolder arg4) {
		boolean v0 = true;
		if(((QualifiedName) arg3).equalsName("a:chExt")) {
			this.childExtent = ChildExtent.parseChildExtent(arg3,arg4);
		}
		else if(((QualifiedName) arg3).equalsName("a:chOff")) {
			this.childOffset = ChildOffset.parseChildOffset(arg3,arg4);
		}
		else {
			v0 = super.addChild(arg3,arg4);
		}

		return v0;
	}

	@Override
	public void onDealloc() {
		if(this.childExtent != null) {
			this.childExtent.release();
			this.childExtent = null;
		}

		if(this.childOffset != null) {
			this.childOffset.release();
			this.childOffset = null;
		}

	}
}
