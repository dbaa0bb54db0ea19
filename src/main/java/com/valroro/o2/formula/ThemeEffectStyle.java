/*
 * Parse wrapper over EffectBase whose attribute and child overrides only forward to the base
 * class. An element parsed through parse is therefore handled entirely by the EffectBase logic.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class ThemeEffectStyle extends EffectBase
{
	public ThemeEffectStyle(XmlElement node0)
	{
		super(node0);
	}
	
	public static ThemeEffectStyle parse(XmlElement node0, RefHolder ctx) {
		ThemeEffectStyle temp = new ThemeEffectStyle(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public boolean addAttribute(AttributeValue node0, RefHolder ctx) {
		return super.addAttribute(node0, ctx);
	}
	
	@Override
	public boolean addChild(XmlElement node0, RefHolder ctx) {
		{
			return super.addChild(node0, ctx);
		}
	}
	
	@Override
	public void onDealloc() {}
}
