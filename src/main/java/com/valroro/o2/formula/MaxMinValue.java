/*
 * Reads the val attribute into a single flag. parse takes the attribute text, tests it against one
 * fixed word, then releases the text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class MaxMinValue extends ChartElement {

    public MaxMinValue(XmlElement element) {
	super(element);
	isMaxMin = false;
    }

    public static MaxMinValue parse(XmlElement element, RefHolder refHolder) {
	MaxMinValue thisPtr = new MaxMinValue(element);
	RecordRef ref = new RecordRef();

	element.getAttribute("val", ref);
	TextString text = (TextString) ref.takeRecord();
	// Only text matching "maxMin" sets the flag; any other val leaves it false.
	if (BinaryIo.matchesText(text, "maxMin")) {
	    thisPtr.isMaxMin = true;
	}

	// The taken text is released after the check, whether it matched or not.
	if (text != null) {
	    text.release();
	}

	return thisPtr;
    }

    @Override
    public void onDealloc() {
    }

    public boolean isMaxMin = false;
}
