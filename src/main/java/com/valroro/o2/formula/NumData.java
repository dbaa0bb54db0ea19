/*
 * Parses a numeric data block by walking the element's children once, in document order, and
 * routing each one by its qualified name. The format code is kept in this class's own field.
 * Points, the count and the extension list go into inherited fields. Any other child goes to the
 * inherited addChild. For single-valued children, the last one seen is the one kept.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class NumData extends ChartAxesGroup {

    public NumData(XmlElement element) {
	super(element);
	formatCode = null;
    }

    public static NumData parse(XmlElement element, RefHolder refHolder) {
	NumData thisPtr = new NumData(element);
	ObjectVector vector = element.getChildren();
	int count = BinaryIo.countOf((ObjectList) vector);

	for (int i = 0; i < count; i++) {
	    XmlElement child = (XmlElement) BinaryIo.itemAt2(vector, i);
	    // extLst, pt and ptCount are stored in the inherited fields
	    if (((QualifiedName) child).equalsName("c:extLst")) {
		thisPtr.extLst = ExtensionList3.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:formatCode")) {
		thisPtr.formatCode = TextProps.parse(child, refHolder);
	    } else if (((QualifiedName) child).equalsName("c:pt")) {
		CategoryFormat format = CategoryFormat.parse(child, refHolder);
		// Each pt child is appended in document order, so repeated points accumulate instead of
		// replacing each other.
		BinaryIo.insertItem(thisPtr.children5, format, false);
	    } else if (((QualifiedName) child).equalsName("c:ptCount")) {
		// The ptCount value ends up in the inherited axis field.
		thisPtr.axis = IntValueElement.parse(child, refHolder);
	    } else {
		thisPtr.addChild(child, refHolder);
	    }
	}

	return thisPtr;
    }

    @Override
    public void onDealloc() {
	// This hook releases only formatCode, then nulls the field so a repeat call skips it.
	TextProps fmt = formatCode;
	if (fmt != null) {
	    fmt.release();
	    formatCode = null;
	}
    }

    public ExtensionList3 extLst2 = null;
    public TextProps formatCode = null;
    public CategoryFormat points = null;
    public IntValueElement ptCount = null;
}
