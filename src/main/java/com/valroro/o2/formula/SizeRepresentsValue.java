package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * What a bubble's size stands for (c:sizeRepresents): its area (the default) or, when val is
 * "w", its width.
 */
class SizeRepresentsValue extends ChartElement {
	public boolean width = false;

	public SizeRepresentsValue(XmlElement el) {
		super(el);
		width = false;
	}

	public static SizeRepresentsValue parse(XmlElement el, RefHolder holder) {
		SizeRepresentsValue ret = new SizeRepresentsValue(el);
		RecordRef ref = new RecordRef();
		el.getAttribute("val", ref);
		TextString val = (TextString) ref.takeRecord();
		ret.width = BinaryIo.matchesText(val, "w");
		if (val != null) {
			val.release();
		}
		return ret;
	}

	@Override
	public void onDealloc() {
	}
}
