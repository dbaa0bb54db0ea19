/*
 * Builds a ColorChoice2 node for an XML element through create, which constructs then parses; its
 * onDealloc override adds no release work of its own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class AlphaInvEffect extends ColorChoice2
{
	public AlphaInvEffect(XmlElement parent)
	{
		super(parent);
	}
	
	public static AlphaInvEffect create(XmlElement parent, RefHolder parentToHold)
	{
		AlphaInvEffect retVal = new AlphaInvEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public void onDealloc()
	{
	}
}
