/*
 * Wraps a chart element whose val attribute is read as a boolean. parse builds the instance and
 * converts the attribute text with the shared true-value test.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class BoolValue extends ChartElement {

    public BoolValue(XmlElement element) {
	super(element);
	value = false;
    }

    public static BoolValue parse(XmlElement element, RefHolder refHolder) {
	BoolValue thisPtr = new BoolValue(element);
	RecordRef ref = new RecordRef();

	element.getAttribute("val", ref);
	TextString text = (TextString) ref.takeRecord();
	thisPtr.value = DrawingUtils.isTrueValue(text);
	// The text is released only after the conversion has read it.
	if (text != null) {
	    text.release();
	}

	return thisPtr;
    }

    @Override
    public void onDealloc() {
    }

    public boolean value = false;
}
