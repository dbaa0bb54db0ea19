/*
 * Holds the shape-related children shared by drawing anchors and fills them from XML.
 * parseAlternate scans an element's direct children for the connector, graphic frame, group,
 * picture and shape names and stores each result in the matching public field. It uses the
 * constructor when flags is true and the type's static parser with docComments otherwise.
 * onDealloc releases each field that is set and nulls it, so a second call releases nothing.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

class DrawingAnchorBase extends ShapeBase
{
	/**
	 * All fields start null and are filled by parseAlternate or by subclasses.
	 */
	public DrawingAnchorBase(XmlElement qName)
	{
		super(qName);
		clientData = null;
		contentPart = null;
		connector = null;
		alternate2007 = null;
		graphicFrame = null;
		groupShape = null;
		picture = null;
		shape = null;
	}	
	
	/**
	 * Names other than the five shape names are ignored. A later matching child overwrites the
	 * value an earlier one stored in the same field.
	 */
	public void parseAlternate(XmlElement qualName, RefHolder docComments, boolean flags)
	{
		ObjectVector values = qualName.getChildren();
		final int parse = BinaryIo.countOf(values);
		for (int i = 0; i < parse; i++)
		{
			XmlElement item = (XmlElement)BinaryIo.itemAt(values, i);
			if (((QualifiedName)item).equalsName("xdr:cxnSp"))
			{
				if (flags)
					connector = new ConnectorShape(item);
				else
					connector = ConnectorShape.parse(item, docComments);
			}
			else if (((QualifiedName)item).equalsName("xdr:graphicFrame"))
			{
				if (flags)
					graphicFrame = new GraphicFrame(item);
				else
					graphicFrame = GraphicFrame.parse(item, docComments);
			}
			else if (((QualifiedName)item).equalsName("xdr:grpSp"))
			{
				if (flags)
					groupShape = new GroupShape(item);
				else
					groupShape = GroupShape.parseGroupShape(item, docComments);
			}
			else if (((QualifiedName)item).equalsName("xdr:pic"))
			{
				if (flags)
					picture = new Picture(item);
				else
					picture = Picture.parsePicture(item, docComments);
			}
			else if (((QualifiedName)item).equalsName("xdr:sp"))
			{
				if (flags)
					shape = new Shape2(item);
				else
					shape = Shape2.parseShape(item, docComments);
			}
		}
	}
	
	@Override
	public void onDealloc()
	{
		final SheetFlags clean = clientData;
		if (clean != null)
		{
			clean.release();
			clientData = null;
		}
		
		final RelationshipId reld = contentPart;
		if (reld != null)
		{
			reld.release();
			contentPart = null;
		}
		
		final ConnectorShape conn = connector;
		if (conn != null)
		{
			conn.release();
			connector = null;
		}
		
		final MarkerPosition pos = alternate2007;
		if (pos != null)
		{
			pos.release();
			alternate2007 = null;
		}
		
		final GraphicFrame frame2 = graphicFrame;
		if (frame2 != null)
		{
			frame2.release();
			graphicFrame = null;
		}
		
		final GroupShape gsp = groupShape;
		if (gsp != null)
		{
			gsp.release();
			groupShape = null;
		}
		
		final Picture pict = picture;
		if (pict != null)
		{
			pict.release();
			picture = null;
		}
		
		final Shape2 sshape = shape;
		if (sshape != null)
		{
			sshape.release();
			shape = null;
		}
	}
	
	public SheetFlags clientData;
	public RelationshipId contentPart;
	public ConnectorShape connector;
	public MarkerPosition alternate2007;
	public GraphicFrame graphicFrame;
	public GroupShape groupShape;
	public Picture picture;
	public Shape2 shape;	
}
