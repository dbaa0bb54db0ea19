/*
 * Builds a bubble chart node from an XML element in one pass over its children, matching each by
 * qualified name. c:axId and c:ser are appended to the items and entries lists, and the bubble
 * settings fill the four fields declared here. c:dLbls, c:extLst and c:varyColors fill inherited
 * fields, and any other child is handed to addChild. onDealloc releases the four bubble fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class BubbleChart extends ChartTypeBase2 {
    
    public Bubble3D bubble3D=null;
    public BubbleScale bubbleScale=null;
    public BooleanFlag showNegBubbles=null;
    public SizeRepresentsValue sizeRepresents=null;
    public BubbleChart(XmlElement el){
	super(el);
	bubble3D=null;
	bubbleScale=null;
	showNegBubbles=null;
	sizeRepresents=null;
    }
    public static BubbleChart parse(XmlElement el,RefHolder h) {
	ChartElement val;ObjectVector ltab;
	BubbleChart r=new BubbleChart(el);
	ObjectVector children=el.getChildren();
	int count=BinaryIo.countOf((ObjectList)children);
	for(int i=0;i<count;i++) {
	    XmlElement el2=(XmlElement)BinaryIo.itemAt(children,i);
	    if (((QualifiedName)el2).equalsName("c:axId")) {
		// An axis id and a series are the only children collected in lists: ltab points at the
		// target list, and the insertItem call after the chain adds val there.
		val=IntValue.parse(el2,h);ltab=r.items;
	    }else if (((QualifiedName)el2).equalsName("c:bubble3D")) {
		val=Bubble3D.parse(el2,h);r.bubble3D=(Bubble3D)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:bubbleScale")) {
		val=BubbleScale.parse(el2,h);r.bubbleScale=(BubbleScale)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:dLbls")) {
		val=DataLabels.parse(el2,h);r.shapeProperties=(DataLabels)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:extLst")) {
		val=ExtensionList3.parse(el2,h);r.extensionList=(ExtensionList3)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:ser")) {
		val=BubbleSeries.parse(el2,h);ltab=r.entries;
	    }else if (((QualifiedName)el2).equalsName("c:showNegBubbles")) {
		val=BooleanFlag.parse(el2,h);r.showNegBubbles=(BooleanFlag)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:sizeRepresents")) {
		val=SizeRepresentsValue.parse(el2,h);r.sizeRepresents=(SizeRepresentsValue)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:varyColors")) {
		val=BooleanFlag.parse(el2,h);r.dataTable=(BooleanFlag)val;val=null;continue;
	    }else {val=null;r.addChild(el2,h);continue;}
	    BinaryIo.insertItem(ltab,val,false);val=null;
	}
	return r;
    }
    @Override
    public void onDealloc() {
	// Each field is null when its child was absent, so it is released only if set.
	if (bubble3D!=null) {bubble3D.release();bubble3D=null;}
	if (bubbleScale!=null) {bubbleScale.release();bubbleScale=null;}
	if (showNegBubbles!=null) {showNegBubbles.release();showNegBubbles=null;}
	if (sizeRepresents!=null) {sizeRepresents.release();sizeRepresents=null;}
    }
}
