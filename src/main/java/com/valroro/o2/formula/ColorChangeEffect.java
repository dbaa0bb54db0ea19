/*
 * Parses a color-change element: the useA attribute text goes to useAlpha, the a:clrFrom and
 * a:clrTo children become ColorFromEffect and ColorToEffect objects, and other names go to the
 * base class. onDealloc releases each of the three fields that was set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ColorChangeEffect extends EffectBase
{
	public TextString useAlpha = null;
	public ColorFromEffect colorFrom = null;
	public ColorToEffect colorTo = null;
	
	public ColorChangeEffect(XmlElement parent)
	{
		super(parent);
		useAlpha = null;
		colorFrom = null;
		colorTo = null;
	}
	
	public static ColorChangeEffect create(XmlElement parent, RefHolder parentToHold)
	{
		ColorChangeEffect retVal = new ColorChangeEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public boolean addAttribute(AttributeValue attribute, RefHolder parentToHold)
	{
		if (attribute.equalsName("useA"))
		{
			useAlpha = attribute.getValue(true);
			return true;
		}
		else
		{
			return super.addAttribute(attribute, parentToHold);
		}
	}

	/**
	 * Returns true for a:clrFrom and a:clrTo; both child types are ColorChoice2 subclasses built
	 * through their create factories.
	 */
	@Override
	public boolean addChild(XmlElement childElement, RefHolder parentToHold)
	{
		if (((QualifiedName)childElement).equalsName("a:clrFrom"))
		{
			colorFrom = ColorFromEffect.create(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:clrTo"))
		{
			colorTo = ColorToEffect.create(childElement, parentToHold);
			return true;
		}
		else
		{
			return super.addChild(childElement, parentToHold);
		}
	}

	@Override
	public void onDealloc()
	{
		// Each field is released only when present, since an element may lack the attribute or
		// either child.
		if (useAlpha != null)
		{
			useAlpha.release();
			useAlpha = null;
		}
		if (colorFrom != null)
		{
			colorFrom.release();
			colorFrom = null;
		}
		if (colorTo != null)
		{
			colorTo.release();
			colorTo = null;
		}
	}
}
