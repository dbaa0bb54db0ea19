/*
 * Parses an element whose one recognised child, a:ds, is built into a ShadowEffect held in
 * effectDag, while other children go to the base class. onDealloc releases that object and nulls
 * the field.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class EffectDagContainer extends EffectBase
{
	/**
	 * Stays null when no a:ds child appears, which is why onDealloc checks it first.
	 */
	public ShadowEffect effectDag = null;
	
	public EffectDagContainer(XmlElement parent)
	{
		super(parent);
		effectDag = null;
	}
	
	public static EffectDagContainer create(XmlElement parent, RefHolder parentToHold)
	{
		EffectDagContainer retVal = new EffectDagContainer(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public boolean addChild(XmlElement childElement, RefHolder parentToHold)
	{
		if (((QualifiedName)childElement).equalsName("a:ds"))
		{
			effectDag = ShadowEffect.create(childElement, parentToHold);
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
		if (effectDag != null)
		{
			effectDag.release();
			effectDag = null;
		}
	}
}
