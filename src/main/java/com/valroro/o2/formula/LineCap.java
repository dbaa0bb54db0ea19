/*
 * Adds nothing to LineProperties; parse builds it, and its a:ln and a:lnRef children are captured
 * by the inherited addChild.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class LineCap extends LineProperties
{
	public LineCap(XmlElement node0)
	{
		super(node0);
	}
	
	public static LineCap parse(XmlElement node0, RefHolder ctx) {
		LineCap temp = new LineCap(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
