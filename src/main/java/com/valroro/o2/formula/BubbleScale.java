/*
 * Reads the integer scale from the element's val attribute.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.RecordRef;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class BubbleScale extends ChartElement {
    public int scale=0;//val
    public BubbleScale(XmlElement el){
	super(el);
	scale=0;
    }
    public static BubbleScale parse(XmlElement el,RefHolder h) {
	BubbleScale r=new BubbleScale(el);
	RecordRef vl=new RecordRef();
	el.getAttribute("val",vl);TextString val=(TextString)vl.takeRecord();vl=null;
	// When the attribute is missing, val is null and scale keeps its default of 0; the text is
	// released once converted.
	if (val!=null) r.scale=val.intValue();
	if (val!=null) {val.release();val=null;}
	return r;
    }
    @Override
    public void onDealloc() {
    }
}
