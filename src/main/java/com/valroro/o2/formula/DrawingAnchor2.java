/*
 * Builds a drawing-anchor node from an XML element by matching each direct child's qualified name
 * to a field and parsing that child. The flags argument chooses between wrapping the child with a
 * constructor and running the type's static parser with docComments. Shapes under an
 * mc:AlternateContent child are handed to the inherited parseAlternate. onDealloc here releases
 * the extension and position fields that this class adds.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

class DrawingAnchor2 extends DrawingAnchorBase
{
	public DrawingAnchor2(XmlElement qName)
	{
		super(qName);
		extension = null;
		position = null;
	}
	
	/**
	 * Unmatched children are ignored, and when a name repeats, the last matching child replaces
	 * the earlier value in its field.
	 */
	public static DrawingAnchor2 parseAnchor(XmlElement qualName, RefHolder docComments, boolean flags)
	{
		DrawingAnchor2 docResult = new DrawingAnchor2(qualName);
		ObjectVector values = qualName.getChildren();
		final int parse = BinaryIo.countOf(values);
		for (int i = 0; i < parse; i++)
		{
			XmlElement item = (XmlElement)BinaryIo.itemAt(values, i);
			// Each child is cast to QualifiedName for the name test, so every child must also be
			// of that type.
			if (((QualifiedName)item).equalsName("xdr:clientData"))
				docResult.clientData = SheetFlags.parse(item, docComments);
			else if (((QualifiedName)item).equalsName("xdr:contentPart"))
				docResult.contentPart = RelationshipId.parse(item, docComments);
			else if (((QualifiedName)item).equalsName("xdr:cxnSp"))
			{
				if (flags)
					docResult.connector = new ConnectorShape(item);
				else
					docResult.connector = ConnectorShape.parse(item, docComments);
			}
			else if (((QualifiedName)item).equalsName("xdr:ext"))
				docResult.extension = Extent.parse(item, docComments);
			else if (((QualifiedName)item).equalsName("xdr:graphicFrame"))
			{
				if (flags)
					docResult.graphicFrame = new GraphicFrame(item);
				else
					docResult.graphicFrame = GraphicFrame.parse(item, docComments);
			}
			else if (((QualifiedName)item).equalsName("xdr:grpSp"))
			{
				if (flags)
					docResult.groupShape = new GroupShape(item);
				else
					docResult.groupShape = GroupShape.parseGroupShape(item, docComments);
			}
			else if (((QualifiedName)item).equalsName("xdr:pic"))
			{
				if (flags)
					docResult.picture = new Picture(item);
				else
					docResult.picture = Picture.parsePicture(item, docComments);
			}
			else if (((QualifiedName)item).equalsName("xdr:pos"))
				docResult.position = Offset.parseOffset(item, docComments);
			else if (((QualifiedName)item).equalsName("xdr:sp"))
			{
				if (flags)
					docResult.shape = new Shape2(item);
				else
					docResult.shape = Shape2.parseShape(item, docComments);
			}
			else if (((QualifiedName)item).equalsName("mc:AlternateContent"))
			{
				// An AlternateContent without an mc:Fallback child is skipped. Otherwise
				// parseAlternate receives the AlternateContent element itself and scans that
				// element's direct children for shape names.
				if (item.findChild("mc:Fallback", 0) != null)
					docResult.parseAlternate(item, docComments, flags);
			}
		}
		
		return docResult;
	}	
	@Override
	public void onDealloc()
	{
		// Releases and nulls extension and position.
		final Extent lease = extension;
		if (lease != null)
		{
			lease.release();
			extension = null;
		}
		
		final Offset off = position;
		if (off != null)
		{
			off.release();
			position = null;
		}
	}
	
	public SheetFlags ownClientData;
	public RelationshipId ownContentPart;
	public ConnectorShape ownConnector;
	public Extent extension;
	public GraphicFrame ownGraphicFrame;
	public GroupShape ownGroupShape;
	public Picture ownPicture;
	public Offset position;
	public Shape2 ownShape;
}
