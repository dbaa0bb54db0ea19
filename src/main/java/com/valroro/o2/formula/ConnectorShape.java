/*
 * Parses a connector shape in two passes. It first reads the fPublished and macro attributes as
 * raw text, then scans the children for the non-visual properties, the shape properties and the
 * style. Each child is handed with the shared RefHolder to its own parser. onDealloc releases the
 * two texts and the three parsed parts, null-checking each one.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class ConnectorShape extends ShapeBase {

	public ConnectorShape(XmlElement element) {
		super(element);
		published = null;
		macro = null;
		nonVisualProperties = null;
		shapeProperties = null;
		style = null;
	}

	public static ConnectorShape parse(XmlElement e, RefHolder rc) {
		ConnectorShape result = new ConnectorShape(e);
		// One RecordRef serves both attribute reads. Each detachText result is stored in a field,
		// and the ref is released once after the second read, before any child is parsed.
		RecordRef ref = new RecordRef();
		e.getAttribute("fPublished", ref);
		result.published = ref.detachText();
		e.getAttribute("macro", ref);
		result.macro = ref.detachText();
		ref.release();
		ObjectVector vec = e.getChildren();
		int length = BinaryIo.countOf((ObjectList) vec);
		for (int i = 0; i < length; i++) {
			XmlElement child = (XmlElement) BinaryIo.itemAt2(vec, i);
			// Only nvCxnSpPr, spPr and style are kept, each through a differently named factory;
			// all other children are ignored.
			if (((QualifiedName) child).equalsName("xdr:nvCxnSpPr"))
				result.nonVisualProperties = ConnectorNonVisual2.parseConnectorNonVisual(child, rc);
			else if (((QualifiedName) child).equalsName("xdr:spPr"))
				result.shapeProperties = ShapeProperties4.parse(child, rc);
			else if (((QualifiedName) child).equalsName("xdr:style"))
				result.style = ShapeStyleRefs.parse(child, rc);
		}
		return result;
	}

	@Override
	public void onDealloc() {
		if (published != null) {
			published.release();
			published = null;
		}
		if (macro != null) {
			macro.release();
			macro = null;
		}
		if (nonVisualProperties != null) {
			nonVisualProperties.release();
			nonVisualProperties = null;
		}
		if (shapeProperties != null) {
			shapeProperties.release();
			shapeProperties = null;
		}
		if (style != null) {
			style.release();
			style = null;
		}
	}

	/**
	 * Attribute texts are kept as read, with no conversion to a boolean or other type.
	 */
	public TextString published;
	public TextString macro;
	public ConnectorNonVisual2 nonVisualProperties;
	public ShapeProperties4 shapeProperties;
	public ShapeStyleRefs style;
}
