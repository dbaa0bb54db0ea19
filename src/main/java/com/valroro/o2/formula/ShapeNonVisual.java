/*
 * Reads the non-visual settings of a shape. It takes the txBox attribute as raw text and keeps an
 * extension list and a spLocks record from the children. onDealloc releases whichever of the three
 * were set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class ShapeNonVisual extends ShapeBase {

	public ShapeNonVisual(XmlElement element) {
		super(element);
		textBox = null;
		extensionList = null;
		shapeLocks = null;
	}

	public static ShapeNonVisual parse(XmlElement e, RefHolder rc) {
		ShapeNonVisual result = new ShapeNonVisual(e);
		// The single RecordRef is released as soon as txBox is detached, before the child scan.
		RecordRef ref = new RecordRef();
		e.getAttribute("txBox", ref);
		result.textBox = ref.detachText();
		ref.release();
		ObjectVector vec = e.getChildren();
		int length = BinaryIo.countOf((ObjectList) vec);
		for (int i = 0; i < length; i++) {
			XmlElement child = (XmlElement) BinaryIo.itemAt2(vec, i);
			// extLst and spLocks are both matched with "a:". Other children are ignored.
			if (((QualifiedName) child).equalsName("a:extLst"))
				result.extensionList = ExtensionList.parse(child, rc);
			else if (((QualifiedName) child).equalsName("a:spLocks"))
				result.shapeLocks = ShapeLocks.create(child, rc);
		}
		return result;
	}

	@Override
	public void onDealloc() {
		if (textBox != null) {
			textBox.release();
			textBox = null;
		}
		if (extensionList != null) {
			extensionList.release();
			extensionList = null;
		}
		if (shapeLocks != null) {
			shapeLocks.release();
			shapeLocks = null;
		}
	}

	/**
	 * textBox holds the attribute text unconverted; the other two stay null when their child is
	 * absent.
	 */
	public TextString textBox;
	public ExtensionList extensionList;
	public RecordWrapper3 shapeLocks;
}
