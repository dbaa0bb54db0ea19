/*
 * Builds a ColorChoice2 node for an XML element through create, which constructs then parses; its
 * onDealloc override adds no release work.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class DuotoneEffect extends ColorChoice2
{
	public DuotoneEffect(XmlElement parent)
	{
		super(parent);
	}
	
	public static DuotoneEffect create(XmlElement parent, RefHolder parentToHold)
	{
		DuotoneEffect retVal = new DuotoneEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public void onDealloc()
	{
	}
}
