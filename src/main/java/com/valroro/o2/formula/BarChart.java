/*
 * Builds a bar chart node from an XML element by walking its children once and sorting each by
 * qualified name. Single children such as c:barDir, c:gapWidth or c:overlap fill a field, while
 * c:axId, c:ser and c:serLines are appended to the items, entries and serLines lists. Any other
 * child goes to addChild. onDealloc then releases what parse stored in this class's own fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class BarChart extends BarChartBase {
    
    public SizeValue2 overlap=null;
    public ObjectVector serLines=null;
    public BarChart(XmlElement el){
	super(el);
	overlap=null;
	// serLines starts as a list rather than null because parse appends each c:serLines child to
	// it.
	serLines=BinaryIo.createCleared();
    }
    public static BarChart parse(XmlElement el,RefHolder h) {
	ChartElement val;ObjectVector ltab;
	BarChart r=new BarChart(el);
	ObjectVector children=el.getChildren();
	int count=BinaryIo.countOf((ObjectList)children);
	for(int i=0;i<count;i++) {
	    XmlElement el2=(XmlElement)BinaryIo.itemAt(children,i);
	    // Branches that set ltab fall through to the shared insertItem call after the chain, and
	    // every other branch ends in continue, so each child lands in exactly one place.
	    if (((QualifiedName)el2).equalsName("c:axId")) {
		val=IntValue.parse(el2,h);ltab=r.items;
	    }else if (((QualifiedName)el2).equalsName("c:barDir")) {
		val=BarDirection.parse(el2,h);r.barDirection=(BarDirection)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:dLbls")) {
		val=DataLabels.parse(el2,h);r.shapeProperties=(DataLabels)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:extLst")) {
		val=ExtensionList3.parse(el2,h);r.extensionList=(ExtensionList3)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:gapWidth")) {
		val=OrderValue.parse(el2,h);r.gapWidth=(OrderValue)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:grouping")) {
		val=BarGrouping.parse(el2,h);r.grouping=(BarGrouping)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:overlap")) {
		val=SizeValue2.parse(el2,h);r.overlap=(SizeValue2)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:ser")) {
		val=BarSeries.parse(el2,h);ltab=r.entries;
	    }else if (((QualifiedName)el2).equalsName("c:serLines")) {
		val=ShapeFormatHolder.parse(el2,h);ltab=r.serLines;
	    }else if (((QualifiedName)el2).equalsName("c:varyColors")) {
		val=BooleanFlag.parse(el2,h);r.dataTable=(BooleanFlag)val;val=null;continue;
	    }else {val=null;r.addChild(el2,h);continue;}
	    BinaryIo.insertItem(ltab,val,false);val=null;
	}
	return r;
    }
    @Override
    public void onDealloc() {
	if (overlap!=null) {overlap.release();overlap=null;}
	// The list's items are cleared before the list itself is released and dropped.
	BinaryIo.clearAll(serLines);
	if (serLines!=null) {serLines.release();serLines=null;}
    }
}
