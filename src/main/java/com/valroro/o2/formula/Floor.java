/*
 * An element with no fields of its own. parse creates the instance and delegates the child
 * handling to the inherited parse routine.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class Floor extends ChartElement {

    public Floor(XmlElement element) {
	super(element);
    }

    public static Floor parse(XmlElement element, RefHolder refHolder) {
	Floor thisPtr = new Floor(element);
	thisPtr.parse(refHolder);
	return thisPtr;
    }

    @Override
    public void onDealloc() {
    }
}
