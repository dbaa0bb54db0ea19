/*
 * Builds a ColorChoice2 node for an XML element through create, which constructs then parses; its
 * onDealloc override adds no release work of its own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class GrayscaleEffect extends ColorChoice2
{
	public GrayscaleEffect(XmlElement parent)
	{
		super(parent);
	}
	
	public static GrayscaleEffect create(XmlElement parent, RefHolder parentToHold)
	{
		GrayscaleEffect retVal = new GrayscaleEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public void onDealloc()
	{
	}
}
