package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Parses val as an integer; a missing attribute leaves the value at 0.
 */
class IntValue2 extends ChartElement {

    public IntValue2(XmlElement element) {
	super(element);
	value = 0;
    }

    public static IntValue2 parse(XmlElement element, RefHolder refHolder) {
	IntValue2 thisPtr = new IntValue2(element);
	RecordRef ref = new RecordRef();

	element.getAttribute("val", ref);
	TextString refText = (TextString) ref.takeRecord();
	// A missing val gives null here and leaves the value at 0.
	if (refText != null) {
	    thisPtr.value = refText.intValue();
	    refText.release();
	}

	return thisPtr;
    }

    @Override
    public void onDealloc() {
    }

    public int value = 0;
}
