/*
 * Reads a number format's two attributes into fields. The formatCode text is kept and owned by
 * this object until onDealloc releases it. sourceLinked is converted to a boolean with the shared
 * true-value test.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class NumFormat extends ChartElement {

    public NumFormat(XmlElement element) {
	super(element);
	formatCode = null;
	sourceLinked = false;
    }

    public static NumFormat parse(XmlElement element, RefHolder refHolder) {
	NumFormat thisPtr = new NumFormat(element);
	RecordRef ref = new RecordRef();

	element.getAttribute("formatCode", ref);
	thisPtr.formatCode = ref.detachText();

	// The same ref is reused for the second attribute once the first text has been detached.
	element.getAttribute("sourceLinked", ref);
	TextString text = ref.detachText();
	thisPtr.sourceLinked = DrawingUtils.isTrueValue(text);
	if (text != null) {
	    text.release();
	}

	// The ref itself is released once both attributes have been read.
	ref.release();
	return thisPtr;
    }

    @Override
    public void onDealloc() {
	TextString formatted = formatCode;
	if (formatted != null) {
	    formatted.release();
	    formatCode = null;
	}
    }

    public TextString formatCode = null;
    public boolean sourceLinked = false;
}
