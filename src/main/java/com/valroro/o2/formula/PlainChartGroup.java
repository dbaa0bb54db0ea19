/*
 * Parses a chart group that has only the common parts: data labels, extensions, series and
 * vary-colors. A single pass over the children stores each recognized one in an inherited field.
 * Unrecognized children go to the inherited addChild. It declares no fields of its own, so its
 * dealloc hook is empty.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class PlainChartGroup extends ChartGroup {

    public PlainChartGroup(XmlElement element) {
	super(element);
    }

    public static PlainChartGroup parse(XmlElement element, RefHolder refHolder) {
	PlainChartGroup thisPtr = new PlainChartGroup(element);
	ObjectVector vector = element.getChildren();
	int count = BinaryIo.countOf((ObjectList) vector);

	for (int i = 0; i < count; i++) {
	    XmlElement child = (XmlElement) BinaryIo.itemAt2(vector, i);
	    if (((QualifiedName) child).equalsName("c:dLbls")) {
		// Data labels go to the inherited shapeProperties field, and a later dLbls replaces an
		// earlier one.
		thisPtr.shapeProperties = DataLabels.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:extLst")) {
		thisPtr.extensionList = ExtensionList3.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:ser")) {
		ChartData data = ChartData.parse(child, refHolder);
		// Series are appended to the inherited entries list in document order.
		BinaryIo.insertItem(thisPtr.entries, data, false);
	    } else if (((QualifiedName) child).equalsName("c:varyColors")) {
		// varyColors is stored in the inherited dataTable field.
		thisPtr.dataTable = BooleanFlag.parse(child, refHolder);
	    } else {
		// Any other name falls through to the inherited child handler.
		thisPtr.addChild(child, refHolder);
	    }
	}

	return thisPtr;
    }

    @Override
    public void onDealloc() {
    }
}
