/*
 * Ties x and y reference strings, read from an element's x and y attributes, to a source object
 * and evaluates them. xValue and yValue accept only a ShapeGeometryNode or PositionedRotation
 * source and take its owner geometry. They pass the matching reference, with nis and rd, to
 * FormulaFunctions.evaluateOperand; any other source, or null, gives 0.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class XYBinding extends RefCounted {
	public double xValue(ObjectList nis, DoubleList rd) {
		TextString ref = null;
		ShapeGeometry2 geom = null;

		// ref is the same for both source types; only the path to the owner geometry differs.
		if (source instanceof ShapeGeometryNode) {
			ShapeGeometryNode gNode = (ShapeGeometryNode) source;
			ref = xRef;
			geom = gNode.owner;
		} else if (source instanceof PositionedRotation) {
			PositionedRotation rot = (PositionedRotation) source;
			ref = xRef;
			geom = rot.owner;
		} else
			return 0;

		return FormulaFunctions.evaluateOperand(ref, geom, nis, rd);
	}

	public double yValue(ObjectList nis, DoubleList rd) {
		TextString ref = null;
		ShapeGeometry2 geom = null;

		if (source instanceof ShapeGeometryNode) {
			ShapeGeometryNode gNode = (ShapeGeometryNode) source;
			ref = yRef;
			geom = gNode.owner;
		} else if (source instanceof PositionedRotation) {
			PositionedRotation rot = (PositionedRotation) source;
			ref = yRef;
			geom = rot.owner;
		} else
			return 0;

		return FormulaFunctions.evaluateOperand(ref, geom, nis, rd);
	}

	@Override
	public void onDealloc() {
		// Releases the two reference strings only; source is not released here.
		if (xRef != null) {
			xRef.release();
			xRef = null;
		}

		if (yRef != null) {
			yRef.release();
			yRef = null;
		}
	}

	public XYBinding(RefCounted src) {
		source = src;
		xRef = null;
		yRef = null;
	}

	/**
	 * A missing attribute leaves that reference as it was, which is null after construction.
	 */
	public void readRefs(XmlElement elem) {
		AttributeValue xAttr = elem.findAttributeByName("x");
		if (xAttr != null)
			xRef = xAttr.getValue(false);

		AttributeValue yAttr = elem.findAttributeByName("y");
		if (yAttr != null)
			yRef = yAttr.getValue(false);
	}

	public RefCounted source = null;
	public TextString xRef = null;
	public TextString yRef = null;
}
