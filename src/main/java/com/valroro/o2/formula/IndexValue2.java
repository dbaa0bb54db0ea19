package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Integer val attribute; a missing one leaves the value at 0.
 */
class IndexValue2 extends ChartElement {

    public IndexValue2(XmlElement element) {
	super(element);
	value = 0;
    }

    public static IndexValue2 parse(XmlElement element, RefHolder refHolder) {
	IndexValue2 thisPtr = new IndexValue2(element);
	RecordRef ref = new RecordRef();

	element.getAttribute("val", ref);
	TextString refText = (TextString) ref.takeRecord();
	// Missing val gives null here, which leaves the value at 0.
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
