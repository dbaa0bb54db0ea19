/*
 * Builds an effect node for an XML element through create, which constructs then parses; it keeps
 * no fields of its own, so onDealloc frees nothing.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class AlphaOutsetEffect extends EffectBase
{
	public AlphaOutsetEffect(XmlElement parent)
	{
		super(parent);
	}
	
	public static AlphaOutsetEffect create(XmlElement parent, RefHolder parentToHold)
	{
		AlphaOutsetEffect retVal = new AlphaOutsetEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public void onDealloc()
	{
	}
}
