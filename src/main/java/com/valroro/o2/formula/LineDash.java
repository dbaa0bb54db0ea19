/*
 * Adds nothing to LineProperties; parse builds it, and a:ln and a:lnRef children are captured by
 * the inherited addChild.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class LineDash extends LineProperties
{
	public LineDash(XmlElement node0)
	{
		super(node0);
	}
	
	public static LineDash parse(XmlElement node0, RefHolder ctx) {
		LineDash temp = new LineDash(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
