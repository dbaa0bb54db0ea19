/*
 * Stores the lat, lon and rev attributes of an a:rot element as TextString fields; Camera2 and
 * LightRig both use it for their a:rot child. parseRotationAngles builds and parses the object,
 * addAttribute defers other names to EffectBase, and onDealloc releases the set strings.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class RotationAngles extends EffectBase {
	public TextString latitude = null;
	public TextString longitude = null;
	public TextString revolution = null;
	public RotationAngles(final XmlElement arg2) {
		super(arg2);
		this.latitude = null;
		this.longitude = null;
		this.revolution = null;
	}

	public static RotationAngles parseRotationAngles(final XmlElement arg2,final RefHolder arg3) {
		final RotationAngles v0 = new RotationAngles(arg2);
		v0.parse(arg3);
		return v0;
	}

	/**
	 * Values are kept as the strings returned by getValue(true); nothing here checks them as
	 * numbers or ranges.
	 */
	@Override
	public boolean addAttribute(final AttributeValue arg3,final RefHolder arg4) {
		boolean v0 = true;
		if(arg3.equalsName("lat")) {
			this.latitude = arg3.getValue(true);
		}
		else if(arg3.equalsName("lon")) {
			this.longitude = arg3.getValue(true);
		}
		else if(arg3.equalsName("rev")) {
			this.revolution = arg3.getValue(true);
		}
		else {
			v0 = super.addAttribute(arg3,arg4);
		}

		return v0;
	}

	@Override
	public void onDealloc() {
		if(this.latitude != null) {
			this.latitude.release();
			this.latitude = null;
		}

		if(this.longitude != null) {
			this.longitude.release();
			this.longitude = null;
		}

		if(this.revolution != null) {
			this.revolution.release();
			this.revolution = null;
		}

	}
}
