/*
 * Reads the val attribute into a single flag. parse takes the attribute text, compares it to one
 * fixed word, then releases the text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class OfPieTypeValue extends ChartElement {

    public OfPieTypeValue(XmlElement element) {
	super(element);
	isBar = false;
    }

    public static OfPieTypeValue parse(XmlElement element, RefHolder refHolder) {
	OfPieTypeValue thisPtr = new OfPieTypeValue(element);
	RecordRef ref = new RecordRef();

	element.getAttribute("val", ref);
	TextString text = (TextString) ref.takeRecord();
	// Only text matching "bar" sets the flag; any other val leaves it false.
	if (BinaryIo.matchesText(text, "bar")) {
	    thisPtr.isBar = true;
	}

	if (text != null) {
	    text.release();
	}

	return thisPtr;
    }

    @Override
    public void onDealloc() {
    }

    public boolean isBar = false;
}
