/*
 * Adds nothing to LineProperties; parse builds it, and a:ln and a:lnRef children are stored by the
 * inherited addChild.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class LineJoin extends LineProperties
{
	public LineJoin(XmlElement node0)
	{
		super(node0);
	}
	
	public static LineJoin parse(XmlElement node0, RefHolder ctx) {
		LineJoin temp = new LineJoin(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
