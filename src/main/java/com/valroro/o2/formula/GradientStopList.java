/*
 * Keeps gradient stops in an ObjectVector, which the constructor creates with
 * BinaryIo.createCleared. A parsed GradientStop3 is added for each a:gs child. Other children go
 * to EffectBase, and onDealloc empties the vector through BinaryIo before releasing it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class GradientStopList extends EffectBase {

	/** A list of gradient stops */
	public ObjectVector stops = null;

	public GradientStopList(XmlElement el) {
		super(el);

		this.stops = BinaryIo.createCleared();
	}

	public static GradientStopList parse(XmlElement el, RefHolder ref) {
		GradientStopList effect = new GradientStopList(el);
		effect.parse(ref);
		return effect;
	}

	@Override
	public boolean addChild(XmlElement el, RefHolder ref) {
		boolean res;

		if (((QualifiedName) el).equalsName("a:gs")) {
			// Each a:gs child becomes its own GradientStop3, parsed with the same RefHolder, and
			// is then stored in the vector.
			GradientStop3 stop1 = GradientStop3.parse(el, ref);

			BinaryIo.insertItem(this.stops, stop1, false);

			res = true;

		} else {
			res = super.addChild(el, ref);
		}
		return res;
	}

	@Override
	public void onDealloc() {
		// clearAll runs first, while the field still refers to the vector; the vector is released
		// and nulled only afterwards.
		BinaryIo.clearAll(this.stops);

		ObjectVector settings1 = this.stops;
		if (settings1 != null) {
			settings1.release();
			this.stops = null;
		}
	}
}
