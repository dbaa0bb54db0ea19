package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

/** contains information about the specific direction of the bar, column, or floating bar charts.*/
class BarDirection extends ChartElement {
    //bar - Bar Direction
    public boolean bar=false;//val
    /**
     * bar stays false until parse reads the val attribute.
     */
    public BarDirection(XmlElement el){
	super(el);
	bar=false;
    }
    public static BarDirection parse(XmlElement el,RefHolder h) {
	BarDirection r=new BarDirection(el);
	RecordRef vl=new RecordRef();
	el.getAttribute("val",vl);TextString val=(TextString)vl.takeRecord();vl=null;
	// Any val other than the exact text "bar", including a missing attribute, leaves bar false.
	r.bar=BinaryIo.matchesText(val,"bar");
	// The attribute text was taken out of the holder, so this parser releases it.
	if (val!=null) {val.release();val=null;}
	return r;
    }
    @Override
    public void onDealloc() {
    }
}
