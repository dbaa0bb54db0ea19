/*
 * Parses an effect element, keeping the d and sp attributes as text in direction and spread and
 * passing other attributes to the base class; onDealloc releases whichever was set and nulls the
 * field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

public class ShadowEffect extends EffectBase
{
	public TextString direction = null;
	public TextString spread = null;
	
	public ShadowEffect(XmlElement parent)
	{
		super(parent);
		direction = null;
		spread = null;
	}
	
	public static ShadowEffect create(XmlElement parent, RefHolder parentToHold)
	{
		ShadowEffect retVal = new ShadowEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	/**
	 * Returns true only for d and sp; for any other name the base class's answer is returned
	 * unchanged.
	 */
	@Override
	public boolean addAttribute(AttributeValue attribute, RefHolder parentToHold)
	{
		if (attribute.equalsName("d"))
		{
			direction = attribute.getValue(true);
			return true;
		}
		else if (attribute.equalsName("sp"))
		{
			spread = attribute.getValue(true);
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
		if (direction != null)
		{
			direction.release();
			direction = null;
		}
		if (spread != null)
		{
			spread.release();
			spread = null;
		}
	}
}
