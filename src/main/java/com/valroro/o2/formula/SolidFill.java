package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * The a:solidFill element: its colour child is collected by the colour choice base class.
 */
class SolidFill extends ColorChoice2
{
	public SolidFill(XmlElement node0)
	{
		super(node0);
	}

	public static SolidFill parse(XmlElement node0, RefHolder ctx) {
		SolidFill temp = new SolidFill(node0);
		temp.parse(ctx);
		return temp;
	}

	@Override
	public void onDealloc() {}
}
