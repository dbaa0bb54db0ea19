/*
 * Adds no fields to EffectBase; parse builds the node and runs the inherited parsing with the
 * supplied RefHolder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ColorTransform extends EffectBase
{
	public ColorTransform(XmlElement node0)
	{
		super(node0);
	}
	
	public static ColorTransform parse(XmlElement node0, RefHolder ctx) {
		ColorTransform temp = new ColorTransform(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
