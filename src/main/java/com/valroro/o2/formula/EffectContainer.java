/*
 * Builds a ForwardingText node for an XML element through create, which constructs then parses;
 * its onDealloc override adds no release work of its own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class EffectContainer extends ForwardingText
{
	public EffectContainer(XmlElement parent)
	{
		super(parent);
	}
	
	public static EffectContainer create(XmlElement parent, RefHolder parentToHold)
	{
		EffectContainer retVal = new EffectContainer(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public void onDealloc()
	{
	}
}
