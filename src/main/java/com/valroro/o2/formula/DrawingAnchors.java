/*
 * Collects the drawing anchors under an XML element into one vector, in document order. Each
 * absolute, one-cell or two-cell anchor child goes to its own parser, and an alternate-content
 * child contributes the anchor found as the first child of its choice branch. The mustDetach flag
 * is passed unchanged to every anchor parser. onDealloc empties the vector and then releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class DrawingAnchors extends ShapeBase {
	public ObjectVector anchors = null;

	public DrawingAnchors(XmlElement xml) {
		super(xml);
		// Starts as an empty vector rather than null, so parse can insert into it at once.
		anchors = BinaryIo.createCleared();
	}

	public static DrawingAnchors parse(XmlElement xml, RefHolder owner, boolean mustDetach)
	{
		DrawingAnchors result = new DrawingAnchors(xml);

		XmlElement choice;
		DrawingAnchorBase aBase;
		XmlElement xml3;
		ObjectVector vec = xml.getChildren();
		for( int n=0, l=BinaryIo.countOf((ObjectList) vec) ; n < l ; n++ ) {
			xml3 = (XmlElement) BinaryIo.itemAt2(vec, n);

			if( ((QualifiedName) xml3).equalsName("xdr:absoluteAnchor") ) {
				aBase = DrawingAnchor2.parseAnchor(xml3, owner, mustDetach);

			} else if( ((QualifiedName) xml3).equalsName("xdr:oneCellAnchor") ) {
				aBase = DrawingAnchor3.parseDrawingAnchor(xml3, owner, mustDetach);

			} else if( ((QualifiedName) xml3).equalsName("xdr:twoCellAnchor") ) {
				aBase = TwoCellAnchor.parse(xml3, owner, mustDetach);

			} else if( ((QualifiedName) xml3).equalsName("mc:AlternateContent") ) {
				// Only the first child of the mc:Choice branch is used
				choice = xml3.findChild("mc:Choice", 0);
				if( choice != null ) {
					xml3 = choice.getChild(0);
					if( xml3 != null  &&  ((QualifiedName)
						xml3).equalsName("xdr:absoluteAnchor") )
					{
						aBase = DrawingAnchor2.parseAnchor(xml3, owner, mustDetach);
					} else if( xml3 != null  &&  ((QualifiedName)
							xml3).equalsName("xdr:oneCellAnchor") )
					{
						aBase = DrawingAnchor3.parseDrawingAnchor(xml3, owner, mustDetach);
					} else if( xml3 != null  &&  ((QualifiedName)
							xml3).equalsName("xdr:twoCellAnchor") )
					{
						aBase = TwoCellAnchor.parse(xml3, owner, mustDetach);
					} else {
						// Each continue skips the insert below, so a branch that finds no known
						// anchor adds nothing, and an aBase left from an earlier pass is not added
						// twice.
						continue;
					}
				} else {
					continue;
				}
			} else {
				continue;
			}

			BinaryIo.insertItem(result.anchors, aBase, false);

		}
		return result;
	}

	@Override
	public void onDealloc()
	{
		BinaryIo.clearAll(anchors);
		ObjectVector vec = anchors;
		if( vec != null ) {
			vec.release();
			anchors = null;
		}

	}

}
