/*
 * Builds an effect node for an XML element through create, which constructs then parses; it keeps
 * no fields of its own, so onDealloc frees nothing.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class AlphaFloorEffect extends EffectBase
{
	public AlphaFloorEffect(XmlElement parent)
	{
		super(parent);
	}
	
	public static AlphaFloorEffect create(XmlElement parent, RefHolder parentToHold)
	{
		AlphaFloorEffect retVal = new AlphaFloorEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public void onDealloc()
	{
	}
}
