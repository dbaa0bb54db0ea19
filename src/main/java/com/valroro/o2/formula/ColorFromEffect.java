/*
 * Builds a ColorChoice2 node for an XML element through create, which constructs then parses;
 * onDealloc defers entirely to ColorChoice2.onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ColorFromEffect extends ColorChoice2
{
	public ColorFromEffect(XmlElement parent)
	{
		super(parent);
	}
	
	public static ColorFromEffect create(XmlElement parent, RefHolder parentToHold)
	{
		ColorFromEffect retVal = new ColorFromEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public void onDealloc()
	{
		super.onDealloc();
	}
}
