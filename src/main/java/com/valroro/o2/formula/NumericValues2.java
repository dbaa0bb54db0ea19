/*
 * Reads numeric values given either as a literal (c:numLit) or as a reference (c:numRef), keeping
 * each in its own field and passing any other child to addChild. onDealloc releases whichever of
 * the two was set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class NumericValues2 extends ChartElement {
    public StrData literal=null;
    public NumRef reference=null;
    public NumericValues2(XmlElement el){
	super(el);
	literal=null;
	reference=null;
    }
    public static NumericValues2 parse(XmlElement el,RefHolder h) {
	NumericValues2 r=new NumericValues2(el);
	ObjectVector children=el.getChildren();
	int count=BinaryIo.countOf((ObjectList)children);
	for(int i=0;i<count;i++) {
	    XmlElement el2=(XmlElement)BinaryIo.itemAt(children,i);
	    if (((QualifiedName)el2).equalsName("c:numLit")) {
		// A numeric literal is parsed by StrData.parse, the same parser CategoryData uses for
		// c:numLit.
		r.literal=StrData.parse(el2,h);
	    }else if (((QualifiedName)el2).equalsName("c:numRef")) {
		r.reference=NumRef.parse(el2,h);
	    }else {r.addChild(el2,h);}
	}
	return r;
    }
    @Override
    public void onDealloc() {
	if (literal!=null) {literal.release();literal=null;}
	if (reference!=null) {reference.release();reference=null;}
    }
}
