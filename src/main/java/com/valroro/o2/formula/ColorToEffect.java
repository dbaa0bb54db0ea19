/*
 * Builds a ColorChoice2 node for an XML element through create, which constructs then parses;
 * onDealloc defers entirely to ColorChoice2.onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ColorToEffect extends ColorChoice2
{
	public ColorToEffect(XmlElement parent)
	{
		super(parent);
	}
	
	public static ColorToEffect create(XmlElement parent, RefHolder parentToHold)
	{
		ColorToEffect retVal = new ColorToEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public void onDealloc()
	{
		super.onDealloc();
	}
}
