/*
 * Parses an effect element, keeping the text of its a attribute in alphaValue and handing every
 * other attribute to the base class; onDealloc releases that text and nulls the field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class AlphaReplEffect extends EffectBase
{
	public TextString alphaValue = null;
	
	public AlphaReplEffect(XmlElement parent)
	{
		super(parent);
		alphaValue = null;
	}
	
	public static AlphaReplEffect create(XmlElement parent, RefHolder parentToHold)
	{
		AlphaReplEffect retVal = new AlphaReplEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public boolean addAttribute(AttributeValue attribute, RefHolder parentToHold)
	{
		if (attribute.equalsName("a"))
		{
			alphaValue = attribute.getValue(true);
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
		// alphaValue is null when the element had no a attribute, so this check keeps release off
		// a missing value.
		if (alphaValue != null)
		{
			alphaValue.release();
			alphaValue = null;
		}
	}
}
