/*
 * Adds no fields; the static parse creates an instance and lets the inherited parse(h) read the
 * element.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ChartElement2 extends ChartElement {
    public ChartElement2(XmlElement el) {
	super(el);
    }
    public static ChartElement2 parse(XmlElement el,RefHolder h) {
	ChartElement2 r=new ChartElement2(el);
	r.parse(h);
	return r;
    }
    @Override
    public void onDealloc() {
    }
}
