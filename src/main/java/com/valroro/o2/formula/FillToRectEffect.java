/*
 * Builds a ForwardingText node for an XML element through create, which constructs then parses;
 * its onDealloc override adds no release work of its own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class FillToRectEffect extends ForwardingText
{
	public FillToRectEffect(XmlElement parent)
	{
		super(parent);
	}
	
	public static FillToRectEffect create(XmlElement parent, RefHolder parentToHold)
	{
		FillToRectEffect retVal = new FillToRectEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}
	
	@Override
	public void onDealloc()
	{
	}
}
