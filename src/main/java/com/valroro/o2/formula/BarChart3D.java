/*
 * Builds a 3D bar chart node the same way as the flat bar chart, in one pass over the XML
 * children, each matched by qualified name. c:axId and c:ser are appended to items and entries,
 * and c:gapDepth and c:shape fill this class's own fields. The inherited fields take c:barDir,
 * c:gapWidth and c:grouping, and unmatched children go to addChild.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class BarChart3D extends BarChartBase {
    
    public ChartExtension gapDepth=null;
    public Shape4 shape=null;
    public BarChart3D(XmlElement el){
	super(el);
	gapDepth=null;
	shape=null;
    }
    public static BarChart3D parse(XmlElement el,RefHolder h) {
	ChartElement val;ObjectVector ltab;
	BarChart3D r=new BarChart3D(el);
	ObjectVector children=el.getChildren();
	int count=BinaryIo.countOf((ObjectList)children);
	for(int i=0;i<count;i++) {
	    XmlElement el2=(XmlElement)BinaryIo.itemAt(children,i);
	    // Only c:axId and c:ser set ltab and reach insertItem after the chain. A second occurrence
	    // of any single-valued child replaces the field set by the first.
	    if (((QualifiedName)el2).equalsName("c:axId")) {
		val=IntValue.parse(el2,h);ltab=r.items;
	    }else if (((QualifiedName)el2).equalsName("c:barDir")) {
		val=BarDirection.parse(el2,h);r.barDirection=(BarDirection)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:dLbls")) {
		val=DataLabels.parse(el2,h);r.shapeProperties=(DataLabels)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:extLst")) {
		val=ExtensionList3.parse(el2,h);r.extensionList=(ExtensionList3)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:gapDepth")) {
		val=ChartExtension.parse(el2,h);r.gapDepth=(ChartExtension)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:gapWidth")) {
		val=OrderValue.parse(el2,h);r.gapWidth=(OrderValue)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:grouping")) {
		val=BarGrouping.parse(el2,h);r.grouping=(BarGrouping)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:ser")) {
		val=BarSeries.parse(el2,h);ltab=r.entries;
	    }else if (((QualifiedName)el2).equalsName("c:shape")) {
		val=Shape4.parse(el2,h);r.shape=(Shape4)val;val=null;continue;
	    }else if (((QualifiedName)el2).equalsName("c:varyColors")) {
		val=BooleanFlag.parse(el2,h);r.dataTable=(BooleanFlag)val;val=null;continue;
	    }else {val=null;r.addChild(el2,h);continue;}
	    BinaryIo.insertItem(ltab,val,false);val=null;
	}
	return r;
    }
    @Override
    public void onDealloc() {
	// Releases and clears only the two fields declared here; each is null when its child was
	// absent, hence the checks.
	if (gapDepth!=null) {gapDepth.release();gapDepth=null;}
	if (shape!=null) {shape.release();shape=null;}
    }
}
