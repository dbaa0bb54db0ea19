/*
 * Wraps an element whose only recognized child is c:spPr. parse walks the children once, stores
 * that child's parsed shape properties in spPr, and hands every other child to addChild.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

class ShapeFormatHolder extends ChartElement {

	public ShapeProperties spPr = null;

	public ShapeFormatHolder(XmlElement xmlElement_) {
		super(xmlElement_);
		spPr = null;
	}

	public static ShapeFormatHolder parse(XmlElement xmlElement_, RefHolder entryReference_) {
		ShapeFormatHolder newShapeHolder_ = new ShapeFormatHolder(xmlElement_);
		ObjectVector children_ = xmlElement_.getChildren();

		int childrenCount_ = BinaryIo.countOf((ObjectList) children_);
		for (int childIndex_ = 0; childIndex_ < childrenCount_; childIndex_++) {
			XmlElement child_ = (XmlElement) BinaryIo.itemAt2(children_, childIndex_);
			if (((QualifiedName) child_).equalsName("c:spPr")) {
				ShapeProperties shapeProperties_ = ShapeProperties.parse(child_, entryReference_);
				// If c:spPr appears more than once, the last one parsed is the one kept.
				newShapeHolder_.spPr = shapeProperties_;
			} else {
				newShapeHolder_.addChild(child_, entryReference_);
			}
		}

		return newShapeHolder_;
	}

	/**
	 * Releases spPr when present and resets it to null, so a second call finds nothing to release.
	 */
	@Override
	public void onDealloc() {
		if (spPr != null) {
			spPr.release();
			spPr = null;
		}
	}
}
