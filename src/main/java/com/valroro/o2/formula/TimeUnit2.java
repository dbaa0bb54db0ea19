/*
 * Turns the val attribute into one of three flags: days, months or other.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class TimeUnit2 extends ChartElement {
    public boolean days=false;//val
    public boolean months=false;//val
    public boolean other=false;//val
    public TimeUnit2(XmlElement el){
	super(el);
	days=false;
	months=false;
	other=false;
    }
    public static TimeUnit2 parse(XmlElement el,RefHolder h) {
	TimeUnit2 r=new TimeUnit2(el);
	RecordRef vl=new RecordRef();
	el.getAttribute("val",vl);TextString val=(TextString)vl.takeRecord();vl=null;
	// The if-else chain makes exactly one flag true, and any text other than days or months sets
	// other.
	if (BinaryIo.matchesText(val,"days")) {
	    r.days=true;
	}else if (BinaryIo.matchesText(val,"months")) {
	    r.months=true;
	}else {r.other=true;}
	// The attribute text is released once the flag is set.
	if (val!=null) {val.release();val=null;}
	return r;
    }
    @Override
    public void onDealloc() {
    }
}
