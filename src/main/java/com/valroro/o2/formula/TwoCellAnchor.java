/*
 * Parses a two-cell anchor element. The editAs attribute is kept as text, the from and to children
 * become cell positions, and client data, content part and drawn objects (connector, graphic
 * frame, group, picture, shape) go to parsers matched by qualified name. The mustDetach flag
 * decides whether drawn objects are parsed in full or only wrapped around their element. An
 * alternate-content child is resolved through its fallback branch, not its choice branch.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * This class itself releases only editAs, from and to. The other parsed children are stored in fields
 * assigned here but declared outside this class.
 */
class TwoCellAnchor extends DrawingAnchorBase {
	public TextString editAs = null;
	public SheetFlags clientData4 = null;
	public RelationshipId contentPart4 = null;
	public ConnectorShape connectorShape = null;
	public MarkerPosition from = null;
	public GraphicFrame graphicFrame4 = null;
	public GroupShape groupShape3 = null;
	public Picture picture4 = null;
	public Shape2 shape4 = null;
	public CellMarker to = null;

	/**
	 * Only editAs and to are reset here; the other fields start from their declared null
	 * initialisers.
	 */
	public TwoCellAnchor(XmlElement xml) {
		super(xml);
		editAs = null;
		to = null;
	}

	public static TwoCellAnchor parse(XmlElement xml, RefHolder owner, boolean mustDetach)
	{
		TwoCellAnchor result = new TwoCellAnchor(xml);

		// The ref is released as soon as editAs is read, since it is the only attribute taken from
		// the element.
		RecordRef attr = new RecordRef();

		xml.getAttribute("editAs", attr);
		result.editAs = attr.detachText();
		attr.release();

		XmlElement fallback;
		XmlElement xml3;
		ObjectVector vec = xml.getChildren();
		for( int n=0, l=BinaryIo.countOf((ObjectList) vec) ; n < l ; n++ ) {
			xml3 = (XmlElement) BinaryIo.itemAt2(vec, n);

			// clientData, contentPart, connector, graphicFrame, groupShape, picture and shape are
			// fields reached through the result but not declared in this class.
			if( ((QualifiedName) xml3).equalsName("xdr:clientData") ) {
				result.clientData = SheetFlags.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("xdr:contentPart") ) {
				result.contentPart = RelationshipId.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("xdr:cxnSp") ) {
				// Detached shapes are only wrapped, their children are not parsed
				if( mustDetach ) {
					result.connector = new ConnectorShape(xml3);
				} else {
					result.connector = ConnectorShape.parse(xml3, owner);
				}

			} else if( ((QualifiedName) xml3).equalsName("xdr:from") ) {
				result.from = MarkerPosition.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("xdr:graphicFrame") ) {
				if( mustDetach ) {
					result.graphicFrame = new GraphicFrame(xml3);
				} else {
					result.graphicFrame = GraphicFrame.parse(xml3, owner);
				}

			} else if( ((QualifiedName) xml3).equalsName("xdr:grpSp") ) {
				if( mustDetach ) {
					result.groupShape = new GroupShape(xml3);
				} else {
					result.groupShape = GroupShape.parseGroupShape(xml3, owner);
				}

			} else if( ((QualifiedName) xml3).equalsName("xdr:pic") ) {
				if( mustDetach ) {
					result.picture = new Picture(xml3);
				} else {
					result.picture = Picture.parsePicture(xml3, owner);
				}

			} else if( ((QualifiedName) xml3).equalsName("xdr:sp") ) {
				if( mustDetach ) {
					result.shape = new Shape2(xml3);
				} else {
					result.shape = Shape2.parseShape(xml3, owner);
				}

			} else if( ((QualifiedName) xml3).equalsName("xdr:to") ) {
				result.to = CellMarker.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("mc:AlternateContent") ) {
				// Only the first mc:Fallback child is looked at, and parseAlternate gets the same
				// owner and mustDetach flag; an alternate block without a fallback adds nothing.
				fallback = xml3.findChild("mc:Fallback", 0);
				if( fallback != null ) {
					result.parseAlternate(fallback, owner, mustDetach);
				}
			}

		}
		return result;
	}

	@Override
	public void onDealloc()
	{
		TextString ts_editAs = editAs;
		if( ts_editAs != null ) {
			ts_editAs.release();
			editAs = null;
		}

		MarkerPosition mp = from;
		if( mp != null ) {
			mp.release();
			from = null;
		}

		CellMarker cm = to;
		if( cm != null ) {
			cm.release();
			to = null;
		}

	}

}
