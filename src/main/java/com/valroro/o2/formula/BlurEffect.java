/*
 * Parses a blur element, keeping the grow and rad attributes as text in grow and radius and
 * delegating other attributes to the base class; onDealloc releases whichever of the two was set
 * and nulls it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class BlurEffect extends EffectBase
{
	public TextString grow = null;
	public TextString radius = null;
	
	public BlurEffect(XmlElement parent)
	{
		super(parent);
		grow = null;
		radius = null;
	}
	
	public static BlurEffect create(XmlElement parent, RefHolder parentToHold)
	{
		BlurEffect retVal = new BlurEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public boolean addAttribute(AttributeValue attribute, RefHolder parentToHold)
	{
		if (attribute.equalsName("grow"))
		{
			grow = attribute.getValue(true);
			return true;
		}
		else if (attribute.equalsName("rad"))
		{
			// The attribute is named rad in the XML but stored in the radius field.
			radius = attribute.getValue(true);
			return true;
		}
		else
		{
			return super.addAttribute(attribute, parentToHold);
		}
	}
	
	@Override
	public void onDealloc()
	{
		if (grow != null)
		{
			grow.release();
			grow = null;
		}
		if (radius != null)
		{
			radius.release();
			radius = null;
		}
	}
}
