/*
 * Reads the non-visual settings of a graphic frame, keeping only an extension list and a
 * graphicFrameLocks record from its children; onDealloc releases whichever were found.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class GraphicFrameNonVisual extends ShapeBase {

	public GraphicFrameNonVisual(XmlElement element) {
		super(element);
		extensionList = null;
		graphicFrameLocks = null;
	}

	public static GraphicFrameNonVisual parse(XmlElement e, RefHolder rc) {
		GraphicFrameNonVisual result = new GraphicFrameNonVisual(e);
		ObjectVector vec = e.getChildren();
		int length = BinaryIo.countOf((ObjectList) vec);
		for (int i = 0; i < length; i++) {
			XmlElement child = (XmlElement) BinaryIo.itemAt2(vec, i);
			// The names here carry the a: prefix, not the xdr: prefix used by the connector and
			// group parsers, so an xdr:extLst child would be ignored.
			if (((QualifiedName) child).equalsName("a:extLst"))
				result.extensionList = ExtensionList.parse(child, rc);
			else if (((QualifiedName) child).equalsName("a:graphicFrameLocks"))
				result.graphicFrameLocks = GraphicFrameLocks.create(child, rc);
		}
		return result;
	}

	@Override
	public void onDealloc() {
		if (extensionList != null) {
			extensionList.release();
			extensionList = null;
		}
		if (graphicFrameLocks != null) {
			graphicFrameLocks.release();
			graphicFrameLocks = null;
		}
	}

	/**
	 * Both fields stay null when no matching child exists.
	 */
	public ExtensionList extensionList;
	public RecordWrapper3 graphicFrameLocks;
}
