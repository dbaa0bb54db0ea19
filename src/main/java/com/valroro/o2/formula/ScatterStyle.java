/*
 * Maps an element's val attribute to a small integer style code.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class ScatterStyle extends ChartElement {

	public int style = 0;

	public ScatterStyle(XmlElement xmlElement_) {
		super(xmlElement_);
		style = 0;
	}

	public static ScatterStyle parse(XmlElement xmlElement_, RefHolder entryReference_) {
		ScatterStyle newScatterStyle_ = new ScatterStyle(xmlElement_);
		RecordRef intermidiate0_ = new RecordRef();
		xmlElement_.getAttribute("val", intermidiate0_);
		TextString intermidiate1_ = (TextString) intermidiate0_.takeRecord();
		newScatterStyle_.style = (BinaryIo.matchesText(intermidiate1_, "line") ? 1 : (BinaryIo.matchesText(intermidiate1_, "lineMarker") ? 2
				: (BinaryIo.matchesText(intermidiate1_, "marker") ? 3 : (BinaryIo.matchesText(intermidiate1_, "smooth") ? 4 : (BinaryIo
						.matchesText(intermidiate1_, "smoothMarker") ? 5 : 0)))));
		// The attribute string is released only after all the comparisons are done.
		if (intermidiate1_ != null) {
			intermidiate1_.release();
		}

		return newScatterStyle_;
	}

	@Override
	public void onDealloc() {
	}
}
