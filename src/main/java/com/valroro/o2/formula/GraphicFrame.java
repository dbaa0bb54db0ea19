/*
 * Parses a graphic frame in two passes: first the fPublished and macro attributes as raw text,
 * then the graphic, non-visual and transform children. Each child is passed with the shared
 * RefHolder to its own factory. Fields stay null when their attribute or child is absent, and
 * onDealloc releases each one that is set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class GraphicFrame extends ShapeBase {

	public GraphicFrame(XmlElement element) {
		super(element);
		published = null;
		macro = null;
		graphic = null;
		nonVisualProperties = null;
		transform = null;
	}

	public static GraphicFrame parse(XmlElement e, RefHolder rc) {
		GraphicFrame result = new GraphicFrame(e);
		// A single RecordRef is reused for both attributes and released once, after the second
		// detachText.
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
			// The graphic is built by GraphicData.create and stored as a RecordWrapper3; the
			// transform comes from the xdr:xfrm child. Any unmatched child is ignored.
			if (((QualifiedName) child).equalsName("xdr:graphic"))
				result.graphic = GraphicData.create(child, rc);
			else if (((QualifiedName) child).equalsName("xdr:nvGraphicFramePr"))
				result.nonVisualProperties = GraphicFrameNonVisual2.parseGraphicFrameNonVisual(child, rc);
			else if (((QualifiedName) child).equalsName("xdr:xfrm"))
				result.transform = Transform2D.parse(child, rc);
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
		if (graphic != null) {
			graphic.release();
			graphic = null;
		}
		if (nonVisualProperties != null) {
			nonVisualProperties.release();
			nonVisualProperties = null;
		}
		if (transform != null) {
			transform.release();
			transform = null;
		}
	}

	/**
	 * The texts are raw attribute values; the three parsed parts are each owned by this frame
	 * until onDealloc.
	 */
	public TextString published;
	public TextString macro;
	public RecordWrapper3 graphic;
	public GraphicFrameNonVisual2 nonVisualProperties;
	public Transform2D transform;
}
