/*
 * Models an element with four optional children, a:anchor, a:extLst, a:norm and a:up, each parsed
 * by its own class into a field. parseBackdrop wraps the element and runs the inherited parse with
 * the RefHolder. addChild routes known names to their parsers and returns the superclass answer
 * for anything else, and onDealloc releases whichever fields were filled.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class Backdrop extends EffectBase {
	public BackdropAnchor anchor = null;
	public ExtensionList extensions = null;
	public BackdropNormal normal = null;
	public BackdropUp up = null;
	public Backdrop(final XmlElement arg2) {
		super(arg2);
		this.anchor = null;
		this.extensions = null;
		this.normal = null;
		this.up = null;
	}

	public static Backdrop parseBackdrop(final XmlElement arg2,final RefHolder arg3) {
		final Backdrop v0 = new Backdrop(arg2);
		v0.parse(arg3);
		return v0;
	}

	/**
	 * Names are tried in order and the first match wins, returning true; a repeated child replaces
	 * the stored object.
	 */
	@Override
	public boolean addChild(final XmlElement arg3,final RefHolder arg4) {
		boolean v0 = true;
		if(((QualifiedName) arg3).equalsName("a:anchor")) {
			this.anchor = BackdropAnchor.parseBackdropAnchor(arg3,arg4);
		}
		else if(((QualifiedName) arg3).equalsName("a:extLst")) {
			this.extensions = ExtensionList.parse(arg3,arg4);
		}
		else if(((QualifiedName) arg3).equalsName("a:norm")) {
			this.normal = BackdropNormal.parseBackdropNormal(arg3,arg4);
		}
		else if(((QualifiedName) arg3).equalsName("a:up")) {
			this.up = BackdropUp.parseBackdropUp(arg3,arg4);
		}
		else {
			v0 = super.addChild(arg3,arg4);
		}

		return v0;
	}

	/**
	 * Each field is released only if present and then cleared, so a second call finds nothing to
	 * release.
	 */
	@Override
	public void onDealloc() {
		if(this.anchor != null) {
			this.anchor.release();
			this.anchor = null;
		}

		if(this.extensions != null) {
			this.extensions.release();
			this.extensions = null;
		}

		if(this.normal != null) {
			this.normal.release();
			this.normal = null;
		}

		if(this.up != null) {
			this.up.release();
			this.up = null;
		}

	}
}
