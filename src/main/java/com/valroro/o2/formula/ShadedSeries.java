/*
 * Parses a chart group that has a first-slice angle in addition to the common group parts. A
 * single pass over the children routes each by name. The angle goes into this class's own field.
 * Labels, extensions, series and vary-colors go into inherited fields. Other children go to the
 * inherited addChild. onDealloc releases only the angle.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ShadedSeries extends ChartGroup {

    public ShadedSeries(XmlElement element) {
	super(element);
	// The angle stays null unless a firstSliceAng child is present.
	firstSliceAngle = null;
    }

    public static ShadedSeries parse(XmlElement element, RefHolder refHolder) {
	ShadedSeries thisPtr = new ShadedSeries(element);
	ObjectVector vector = element.getChildren();
	int count = BinaryIo.countOf((ObjectList) vector);

	for (int i = 0; i < count; i++) {
	    XmlElement child = (XmlElement) BinaryIo.itemAt2(vector, i);
	    if (((QualifiedName) child).equalsName("c:dLbls")) {
		thisPtr.shapeProperties = DataLabels.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:extLst")) {
		thisPtr.extensionList = ExtensionList3.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:firstSliceAng")) {
		// A later firstSliceAng child replaces the earlier reference; the last one wins.
		thisPtr.firstSliceAngle = CountValue.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:ser")) {
		ChartData data = ChartData.parse(child, refHolder);
		// Series are appended in document order, so several ser children all end up in entries.
		BinaryIo.insertItem(thisPtr.entries, data, false);
	    } else if (((QualifiedName) child).equalsName("c:varyColors")) {
		thisPtr.dataTable = BooleanFlag.parse(child, refHolder);
	    } else {
		thisPtr.addChild(child, refHolder);
	    }
	}

	return thisPtr;
    }

    @Override
    public void onDealloc() {
	// Inherited fields filled during parse are not touched by this hook.
	CountValue angle = firstSliceAngle;
	if (angle != null) {
	    angle.release();
	    firstSliceAngle = null;
	}
    }

    public CountValue firstSliceAngle = null;
}
