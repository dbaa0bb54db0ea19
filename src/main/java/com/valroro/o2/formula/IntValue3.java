/*
 * Reads an element's val attribute as an integer into the value field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class IntValue3 extends ChartElement {

	public int value = 0;

	public IntValue3(XmlElement xmlElement_) {
		super(xmlElement_);
		value = 0;
	}

	public static IntValue3 parse(XmlElement xmlElement_, RefHolder entryReference_) {
		IntValue3 newIntValue3_ = new IntValue3(xmlElement_);
		RecordRef intermidiate0_ = new RecordRef();
		xmlElement_.getAttribute("val", intermidiate0_);
		TextString intermidiate1_ = (TextString) intermidiate0_.takeRecord();
		// A missing val attribute leaves value at 0.
		if (intermidiate1_ != null) {
			// Takes the integer from the attribute string first and then releases the string that
			// parse took out of the RecordRef.
			newIntValue3_.value = intermidiate1_.intValue();
			intermidiate1_.release();
		}

		return newIntValue3_;
	}

	@Override
	public void onDealloc() {
	}
}
