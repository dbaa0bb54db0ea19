package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Shape of the bars of a 3-D bar chart (c:shape), read from the val attribute into type:
 * 0 box (also when the attribute is missing or unknown), 1 cone, 2 coneToMax, 3 cylinder,
 * 4 pyramid, 5 pyramidToMax.
 */
class Shape4 extends ChartElement {
	public int type = 0;

	public Shape4(XmlElement el) {
		super(el);
		type = 0;
	}

	public static Shape4 parse(XmlElement el, RefHolder holder) {
		Shape4 ret = new Shape4(el);
		RecordRef ref = new RecordRef();
		el.getAttribute("val", ref);
		TextString val = (TextString) ref.takeRecord();
		if (BinaryIo.matchesText(val, "cone")) {
			ret.type = 1;
		} else if (BinaryIo.matchesText(val, "coneToMax")) {
			ret.type = 2;
		} else if (BinaryIo.matchesText(val, "cylinder")) {
			ret.type = 3;
		} else if (BinaryIo.matchesText(val, "pyramid")) {
			ret.type = 4;
		} else if (BinaryIo.matchesText(val, "pyramidToMax")) {
			ret.type = 5;
		}
		if (val != null) {
			val.release();
		}
		return ret;
	}

	@Override
	public void onDealloc() {
	}
}
