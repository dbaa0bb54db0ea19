/*
 * Node with no fields of its own; parse constructs it and runs the inherited EffectBase parsing
 * with the given RefHolder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ColorEffect extends EffectBase
{
	public ColorEffect(XmlElement node0)
	{
		super(node0);
	}
	
	public static ColorEffect parse(XmlElement node0, RefHolder ctx) {
		ColorEffect temp = new ColorEffect(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
