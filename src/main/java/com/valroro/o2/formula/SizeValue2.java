/*
 * Holds an integer read at parse time. parse takes the val text from a fresh RecordRef and, when
 * it is present, converts the text and then releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Integer val attribute; a missing one leaves the value at 0.
 */
class SizeValue2 extends ChartElement {

    public SizeValue2(XmlElement element) {
	super(element);
	value = 0;
    }

    public static SizeValue2 parse(XmlElement element, RefHolder refHolder) {
	SizeValue2 thisPtr = new SizeValue2(element);
	RecordRef ref = new RecordRef();

	element.getAttribute("val", ref);
	TextString refText = (TextString) ref.takeRecord();
	if (refText != null) {
	    // The conversion and the release both sit inside the null check, so a missing attribute
	    // neither converts nor releases anything.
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
