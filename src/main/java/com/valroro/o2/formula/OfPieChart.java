/*
 * Parses a pie-of-pie or bar-of-pie chart group. A single pass over the children dispatches each
 * one by its qualified name. Split settings, gap width, the type and the second pie size go into
 * this class's fields. Series, data labels, vary-colors and extensions go into inherited fields.
 * Series-line entries are appended to a list this class owns. Unrecognized children go to the
 * inherited addChild. onDealloc releases only the fields this class declares and nulls each one.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class OfPieChart extends ChartGroup {

    public OfPieChart(XmlElement element) {
	super(element);
	customSplit = null;
	gapWidth = null;
	ofPieType = null;
	secondPieSize = null;
	splitPos = null;
	splitType = null;
	// The list must exist before parse runs, because series-line entries are inserted into it
	// without a null check.
	seriesList = BinaryIo.createCleared();
    }

    public static OfPieChart parse(XmlElement element, RefHolder refHolder) {
	OfPieChart thisPtr = new OfPieChart(element);
	ObjectVector vector = element.getChildren();
	int count = BinaryIo.countOf((ObjectList) vector);

	for (int i = 0; i < count; i++) {
	    XmlElement child = (XmlElement) BinaryIo.itemAt2(vector, i);
	    if (((QualifiedName) child).equalsName("c:custSplit")) {
		thisPtr.customSplit = SimpleElement.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:dLbls")) {
		// Data labels are stored in the inherited shapeProperties field.
		thisPtr.shapeProperties = DataLabels.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:extLst")) {
		thisPtr.extensionList = ExtensionList3.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:gapWidth")) {
		thisPtr.gapWidth = OrderValue.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:ofPieType")) {
		thisPtr.ofPieType = OfPieTypeValue.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:secondPieSize")) {
		thisPtr.secondPieSize = IntValue3.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:ser")) {
		ChartData data = ChartData.parse(child, refHolder);
		// Each ser child is appended to the inherited entries list in document order; repeated
		// series accumulate.
		BinaryIo.insertItem(thisPtr.entries, data, false);
	    } else if (((QualifiedName) child).equalsName("c:serLines")) {
		// series lines are kept apart from the series entries
		ShapeFormatHolder holder = ShapeFormatHolder.parse(child, refHolder);
		BinaryIo.insertItem(thisPtr.seriesList, holder, false);
	    } else if (((QualifiedName) child).equalsName("c:splitPos")) {
		thisPtr.splitPos = SimpleElement3.read(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:splitType")) {
		thisPtr.splitType = SimpleElementAlt.read(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:varyColors")) {
		// varyColors is stored in the inherited dataTable field.
		thisPtr.dataTable = BooleanFlag.parse(child, refHolder);
	    } else {
		thisPtr.addChild(child, refHolder);
	    }
	}

	return thisPtr;
    }

    @Override
    public void onDealloc() {
	// Each owned child is released and its field set to null, so a repeated call does nothing for
	// it.
	SimpleElement split = customSplit;
	if (split != null) {
	    split.release();
	    customSplit = null;
	}

	OrderValue width = gapWidth;
	if (width != null) {
	    width.release();
	    gapWidth = null;
	}

	OfPieTypeValue type = ofPieType;
	if (type != null) {
	    type.release();
	    ofPieType = null;
	}

	IntValue3 size = secondPieSize;
	if (size != null) {
	    size.release();
	    secondPieSize = null;
	}

	SimpleElement3 pos = splitPos;
	if (pos != null) {
	    pos.release();
	    splitPos = null;
	}

	SimpleElementAlt alt = splitType;
	if (alt != null) {
	    alt.release();
	    splitType = null;
	}

	// The list's items are cleared before the vector itself is released. The field is then nulled.
	BinaryIo.clearAll(seriesList);
	ObjectVector vector = seriesList;
	if (vector != null) {
	    vector.release();
	    seriesList = null;
	}
    }

    public SimpleElement customSplit = null;
    public OrderValue gapWidth = null;
    public OfPieTypeValue ofPieType = null;
    public IntValue3 secondPieSize = null;
    public ObjectVector seriesList = null;
    public SimpleElement3 splitPos = null;
    public SimpleElementAlt splitType = null;
}
