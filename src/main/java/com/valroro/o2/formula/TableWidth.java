/*
 * Wraps an XML element holding a width and its type attribute, decoding the type to a
 * PreferredWidthType and building a SizeSpec from it. With no element, the type is none and the
 * width is -1.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.DocFormatTypes.PreferredWidthType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class TableWidth extends RefCounted
{
	//%%Variables:
	
	public XmlElement element = null;
	public int cachedWidth = 0;
	public TextString value = null;
	
	//%%Construction:
	
	public TableWidth()
	{
		element = null;
		cachedWidth = 0;
		value = null;
	}
	
	//%%Functions:
	
	public PreferredWidthType getType()
	{
		PreferredWidthType widthType = PreferredWidthType._dtp_width_none;
		if (element!=null)
		{
			// The attribute text is released after matching; text other than dxa, pct, auto or nil
			// leaves the type none.
			TextString ns = element.getAttributeValue("w:type");
			if (BinaryIo.matchesText(ns, "dxa"))
				widthType = PreferredWidthType._dtp_width_inches;
			else if (BinaryIo.matchesText(ns, "pct"))
				widthType = PreferredWidthType._dtp_width_percentage;
			else if (BinaryIo.matchesText(ns, "auto"))
				widthType = PreferredWidthType._dtp_width_auto;
			else if (BinaryIo.matchesText(ns, "nil"))
				widthType = PreferredWidthType._dtp_width_none;
			if (ns!=null) ns.release();
		}
		return widthType;
	}
	
	public int getWidth()
	{
		return element!=null ? element.getAttributeIndex("w:w") : -1;
	}
	
	public SizeSpec toPrWidth()
	{
		SizeSpec widthPr = new SizeSpec();
		// getType rereads the attribute on each of its calls here.
		widthPr.setWidthUnit(getType());
		int width = getWidth();
		// For dxa, a width of 2880 is narrowed to short and divided by 1440.0, giving 2.0.
		if (getType() == PreferredWidthType._dtp_width_inches)
			widthPr.setWidth((short)width/1440.0);
		else if (getType() == PreferredWidthType._dtp_width_percentage)
			widthPr.setHeight(width/50.0);
		return widthPr;
	}
	
	//%%Base Class Overrides:
	
	@Override
	public void onDealloc()
	{
		// Only value is released here; element is left untouched.
		if (value!=null)
		{
			value.release();
			value = null;
		}
	}
}
