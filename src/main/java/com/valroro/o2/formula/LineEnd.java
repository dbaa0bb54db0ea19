/*
 * Adds nothing to LineProperties; parse builds it, and its a:ln and a:lnRef children go through
 * the inherited addChild.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class LineEnd extends LineProperties
{
	public LineEnd(XmlElement node0)
	{
		super(node0);
	}
	
	public static LineEnd parse(XmlElement node0, RefHolder ctx) {
		LineEnd temp = new LineEnd(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
