/*
 * Parses an effect element, keeping the amt attribute text in amount and handing every other
 * attribute to the base class; onDealloc releases that text and nulls the field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class AlphaModFixEffect extends EffectBase
{
	public TextString amount = null;
	
	public AlphaModFixEffect(XmlElement parent)
	{
		super(parent);
		amount = null;
	}
	
	public static AlphaModFixEffect create(XmlElement parent, RefHolder parentToHold)
	{
		AlphaModFixEffect retVal = new AlphaModFixEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public boolean addAttribute(AttributeValue attribute, RefHolder parentToHold)
	{
		if (attribute.equalsName("amt"))
		{
			amount = attribute.getValue(true);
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
		// amount is null when the element had no amt attribute, so this check keeps release off a
		// missing value.
		if (amount != null)
		{
			amount.release();
			amount = null;
		}
	}
}
