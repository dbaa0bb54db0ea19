/*
 * Parseable ColorChoice: parse builds it and runs the inherited parsing, so color children land in
 * ColorChoice's fields. addAttribute only forwards to the base class.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class ThemeColorChoice extends ColorChoice
{
	public ThemeColorChoice(XmlElement node0)
	{
		super(node0);
	}
	
	public static ThemeColorChoice parse(XmlElement node0, RefHolder ctx) {
		ThemeColorChoice temp = new ThemeColorChoice(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public boolean addAttribute(AttributeValue node0, RefHolder ctx) {
		return super.addAttribute(node0, ctx);
	}
	
	@Override
	public void onDealloc() {}
}
