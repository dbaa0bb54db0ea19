/*
 * Holds a string data block. parse delegates to the inherited parse. The addChild override
 * recognizes the extension list, format code, points and point count, and stores each in this
 * class's fields. Other names go to the inherited addChild. onDealloc releases all four fields and
 * nulls them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class StrData extends ChartElement {

    public StrData(XmlElement parent) {
	super(parent);
	extLst = null;
	formatCode = null;
	// The points list is created up front, because addChild inserts into it without a null check.
	points = BinaryIo.createCleared();
	ptCount = null;
    }

    @Override
    public boolean addChild(XmlElement child, RefHolder refHolder) {
	boolean handled = true;

	if (((QualifiedName) child).equalsName("c:extLst")) {
	    extLst = ExtensionList3.parse(child, refHolder);
	} else if (((QualifiedName) child).equalsName("c:formatCode")) {
	    formatCode = TextProps.parse(child, refHolder);
	} else if (((QualifiedName) child).equalsName("c:pt")) {
	    CategoryFormat format = CategoryFormat.parse(child, refHolder);
	    // Points accumulate in document order; duplicate pt children are all kept.
	    BinaryIo.insertItem(points, format, false);
	} else if (((QualifiedName) child).equalsName("c:ptCount")) {
	    // A later ptCount replaces the earlier reference.
	    ptCount = IntValueElement.parse(child, refHolder);
	} else {
	    handled = super.addChild(child, refHolder);
	}

	return handled;
    }

    public static StrData parse(XmlElement element, RefHolder refHolder) {
	StrData thisPtr = new StrData(element);
	thisPtr.parse(refHolder);
	return thisPtr;
    }

    @Override
    public void onDealloc() {
	ExtensionList3 extensions = extLst;
	if (extensions != null) {
	    extensions.release();
	    extLst = null;
	}

	TextProps fmt = formatCode;
	if (fmt != null) {
	    fmt.release();
	    formatCode = null;
	}

	// The list's items are cleared before the vector is released and the field nulled.
	BinaryIo.clearAll(points);
	ObjectVector vector = points;
	if (vector != null) {
	    vector.release();
	    points = null;
	}

	IntValueElement value = ptCount;
	if (value != null) {
	    value.release();
	    ptCount = null;
	}
    }

    public ExtensionList3 extLst = null;
    public TextProps formatCode = null;
    public ObjectVector points = null;
    public IntValueElement ptCount = null;
}
