/*
 * Reads a single true or false setting from the element's val attribute.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.RecordRef;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class Bubble3D extends ChartElement {
    public boolean value=false;
    public Bubble3D(XmlElement el){
	super(el);
	value=false;
    }
    public static Bubble3D parse(XmlElement el,RefHolder h) {
	Bubble3D r=new Bubble3D(el);
	RecordRef vl=new RecordRef();
	el.getAttribute("val",vl);TextString val=(TextString)vl.takeRecord();vl=null;
	// The text is read through DrawingUtils.isTrueValue and released right after, so only the
	// boolean outlives parse.
	r.value=DrawingUtils.isTrueValue(val);
	if (val!=null) {val.release();val=null;}
	return r;
    }
    @Override
    public void onDealloc() {
    }
}
