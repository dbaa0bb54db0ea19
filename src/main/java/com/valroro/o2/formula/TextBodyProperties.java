/*
 * Parse wrapper over ColorChoice2. parse builds the node and runs the inherited parsing, and
 * addAttribute only forwards to the base class, so no behaviour is added.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class TextBodyProperties extends ColorChoice2
{
	public TextBodyProperties(XmlElement node0)
	{
		super(node0);
	}
	
	public static TextBodyProperties parse(XmlElement node0, RefHolder ctx) {
		TextBodyProperties temp = new TextBodyProperties(node0);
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
