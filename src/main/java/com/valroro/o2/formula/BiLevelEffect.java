/*
 * Parses an effect element, keeping the thresh attribute text in threshold and handing every other
 * attribute to the base class; onDealloc releases that text and nulls the field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class BiLevelEffect extends EffectBase
{
	public TextString threshold = null;
	
	public BiLevelEffect(XmlElement parent)
	{
		super(parent);
		threshold = null;
	}
	
	public static BiLevelEffect create(XmlElement parent, RefHolder parentToHold)
	{
		BiLevelEffect retVal = new BiLevelEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public boolean addAttribute(AttributeValue attribute, RefHolder parentToHold)
	{
		if (attribute.equalsName("thresh"))
		{
			threshold = attribute.getValue(true);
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
		// threshold is null when the element had no thresh attribute, so this check keeps release
		// off a missing value.
		if (threshold != null)
		{
			threshold.release();
			threshold = null;
		}
	}
}
