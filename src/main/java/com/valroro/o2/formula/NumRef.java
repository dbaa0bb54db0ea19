/*
 * Parses a numeric reference. A single pass over the children picks out the formula, the cached
 * numeric data and the extension list, and passes everything else to the inherited addChild.
 * onDealloc releases each of these three owned children and nulls its field. A second call
 * therefore skips them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class NumRef extends ChartElement {

    public NumRef(XmlElement element) {
	super(element);
	extLst = null;
	formula = null;
	numCache = null;
    }

    public static NumRef parse(XmlElement element, RefHolder refHolder) {
	NumRef thisPtr = new NumRef(element);
	ObjectVector vector = element.getChildren();
	int count = BinaryIo.countOf((ObjectList) vector);

	for (int i = 0; i < count; i++) {
	    XmlElement child = (XmlElement) BinaryIo.itemAt2(vector, i);
	    if (((QualifiedName) child).equalsName("c:extLst")) {
		thisPtr.extLst = ExtensionList3.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:f")) {
		thisPtr.formula = ObjectValue.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:numCache")) {
		// The cache is parsed with NumData, so its points and point count end up in that object
		// rather than here.
		thisPtr.numCache = NumData.parse(child, refHolder);
	    } else {
		// Children with unrecognized names are not dropped; the inherited handler receives them.
		thisPtr.addChild(child, refHolder);
	    }
	}

	return thisPtr;
    }

    @Override
    public void onDealloc() {
	ExtensionList3 extensions = extLst;
	if (extensions != null) {
	    extensions.release();
	    extLst = null;
	}

	ObjectValue value = formula;
	if (value != null) {
	    value.release();
	    formula = null;
	}

	NumData data = numCache;
	if (data != null) {
	    data.release();
	    numCache = null;
	}
    }

    public ExtensionList3 extLst = null;
    public ObjectValue formula = null;
    public NumData numCache = null;
}
