/*
 * Adds nothing to ScRgbColor; parse constructs the node and runs the inherited parsing with the
 * given RefHolder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class SchemeColor2 extends ScRgbColor
{
	public SchemeColor2(XmlElement node0)
	{
		super(node0);
	}
	
	public static SchemeColor2 parse(XmlElement node0, RefHolder ctx) {
		SchemeColor2 temp = new SchemeColor2(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
