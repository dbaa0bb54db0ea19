/*
 * Holds the fov, prst and zoom attributes as TextString fields plus an optional a:rot child parsed
 * into RotationAngles. parseCamera builds the object and runs the inherited parse. addAttribute
 * and addChild each claim their own names and pass everything else to EffectBase, whose result
 * they return. onDealloc releases the three strings and the rotation object.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class Camera2 extends EffectBase {
	public TextString fieldOfView = null;
	public TextString preset = null;
	public TextString zoom = null;
	public RotationAngles rotation = null;
	public Camera2(final XmlElement arg2) {
		super(arg2);
		this.fieldOfView = null;
		this.preset = null;
		this.zoom = null;
		this.rotation = null;
	}

	public static Camera2 parseCamera(final XmlElement arg2,final RefHolder arg3) {
		final Camera2 v0 = new Camera2(arg2);
		v0.parse(arg3);
		return v0;
	}

	@Override
	public boolean addAttribute(final AttributeValue arg3,final RefHolder arg4) {
		boolean v0 = true;
		if(arg3.equalsName("fov")) {
			this.fieldOfView = arg3.getValue(true);
		}
		else if(arg3.equalsName("prst")) {
			this.preset = arg3.getValue(true);
		}
		else if(arg3.equalsName("zoom")) {
			this.zoom = arg3.getValue(true);
		}
		else {
			v0 = super.addAttribute(arg3,arg4);
		}

		return v0;
	}

	/**
	 * Only a:rot is handled here; a second a:rot replaces the stored RotationAngles, and any other
	 * child is left to EffectBase.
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

	/**
	 * Each field is nulled after release so nothing released stays reachable from this object.
	 */
	@Override
	public void onDealloc() {
		if(this.fieldOfView != null) {
			this.fieldOfView.release();
			this.fieldOfView = null;
		}

		if(this.preset != null) {
			this.preset.release();
			this.preset = null;
		}

		if(this.zoom != null) {
			this.zoom.release();
			this.zoom = null;
		}

		if(this.rotation != null) {
			this.rotation.release();
			this.rotation = null;
		}

	}
}
