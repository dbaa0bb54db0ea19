/*
 * Builds a picture-fill node from an XML element: the dpi and rotWithShape attributes are kept as
 * text, and the a:blip, a:srcRect, a:stretch and a:tile children are parsed into their fields.
 * onDealloc releases each of the six fields that is set and nulls it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

class PictureFill extends ShapeBase
{
	public PictureFill(XmlElement qName)
	{
		super(qName);
		dpi = null;
		rotWithShape = null;
		blip = null;
		srcRect = null;
		stretch = null;
		tile = null;
	}	
	
	public static PictureFill parseFill(XmlElement qualName, RefHolder docComments)
	{
		PictureFill docResult = new PictureFill(qualName);
		// One RecordRef is reused for both attributes. Each value is taken with detachText before
		// the next getAttribute call, and the node is released afterwards.
		RecordRef node = new RecordRef();
		qualName.getAttribute("dpi", node);
		docResult.dpi = node.detachText();
		qualName.getAttribute("rotWithShape", node);
		docResult.rotWithShape = node.detachText();
		node.release();
		ObjectVector values = qualName.getChildren();
		final int parse = BinaryIo.countOf(values);
		// Other children are ignored, and a repeated child name keeps the last match.
		for (int i = 0; i < parse; i++)
		{
			XmlElement item = (XmlElement)BinaryIo.itemAt(values, i);
			if (((QualifiedName)item).equalsName("a:blip"))
				docResult.blip = BlipEffects.create(item, docComments);
			else if (((QualifiedName)item).equalsName("a:srcRect"))
				docResult.srcRect = RectBounds.parse(item, docComments);
			else if (((QualifiedName)item).equalsName("a:stretch"))
				docResult.stretch = FillRectStyle.parse(item, docComments);
			else if (((QualifiedName)item).equalsName("a:tile"))
				docResult.tile = TileFill.parse(item, docComments);
		}
		
		return docResult;
	}	
	@Override
	public void onDealloc()
	{
		final TextString hstring = dpi;
		
		if (hstring != null)
		{
			hstring.release();
			dpi = null;
		}

		final TextString obj = rotWithShape;
		if (obj != null)
		{
			obj.release();
			rotWithShape = null;
		}

		final BlipEffects hobj = blip;
		if (hobj != null)
		{
			hobj.release();
			blip = null;
		}

		final RecordWrapper3 href = srcRect;
		
		if (href != null)
		{
			href.release();
			srcRect = null;
		}

		final RecordWrapper3  rec = stretch;
		if (rec != null)
		{
			rec.release();
			stretch = null;
		}

		final RecordWrapper3 trec = tile;
		if (trec != null)
		{
			trec.release();
			tile = null;
		}
	}	
	public TextString dpi;
	public TextString rotWithShape;
	public BlipEffects blip;
	public RecordWrapper3 srcRect;
	public RecordWrapper3 stretch;
	public RecordWrapper3 tile;
}
