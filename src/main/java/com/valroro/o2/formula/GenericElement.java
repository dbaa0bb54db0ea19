/*
 * A catch-all element with no fields of its own. parse builds it and leaves all attribute and
 * child handling to the inherited parse routine.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class GenericElement extends ChartElement {

    public GenericElement(XmlElement element) {
	super(element);
    }

    public static GenericElement parse(XmlElement element, RefHolder refHolder) {
	GenericElement thisPtr = new GenericElement(element);
	thisPtr.parse(refHolder);
	return thisPtr;
    }

    @Override
    public void onDealloc() {
    }
}
